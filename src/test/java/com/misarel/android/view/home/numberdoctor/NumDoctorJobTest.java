/*
 * Robolectric tests drive the digital-doctor screens from the home grid to a stored video order,
 * checking toasts and the records in the test server's store. Each test sets the doctor account's
 * flags to 00001 before its flow and sets them back to 00000 in a finally block, so a failed
 * assertion still leaves the shared account as it was. The photo test also removes what it added:
 * it remembers the size of each collection it touches and deletes every record past that size
 * afterwards. The Microphone shadow, installed through @Config, makes MediaRecorder.start write a
 * fixed byte sequence to the recorder's output file, so the voice step has a non-empty file to
 * upload.
 */
package com.misarel.android.view.home.numberdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The digital doctor: a video ordered from a saved face-and-voice template and a text, or from the doctor's photos
 * set on a chosen background and the voice the doctor records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NumDoctorJobTest.Microphone.class)
public class NumDoctorJobTest extends JobSteps {
    @Test
    public void aVideoIsOrderedFromATemplateAndATextAndListedAsMaking() throws Exception {
        // The account record is changed in place, so the screens reading it from the store see the
        // new flags without it being stored again.
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        doctor.addProperty("flags", "00001"); // the digital doctor is open to this doctor
        // The try/finally restores the flags even when orderAVideo throws on a failed assertion.
        try {
            orderAVideo();
        } finally {
            doctor.addProperty("flags", "00000");
        }
    }

