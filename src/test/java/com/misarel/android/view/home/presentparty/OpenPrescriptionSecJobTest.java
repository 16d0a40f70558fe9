/*
 * Holds one Robolectric test that seeds the in-memory server with a waiting appointment and two
 * plaster prescriptions, then opens the appointment's prescribing screen as a doctor. It checks
 * the screen's two tabs, the picture flow, the plaster rebate figures and the age kept in the
 * draft. Each seeded row is recorded by store in two parallel lists. The @After method removes
 * those rows from the same collections once the test ends, whether it passed or failed. Values the
 * screens keep privately are read through reflection or by direct field access.
 */
package com.misarel.android.view.home.presentparty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.PasteRewardBean;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.AppointmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The online and classical prescribing tabs for an appointment, the picture page and the plaster rebate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class OpenPrescriptionSecJobTest extends JobSteps {

    /**
     * Parallel to rows: entry i holds, at index 0, the name of the collection that row i was added
     * to.
     */
    private final List<String[]> added = new ArrayList<>();
    /**
     * Holds the objects returned by the store's add, so that those same objects can be removed
     * afterwards.
     */
    private final List<JsonObject> rows = new ArrayList<>();

    @After
    public void removeRows() throws Exception {
        // The loop is bounded by rows, so if an add threw after its collection name was listed,
        // that unmatched name is skipped.
        for (int i = 0; i < rows.size(); i++) {
            AppTestSupport.server().store().remove(added.get(i)[0], rows.get(i));
        }
    }

    @Test
    public void tabsPicturePageAndPlasterRebate() throws Exception {
        // an appointment waiting for the doctor, and two plaster prescriptions already written
        JsonObject inquiry = new JsonObject();
        inquiry.addProperty("inquiryType", "wenzhen");
        inquiry.addProperty("inquiryStatus", "doctorVerify");
        inquiry.addProperty("inquiryNo", "IN22001");
        inquiry.addProperty("inquiryPrice", 2000);
        inquiry.addProperty("memberNo", "M30001");
        inquiry.addProperty("memberName", "张小红");
        inquiry.addProperty("memberMobile", "13900000011");
        inquiry.addProperty("memberSex", "FEMALE");
        // A value of 30 months: the online tab shows 3 for it, while the draft must keep 30.
        inquiry.addProperty("ageMonth", 30);
        store("inquiry", inquiry);
        // Prices and fees are in cents: 12800 and 9600 make the 224.00 income, and 1280 and 960
        // make 22.40.
        store("record", plaster("RN22001", 12800, 1280));
        store("record", plaster("RN22002", 9600, 960));

        MainActivity main = startAsDoctor();
        Activity appointments = clickAndOpen(main, main.findViewById(R.id.tv_home_appoint_unread_num));
        assertEquals(AppointmentActivity.class, appointments.getClass());
        RecyclerView list = appointments.findViewById(R.id.item_recyclerview);
        // The seeded appointment must be the only one the list shows.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("张小红", text(row(list, 0), R.id.tv_user_name));
        FragmentActivity tabs = (FragmentActivity) clickAndOpen(appointments, row(list, 0).findViewById(R.id.tv_open_prescription));
        assertEquals(OpenPrescriptionSecActivity.class, tabs.getClass());
        settle();

        // the two tabs, each with the patient and its own way to write a prescription
        TabLayout tabLayout = tabs.findViewById(R.id.tablayout);
        assertEquals("在线开方", tabLayout.getTabAt(0).getText().toString());
        assertEquals("开经方", tabLayout.getTabAt(1).getText().toString());
        // Page 0 is taken as the online tab and page 1 as the classical one, in the order of the
        // tab titles checked above.
        List<Fragment> pages = tabs.getSupportFragmentManager().getFragments();
        View online = pages.get(0).getView();
        View classical = pages.get(1).getView();
        assertEquals("张小红", text(online, R.id.et_party_name));
        assertEquals("选择剂型开方", text(online, R.id.tv_party_open));
        assertEquals("开经方", text(classical, R.id.tv_party_open));

        // a picture from the gallery, then its page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The click starts the gallery for a result; the test takes that intent back from the
        // shadow and answers it with one picked item.
        online.findViewById(R.id.tv_party_picture).performClick();
        Intent gallery = shadowOf(tabs).getNextStartedActivityForResult().intent;
        LocalMedia picked = new LocalMedia();
        picked.setPath(RuntimeEnvironment.getApplication().getCacheDir() + "/tongue.png");
        // putIntentResult wraps the one-item list in the result data that the screen reads.
        shadowOf(tabs).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        assertEquals("已选图片1张", text(online, R.id.tv_party_picture));
        Activity picture = clickAndOpen(tabs, online.findViewById(R.id.tv_party_picture_show));
        assertEquals(PicShowActivity.class, picture.getClass());
        // The picture screen must receive the picked path under the imgurl extra.
        assertEquals(picked.getPath(), picture.getIntent().getStringExtra("imgurl"));
        assertEquals("医案", text(picture, R.id.tv_toolbar_title));

        // the plaster rebate: the two plaster prescriptions, 128 + 96 yuan, the doctor's 10 %
        Activity reward = clickAndOpen(tabs, online.findViewById(R.id.tv_party_paste_reward));
        assertEquals(PasteRewardActivity.class, reward.getClass());
        settle();
        // rewardBean is private, so it is read by reflection after settle.
        Field bean = PasteRewardActivity.class.getDeclaredField("rewardBean");
        bean.setAccessible(true);
        PasteRewardBean.DataBean stats = ((PasteRewardBean) bean.get(reward)).getData();
        // 224.00 is 12800 + 9600 cents; 22.40 equals both the sum of the fees, 1280 + 960, and 10
        // % of 224.00, so either basis gives the asserted value.
        assertEquals("224.00", stats.getIncomeSum());
        assertEquals("22.40", stats.getMoney());

        // a child of 30 months shows as 3 years; opening the dosage forms keeps her 30 months in the draft
        assertEquals("3", text(online, R.id.et_party_age));
        // The age field showed 3 for 30 months, yet after the dosage forms are opened the draft
        // must still hold the month count of 30.
        online.findViewById(R.id.tv_party_open).performClick();
        assertEquals(30, ((PresentPartyFragment) pages.get(0)).classicalOrder2.getAgeMonth());
    }

    /**
     * The collection name is listed before the add, then the object returned by the store is kept;
     * every row is stored under the key YS10001.
     */
    private void store(String collection, JsonObject row) throws Exception {
        added.add(new String[]{collection});
        rows.add(AppTestSupport.server().store().add(collection, row, "YS10001"));
    }

    /** A plaster prescription as record/create stores it. */
    private static JsonObject plaster(String recordNo, int price, int fee) {
        // Builds a plain record object that store then adds to the record collection.
        JsonObject rec = new JsonObject();
        rec.addProperty("recordNo", recordNo);
        rec.addProperty("memberNo", "M30002");
        rec.addProperty("memberName", "陈大海");
        rec.addProperty("allPrescriptionPrice", price);
        rec.addProperty("treatmentFee", fee);
        rec.addProperty("handleStatus", "waitPurch");
        JsonObject p = new JsonObject();
        // A single prescription with handleType plaster marks the record as a plaster
        // prescription.
        p.addProperty("handleType", "plaster");
        JsonArray list = new JsonArray();
        list.add(p);
        rec.add("prescriptions", list);
        return rec;
    }
}
