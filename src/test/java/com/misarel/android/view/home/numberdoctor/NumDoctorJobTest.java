package com.misarel.android.view.home.numberdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11 the digital doctor: a video ordered from the doctor's saved face-and-voice template and a text. */
@RunWith(RobolectricTestRunner.class)
public class NumDoctorJobTest extends JobSteps {

    @Test
    public void aVideoIsOrderedFromATemplateAndATextAndListedAsMaking() throws Exception {
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        doctor.addProperty("flags", "00001"); // the digital doctor is open to this doctor
        try {
            orderAVideo();
        } finally {
            doctor.addProperty("flags", "00000");
        }
    }

    @Test
    public void thePhotosAreSetOnAChosenBackground() throws Exception {
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        doctor.addProperty("flags", "00001");
        try {
            installGallery();
            MainActivity main = startAsDoctor();
            tapGrid(main, 11);
            NumDoctorActivity videos = open(main, NumDoctorActivity.class);
            tap(videos.findViewById(R.id.iv_add_doctor));
            CreateDoctorActivity create = open(videos, CreateDoctorActivity.class);
            // the video needs the photos first
            tap(create.findViewById(R.id.rl_layout_create));
            assertEquals("请先完成上传照片操作", ShadowToast.getTextOfLatestToast());
            tap(create.findViewById(R.id.rl_layout_photo));
            DownContentActivity photos = open(create, DownContentActivity.class);
            tap(photos.findViewById(R.id.iv_card_z));
            answerGallery(photos, image("front.png", Color.RED));
            tap(photos.findViewById(R.id.iv_card_f));
            answerGallery(photos, image("side.png", Color.BLUE));
            // the second background shown
            tap(photos.findViewById(R.id.tv_toolbar_right));
            VideoBgActivity backgrounds = open(photos, VideoBgActivity.class);
            tap(row(backgrounds.findViewById(R.id.recyclerView), "模板2").findViewById(R.id.rl_layout_bg));
            tap(backgrounds.findViewById(R.id.tv_commit_prescription));
            JsonObject composed = server.store().find("doctor/video/img", "bgImg", "video/bg/clinic.png");
            assertTrue(composed.get("faceImg").getAsString().startsWith("upload/"));
            assertTrue(composed.get("sideFaceImg").getAsString().startsWith("upload/"));
            // the composed photos go on to be framed (SelectBgActivity fetches the background itself)
            Intent framing = shadowOf(backgrounds).getNextStartedActivity();
            assertEquals(SelectBgActivity.class.getName(), framing.getComponent().getClassName());
            assertEquals("video/bg/clinic.png", framing.getStringExtra("url"));
            String dir = "compose/YS10001/" + composed.get("id").getAsString() + "/";
            assertEquals(dir + "face.png", framing.getStringExtra("zphoto"));
            assertEquals(dir + "side.png", framing.getStringExtra("fphoto"));
        } finally {
            doctor.addProperty("flags", "00000");
        }
    }

    private void orderAVideo() throws Exception {
        MainActivity main = startAsDoctor();
        tapGrid(main, 11);
        NumDoctorActivity videos = open(main, NumDoctorActivity.class);
        tap(videos.findViewById(R.id.tv_toolbar_right));
        NumTemplateActivity templates = open(videos, NumTemplateActivity.class);
        RecyclerView grid = templates.findViewById(R.id.recyclerView);
        tap(row(grid, "坐诊形象").findViewById(R.id.iv_show_img));
        SelectBgActivity template = open(templates, SelectBgActivity.class);
        tap(template.findViewById(R.id.tv_commit_last));
        SelectContentActivity content = open(template, SelectContentActivity.class);
        tap(content.findViewById(R.id.iv_zi_content));
        DownContentActivity text = open(content, DownContentActivity.class);
        // a text with no title is refused
        tap(text.findViewById(R.id.tv_commit_last));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.et_add_title)).setText("脾胃调理小课堂");
        ((EditText) text.findViewById(R.id.tv_ai_content)).setText("饮食有节，起居有常，脾胃自安。");
        tap(text.findViewById(R.id.tv_commit_last));
        assertEquals("提交成功，视频生成中", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFinishing());
        JsonObject order = server.store().find("doctor/video", "title", "脾胃调理小课堂");
        assertEquals("video/YS10001/face_front.png", order.get("faceImg").getAsString());
        assertEquals("video/YS10001/voice.aac", order.get("soundUrl").getAsString());
        assertEquals("饮食有节，起居有常，脾胃自安。", order.get("content").getAsString());
        // the video list shows it, still being made (no play button yet)
        tapGrid(main, 11);
        videos = open(main, NumDoctorActivity.class);
        View made = row(videos.findViewById(R.id.recyclerView), "脾胃调理小课堂");
        assertEquals(View.VISIBLE, made.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.GONE, made.findViewById(R.id.iv_paly).getVisibility());
    }
}