    @Test
    public void aVideoIsOrderedWithThePhotosSetOnAChosenBackground() throws Exception {
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        doctor.addProperty("flags", "00001");
        // These are the collections this flow adds records to: uploaded files, video orders and
        // photo-on-background compositions.
        String[] added = {"file", "doctor/video", "doctor/video/img"};
        // The counts taken here let the finally block treat every record past each saved size as
        // one this test added, and remove only those.
        int[] before = new int[added.length];
        for (int i = 0; i < added.length; i++) {
            before[i] = server.store().all(added[i]).size();
        }
        try {
            installGallery();
            // The voice step records through MediaRecorder, so the audio permission is granted up
            // front.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            MainActivity main = startAsDoctor();
            // Grid index 11 is the tile that leads to the video list in this flow.
            tapGrid(main, 11);
            NumDoctorActivity videos = open(main, NumDoctorActivity.class);
            tap(videos.findViewById(R.id.iv_add_doctor));
            CreateDoctorActivity create = open(videos, CreateDoctorActivity.class);
            // the video needs the photos first
            tap(create.findViewById(R.id.rl_layout_create));
            // Before any photos exist, the create tile only shows a toast asking for the photo
            // upload first.
            assertEquals("请先完成上传照片操作", ShadowToast.getTextOfLatestToast());
            tap(create.findViewById(R.id.rl_layout_photo));
            DownContentActivity photos = open(create, DownContentActivity.class);
            tap(photos.findViewById(R.id.iv_card_z));
            // The gallery pick is answered with a red image for the front photo; the side photo
            // below gets a blue one, so the two uploads differ.
            answerGallery(photos, image("front.png", Color.RED));
            tap(photos.findViewById(R.id.iv_card_f));
            answerGallery(photos, image("side.png", Color.BLUE));
            // the second background shown
            tap(photos.findViewById(R.id.tv_toolbar_right));
            VideoBgActivity backgrounds = open(photos, VideoBgActivity.class);
            // Picking the row labelled 模板2 is what ties the composition to the clinic background
            // checked on the next lines.
            tap(row(backgrounds.findViewById(R.id.recyclerView), "模板2").findViewById(R.id.rl_layout_bg));
            tap(backgrounds.findViewById(R.id.tv_commit_prescription));
            // The stored composition names the chosen background, and its faceImg under upload/
            // shows the front photo was uploaded before composing.
            JsonObject composed = server.store().find("doctor/video/img", "bgImg", "video/bg/clinic.png");
            assertTrue(composed.get("faceImg").getAsString().startsWith("upload/"));
            // the photos framed on the background: fetched, drawn and uploaded as the doctor's two pictures
            SelectBgActivity framing = open(backgrounds, SelectBgActivity.class);
            // The framing screen receives the background's path in the "url" extra.
            assertEquals("video/bg/clinic.png", framing.getIntent().getStringExtra("url"));
            ImageView framed = framing.findViewById(R.id.iv_show_img);
            // The background is fetched and drawn asynchronously, so the test waits for a drawable
            // and lets pending work settle before committing.
            AppTestSupport.waitFor(() -> framed.getDrawable() != null);
            settle();
            // Committing here draws the photos on the background, uploads them and closes the
            // framing screen, as the isFinishing check confirms.
            tap(framing.findViewById(R.id.tv_commit_last));
            assertTrue(framing.isFinishing());
            // Results are handed back screen by screen, from framing to backgrounds to photos,
            // before the photo step is committed and closed into create.
            back(backgrounds, framing);
            back(photos, backgrounds);
            tap(photos.findViewById(R.id.tv_commit_prescription));
            back(create, photos);
            // the doctor's voice: read aloud for 30 s, then sent
            tap(create.findViewById(R.id.rl_layout_create));
            // With the photos done, the create tile now asks for the voice recording instead.
            assertEquals("请先完成录制语音操作", ShadowToast.getTextOfLatestToast());
            tap(create.findViewById(R.id.rl_layout_resive));
            DownContentActivity voice = open(create, DownContentActivity.class);
            TextView record = voice.findViewById(R.id.tv_audio_start);
            tap(record);
            tap(voice.findViewById(R.id.tv_toolbar_right)); // 重新录音 at once: the wave's countdown starts anew
            TextView left = voice.findViewById(R.id.tv_audio_time);
            // The loop waits at most 450 × 100 ms, about 45 s, idling the main looper each time so
            // the countdown label can update, and stops once it reads 00:29.
            for (int i = 0; i < 450 && !"00:29".contentEquals(left.getText()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // remainingTime is read by reflection from the record view; more than 60 left is the
            // bound the assertion uses for the wave's restarted 100 s countdown.
            int waveLeft = ReflectionHelpers.getField(voice.findViewById(R.id.record_view), "remainingTime");
            assertTrue("the wave's 100 s after about 31: " + waveLeft, waveLeft > 60);
            // The second tap on the record button stops recording and turns its label into 确定
            // (confirm); the third tap confirms and sends the voice.
            tap(record);
            assertEquals("确定", record.getText().toString());
            tap(record);
            back(create, voice);
            // the text, and the order
            tap(create.findViewById(R.id.rl_layout_create));
            SelectContentActivity content = open(create, SelectContentActivity.class);
            tap(content.findViewById(R.id.iv_zi_content));
            DownContentActivity text = open(content, DownContentActivity.class);
            ((EditText) text.findViewById(R.id.et_add_title)).setText("秋季润燥小贴士");
            tap(text.findViewById(R.id.tv_commit_last));
            // A title alone is refused: the content field must not be empty.
            assertEquals("文案内容不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) text.findViewById(R.id.tv_ai_content)).setText("秋燥伤肺，宜食梨与百合。");
            tap(text.findViewById(R.id.tv_commit_last));
            assertEquals("提交成功，视频生成中", ShadowToast.getTextOfLatestToast());
            JsonObject order = server.store().find("doctor/video", "title", "秋季润燥小贴士");
            assertEquals("making", order.get("status").getAsString());
            // The order's sound is the uploaded recording, stored with an .aac name.
            assertTrue(order.get("soundUrl").getAsString().endsWith(".aac"));
            // its pictures are the framed ones: the background's size, not the photos'
            for (String picture : new String[]{"faceImg", "sideFaceImg"}) {
                // Each picture is fetched over HTTP from the test server and decoded with ImageIO;
                // read returns null for data it cannot decode, so a non-image fails at getWidth.
                BufferedImage image = ImageIO.read(new URL("http://" + server.hostPort() + "/"
                        + order.get(picture).getAsString()));
                assertEquals(736, image.getWidth());
                assertEquals(1308, image.getHeight());
            }
        } finally {
            doctor.addProperty("flags", "00000");
            // Cleanup runs for all three collections, from each remembered size to the end of its
            // current list.
            for (int i = 0; i < added.length; i++) { // the pictures, voice, composition and order it made
                List<JsonObject> all = server.store().all(added[i]);
                for (JsonObject rec : all.subList(before[i], all.size())) {
                    server.store().remove(added[i], rec);
                }
            }
        }
    }

    @Test
    public void photosDeletedFromANewTemplateStayDeleted() throws Exception {
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        doctor.addProperty("flags", "00001");
        // Only uploaded files are counted here, since this test stops before any composition or
        // order is made.
        int files = server.store().all("file").size();
        try {
            installGallery();
            MainActivity main = startAsDoctor();
            tapGrid(main, 11);
            NumDoctorActivity videos = open(main, NumDoctorActivity.class);
            tap(videos.findViewById(R.id.tv_toolbar_right));
            NumTemplateActivity templates = open(videos, NumTemplateActivity.class);
            RecyclerView grid = templates.findViewById(R.id.recyclerView);
            tap(grid.getChildAt(0).findViewById(R.id.iv_show_img)); // the "add" tile
            CreateDoctorActivity create = open(templates, CreateDoctorActivity.class);
            tap(create.findViewById(R.id.rl_layout_photo));
            DownContentActivity photos = open(create, DownContentActivity.class);
            tap(photos.findViewById(R.id.iv_card_z));
            answerGallery(photos, image("front.png", Color.RED));
            tap(photos.findViewById(R.id.iv_card_f));
            answerGallery(photos, image("side.png", Color.BLUE));
            // Deleting the front photo and leaving with back means the photo step must not
            // remember it.
            tap(photos.findViewById(R.id.iv_del_z));
            back(photos);
            back(create, photos);
            // the photo step again: the deleted photos are gone, so the template can't take them
            tap(create.findViewById(R.id.rl_layout_photo));
            DownContentActivity again = open(create, DownContentActivity.class);
            // Committing the reopened photo step with no front photo shows "请上传正面照" (upload the
            // front photo) and keeps the screen open.
            tap(again.findViewById(R.id.tv_commit_prescription));
            assertEquals("请上传正面照", ShadowToast.getTextOfLatestToast());
            assertFalse(again.isFinishing());
        } finally {
            doctor.addProperty("flags", "00000");
            List<JsonObject> all = server.store().all("file");
            for (JsonObject rec : all.subList(files, all.size())) {
                server.store().remove("file", rec);
            }
        }
    }

    /**
     * Orders through the template route: template list, the saved template's preview, the text
     * screen, then the video list again.
     */
    private void orderAVideo() throws Exception {
        MainActivity main = startAsDoctor();
        tapGrid(main, 11);
        NumDoctorActivity videos = open(main, NumDoctorActivity.class);
        tap(videos.findViewById(R.id.tv_toolbar_right));
        NumTemplateActivity templates = open(videos, NumTemplateActivity.class);
        RecyclerView grid = templates.findViewById(R.id.recyclerView);
        // The row labelled 坐诊形象 is the saved template whose face and voice the order is expected
        // to carry.
        tap(row(grid, "坐诊形象").findViewById(R.id.iv_show_img));
        SelectBgActivity template = open(templates, SelectBgActivity.class);
        tap(template.findViewById(R.id.tv_commit_last));
        SelectContentActivity content = open(template, SelectContentActivity.class);
        tap(content.findViewById(R.id.iv_zi_content));
        DownContentActivity text = open(content, DownContentActivity.class);
        // a text with no title is refused
        tap(text.findViewById(R.id.tv_commit_last));
        // Submitting with every field empty is refused first for the missing title.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.et_add_title)).setText("脾胃调理小课堂");
        ((EditText) text.findViewById(R.id.tv_ai_content)).setText("饮食有节，起居有常，脾胃自安。");
        tap(text.findViewById(R.id.tv_commit_last));
        assertEquals("提交成功，视频生成中", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFinishing());
        JsonObject order = server.store().find("doctor/video", "title", "脾胃调理小课堂");
        // The order takes the template's stored face image and voice file rather than new uploads.
        assertEquals("video/YS10001/face_front.png", order.get("faceImg").getAsString());
        assertEquals("video/YS10001/voice.aac", order.get("soundUrl").getAsString());
        assertEquals("饮食有节，起居有常，脾胃自安。", order.get("content").getAsString());
        // the video list shows it, still being made (no play button yet)
        tapGrid(main, 11);
        videos = open(main, NumDoctorActivity.class);
        View made = row(videos.findViewById(R.id.recyclerView), "脾胃调理小课堂");
        // A video still being made shows its hint text and hides the play icon.
        assertEquals(View.VISIBLE, made.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.GONE, made.findViewById(R.id.iv_paly).getVisibility());
    }

    /** The device's microphone: what it hears goes into the file the recorder was given. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // super.start runs first so the shadow's own recording state is kept before the file
            // is written.
            super.start();
            // getOutputPath gives the path the app passed to the recorder; the nine fixed bytes
            // written there are what the voice upload reads.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC, 0, 0});
            } catch (IOException e) {
                // start cannot declare IOException, so a write failure is rethrown unchecked and
                // fails the test.
                throw new IllegalStateException(e);
            }
        }
    }
}
