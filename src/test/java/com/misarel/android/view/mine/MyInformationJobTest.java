package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** J54 profile: avatar, hospital and school, skills, feedback, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationJobTest {
    private static StandInServer server;
    private final MineJobs user = new MineJobs();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @After
    public void restore() {
        user.restoreDoctor();
    }

    @Test
    public void theProfileIsEditedStoredAndShownAgain() throws Exception {
        JsonObject doctor = user.doctor(server);
        MainActivity main = user.startMine();
        user.tap(main.findViewById(R.id.rl_mine_information));
        MyInformationActivity profile = user.open(main, MyInformationActivity.class);
        assertEquals("杭州中医院", MineJobs.text(profile, R.id.tv_personal_organization));

        // hospital: an empty entry is refused, then the new one is saved
        user.tap(profile.findViewById(R.id.tv_personal_organization));
        InputInfActivity hospital = user.open(profile, InputInfActivity.class);
        ((EditText) hospital.findViewById(R.id.et_input_inf)).setText(" ");
        user.tap(hospital.findViewById(R.id.tv_toolbar_right));
        assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
        ((EditText) hospital.findViewById(R.id.et_input_inf)).setText("浙江省中医院");
        user.tap(hospital.findViewById(R.id.tv_toolbar_right));
        assertTrue(hospital.isFinishing());
        user.back(profile, hospital);
        // school
        user.tap(profile.findViewById(R.id.tv_personal_school));
        InputInfActivity school = user.open(profile, InputInfActivity.class);
        ((EditText) school.findViewById(R.id.et_input_inf)).setText("南京中医药大学");
        user.tap(school.findViewById(R.id.tv_toolbar_right));
        user.back(profile, school);
        // two skills from the catalogue
        user.tap(profile.findViewById(R.id.tv_personal_skill));
        SkillsActivity skills = user.open(profile, SkillsActivity.class);
        RecyclerView catalogue = skills.findViewById(R.id.rcy_skill);
        ((CheckBox) MineJobs.row(catalogue, "中医内科").findViewById(R.id.cb_skill)).setChecked(false);
        user.tap(skills.findViewById(R.id.tv_toolbar_right));
        assertEquals("请选择擅长技能", ShadowToast.getTextOfLatestToast());
        ((CheckBox) MineJobs.row(catalogue, "脾胃病").findViewById(R.id.cb_skill)).setChecked(true);
        ((CheckBox) MineJobs.row(catalogue, "失眠").findViewById(R.id.cb_skill)).setChecked(true);
        user.tap(skills.findViewById(R.id.tv_toolbar_right));
        user.back(profile, skills);
        assertEquals("浙江省中医院", doctor.get("hospital").getAsString());
        assertEquals("南京中医药大学", doctor.get("graduateSchool").getAsString());
        assertEquals("脾胃病,失眠", doctor.get("departments").getAsString());

        // the avatar: picked from the gallery
        user.tap(profile.findViewById(R.id.rl_personal_icon));
        user.pickPicture(profile, "avatar.jpg");
        assertEquals("新头像已上传，等待审核", ShadowToast.getTextOfLatestToast());
        String head = doctor.get("headPath").getAsString();
        assertTrue(head, head.startsWith("upload/") && head.endsWith(".jpg"));

        // feedback: an empty one is refused, then sent
        user.tap(main.findViewById(R.id.tv_mine_feedback_doctor));
        FeedbackActivity feedback = user.open(main, FeedbackActivity.class);
        user.tap(feedback.findViewById(R.id.tv_toolbar_right));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_input)).setText("处方模板希望能按科室分类");
        user.tap(feedback.findViewById(R.id.tv_toolbar_right));
        assertEquals("反馈成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject advice = server.store().visible("advice", "YS10001").get(0);
        assertEquals("处方模板希望能按科室分类", advice.get("content").getAsString());
        assertEquals("13800000001", advice.get("mobile").getAsString());

        // the profile opened again shows what was stored
        user.tap(main.findViewById(R.id.rl_mine_information));
        MyInformationActivity again = user.open(main, MyInformationActivity.class);
        assertEquals("浙江省中医院", MineJobs.text(again, R.id.tv_personal_organization));
        assertEquals("南京中医药大学", MineJobs.text(again, R.id.tv_personal_school));
        assertEquals("脾胃病,失眠", MineJobs.text(again, R.id.tv_personal_skill));
    }
}
