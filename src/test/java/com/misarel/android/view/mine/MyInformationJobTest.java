/*
 * Edits the doctor's profile from the Mine tab and checks what reaches the test server. Hospital
 * and school go through the shared text-input screen, skills through a checkbox catalogue, the
 * avatar through the gallery picker, and a feedback message through its own screen. Each form is
 * first sent empty to check its refusal toast, then filled in. The second test builds a 40 by 30
 * picture and a 30 by 30 crop of it, then downloads the uploaded avatar to show that the crop is
 * what gets sent.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Profile: avatar, hospital and school, skills, feedback, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationJobTest extends JobSteps {

    @Test
    public void theProfileIsEditedStoredAndShownAgain() throws Exception {
        // The record is read after the edits, so the assertions below see what the screens sent to
        // the server.
        JsonObject doctor = doctor(server);
        MainActivity main = startMine();
        tap(main.findViewById(R.id.rl_mine_information));
        MyInformationActivity profile = open(main, MyInformationActivity.class);
        assertEquals("杭州中医院", text(profile, R.id.tv_personal_organization));

        // hospital: an empty entry is refused, then the new one is saved
        tap(profile.findViewById(R.id.tv_personal_organization));
        InputInfActivity hospital = open(profile, InputInfActivity.class);
        ((EditText) hospital.findViewById(R.id.et_input_inf)).setText(" ");
        tap(hospital.findViewById(R.id.tv_toolbar_right));
        assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
        ((EditText) hospital.findViewById(R.id.et_input_inf)).setText("浙江省中医院");
        tap(hospital.findViewById(R.id.tv_toolbar_right));
        // Saving closes the input screen; back then returns control to the profile screen.
        assertTrue(hospital.isFinishing());
        back(profile, hospital);
        // school
        tap(profile.findViewById(R.id.tv_personal_school));
        InputInfActivity school = open(profile, InputInfActivity.class);
        ((EditText) school.findViewById(R.id.et_input_inf)).setText("南京中医药大学");
        tap(school.findViewById(R.id.tv_toolbar_right));
        back(profile, school);
        // two skills from the catalogue
        tap(profile.findViewById(R.id.tv_personal_skill));
        SkillsActivity skills = open(profile, SkillsActivity.class);
        RecyclerView catalogue = skills.findViewById(R.id.rcy_skill);
        ((CheckBox) row(catalogue, "中医内科").findViewById(R.id.cb_skill)).setChecked(false);
        tap(skills.findViewById(R.id.tv_toolbar_right));
        assertEquals("请选择擅长技能", ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(catalogue, "脾胃病").findViewById(R.id.cb_skill)).setChecked(true);
        ((CheckBox) row(catalogue, "失眠").findViewById(R.id.cb_skill)).setChecked(true);
        tap(skills.findViewById(R.id.tv_toolbar_right));
        back(profile, skills);
        assertEquals("浙江省中医院", doctor.get("hospital").getAsString());
        assertEquals("南京中医药大学", doctor.get("graduateSchool").getAsString());
        // The two ticked skills are stored as one string, joined by a comma with no space.
        assertEquals("脾胃病,失眠", doctor.get("departments").getAsString());

        // the avatar: picked from the gallery
        tap(profile.findViewById(R.id.rl_personal_icon));
        pickPicture(profile, "avatar.jpg");
        assertEquals("新头像已上传，等待审核", ShadowToast.getTextOfLatestToast());
        String head = doctor.get("headPath").getAsString();
        // Only the head path's prefix and extension are checked, not a full file name.
        assertTrue(head, head.startsWith("upload/") && head.endsWith(".jpg"));

        // feedback: an empty one is refused, then sent
        tap(main.findViewById(R.id.tv_mine_feedback_doctor));
        FeedbackActivity feedback = open(main, FeedbackActivity.class);
        tap(feedback.findViewById(R.id.tv_toolbar_right));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_input)).setText("处方模板希望能按科室分类");
        tap(feedback.findViewById(R.id.tv_toolbar_right));
        assertEquals("反馈成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The advice record must carry the doctor's phone number as well as the text.
        JsonObject advice = server.store().visible("advice", "YS10001").get(0);
        assertEquals("处方模板希望能按科室分类", advice.get("content").getAsString());
        assertEquals("13800000001", advice.get("mobile").getAsString());

        // the profile opened again shows what was stored
        tap(main.findViewById(R.id.rl_mine_information));
        MyInformationActivity again = open(main, MyInformationActivity.class);
        assertEquals("浙江省中医院", text(again, R.id.tv_personal_organization));
        assertEquals("南京中医药大学", text(again, R.id.tv_personal_school));
        assertEquals("脾胃病,失眠", text(again, R.id.tv_personal_skill));
    }

    @Test
    public void theAvatarSentIsThePictureAsCropped() throws Exception {
        JsonObject doctor = doctor(server);
        MainActivity main = startMine();
        tap(main.findViewById(R.id.rl_mine_information));
        MyInformationActivity profile = open(main, MyInformationActivity.class);
        tap(profile.findViewById(R.id.rl_personal_icon));
        // Here the picker's answer is built by hand so that it can carry a crop along with the
        // whole picture.
        installGallery();
        Uri whole = image("whole.jpg", Color.LTGRAY); // 40 x 30
        // the 1:1 crop that the picker hands back with it
        File cut = new File(profile.getCacheDir(), "cut.jpg");
        // The crop is 30 by 30, unlike the 40 by 30 whole picture, so the size of the downloaded
        // file tells which one was uploaded.
        Bitmap square = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(cut)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(whole.toString());
        media.setMimeType("image/png");
        // setCut marks the media as cropped and setCutPath points at the square; setPath above
        // still names the uncropped picture.
        media.setCut(true);
        media.setCutPath(cut.getPath());
        answerGallery(profile, new ArrayList<>(Collections.singletonList(media)));
        assertEquals("新头像已上传，等待审核", ShadowToast.getTextOfLatestToast());
        // The uploaded file is fetched back over HTTP from the test server at the stored head path
        // and decoded with ImageIO.
        BufferedImage sent = ImageIO.read(new URL("http://" + server.hostPort() + "/" + doctor.get("headPath").getAsString()));
        // 30x30 rather than 40x30 shows that the crop was the file sent.
        assertEquals("30x30", sent.getWidth() + "x" + sent.getHeight());
    }
}
