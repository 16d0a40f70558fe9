package com.misarel.android.view.home.presentparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A photo prescription: two pictures from the gallery uploaded with a fee, a follow-up and the pharmacy picked, stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class CameraAppointJobTest extends JobSteps {
    private JsonObject pharmacy;

    @After
    public void removePharmacy() {
        server.store().remove("medicinal/partners", pharmacy);
    }

    @Test
    public void twoPicturesUploadedWithFeeAndPharmacy() throws Exception {
        // a second decoction pharmacy of the doctor's, added by this test alone
        pharmacy = server.store().add("medicinal/partners", JsonParser.parseString("{\"partnerNo\": \"P0031\", "
                + "\"partnerName\": \"仁心代煎药房\", \"type\": \"third\", \"kind\": \"medicine\", \"handleRange\": \"liquid\", "
                + "\"splitFlag\": \"n\", \"changeRatio\": 1, \"expressFee\": 1000, \"expressThroat\": 20000, \"status\": \"y\"}")
                .getAsJsonObject(), "YS10022");
        // a doctor of her own clinic: the patient chooser offers the photo prescription
        MainActivity main = startAsDoctor("13800000022");
        Activity dosage = openDosageForms(main);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        Activity choice = clickAndOpen(dosage, row(menu, 0).findViewById(R.id.iv_img_show));
        Activity photo = clickAndOpen(choice, choice.findViewById(R.id.tv_home_camera_appoint));
        assertEquals(CameraAppointActivity.class, photo.getClass());
        settle();
        assertEquals("仁心代煎药房", text(photo, R.id.tv_pharmacy_name));
        // the other pharmacy picked
        tap(photo.findViewById(R.id.tv_select_pharmacy));
        Activity pharmacies = open(photo, MedicineListActivity.class);
        tap(row(pharmacies.findViewById(R.id.rcv_add_medicine), "本草堂代煎药房").findViewById(R.id.rl_layout));
        back(photo, pharmacies);
        assertEquals("本草堂代煎药房", text(photo, R.id.tv_pharmacy_name));

        // no picture yet: the screen asks for one
        ((EditText) photo.findViewById(R.id.et_diagnosis_money)).setText("30");
        photo.findViewById(R.id.tv_commit_prescription).performClick();
        assertEquals("请上传处方图片", ShadowToast.getTextOfLatestToast());

        // the "add" tile, the gallery; the device's gallery answers with two pictures
        installGallery();
        RecyclerView pictures = photo.findViewById(R.id.rcy_pic);
        row(pictures, 0).findViewById(R.id.fl_pic).performClick();
        answerGallery(photo, image("rx-page-1.png", Color.WHITE), image("rx-page-2.png", Color.WHITE));
        AppTestSupport.waitFor(() -> pictures.getAdapter().getItemCount() == 4);
        settle();

        // a follow-up asked for, its days forgotten at first
        tap(photo.findViewById(R.id.ll_follow_up_list));
        tap(photo.findViewById(R.id.tv_commit_prescription));
        assertEquals("请输入随访单天数", ShadowToast.getTextOfLatestToast());
        ((EditText) photo.findViewById(R.id.et_follow_up_list)).setText("7");
        submitAndConfirm(photo, R.id.tv_commit_prescription);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());

        // the record: a picture prescription with both uploads, the fee in cents and the pharmacy
        JsonObject rec = newestRecord("YS10022");
        assertEquals("picture", rec.get("recordKind").getAsString());
        assertEquals("P0001", rec.get("partnerNo").getAsString());
        assertEquals(3000, rec.get("inquiryPrice").getAsInt());
        assertEquals(7, rec.get("returnVisit").getAsInt());
        String[] urls = rec.get("picture").getAsString().split(",");
        assertEquals(2, urls.length);
        List<String> uploaded = new ArrayList<>();
        for (JsonObject f : AppTestSupport.server().store().visible("file", "YS10022")) {
            uploaded.add(f.get("path").getAsString());
        }
        for (String url : urls) {
            assertTrue(url, uploaded.contains(url));
        }
    }
}
