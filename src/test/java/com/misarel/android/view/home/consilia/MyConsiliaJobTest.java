/*
 * Drives the case-record screens of the doctor's app through their UI and checks what the server
 * store holds and what the screens show. openRecords opens the prescription-templates page first
 * and waits for the herb catalogue to reach the "medicine" preference. Only then does it build the
 * records list, whose controller the tests pause and resume to make the list reload.
 * writePrescription, writePatient and submit fill and send a record form, and
 * AddPrescriptionJobTest imports them too. Submitting is the last step, because submit waits on
 * the network or on the screen finishing. The pictures test snapshots every store collection and
 * afterwards removes the rows it added.
 */
package com.misarel.android.view.home.consilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.misarel.android.JobSteps;
import com.misarel.android.view.home.presentparty.ThirdPartyJobTest;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Case records (医案): written, listed by update and by visit time, edited, shown and deleted; their pictures
 * handled and shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database",
        qualifiers = "h1600dp") // a tall screen: the details page lists the visits below the patient
public class MyConsiliaJobTest extends JobSteps {

    @Test
    public void caseRecords() throws Exception {
        // The controller is kept so that pause() and resume() can later make the list reload from
        // the server.
        ActivityController<MyConsiliaActivity> screen = openRecords();
        MyConsiliaActivity list = screen.get();
        // the first case record: a prescription of two herbs; the patient's name forgotten at first
        Activity add = clickAndOpen(list, list.findViewById(R.id.tv_toolbar_right));
        // The name is left empty, so the submit is refused with a toast and the form stays open.
        // The next line fills the name and submits the same screen again.
        writeRecord(add, "13900000088", "", "肝郁气滞");
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("王五");
        submit(add);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the second, another patient, a child of 30 months
        Activity add2 = clickAndOpen(list, list.findViewById(R.id.tv_toolbar_right));
        // writePatient picks 岁 with age 45; the unit and the age are then changed to 30 months
        // below.
        writePrescription(add2);
        writePatient(add2, "13900000099", "赵六", "脾虚湿盛");
        pace(add2);
        add2.findViewById(R.id.tv_age_type).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null);
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Index 0 of the unit list is 月. The age typed next replaces the 45 written by
        // writePatient.
        units.performItemClick(units.getChildAt(0), 0, 0); // 月
        ((EditText) add2.findViewById(R.id.et_age)).setText("30");
        submit(add2);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // back on the list: by update time (the newest first), then by visit time
        screen.pause().resume();
        // The first pager page lists by update time, so the record submitted last, 赵六, is at row
        // 0.
        RecyclerView byUpdate = ((View) list.findViewById(R.id.vp_prescription_fg)).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> byUpdate.getAdapter().getItemCount() == 2);
        assertEquals("赵六", rowText(byUpdate, 0, R.id.memberName));
        assertEquals("肝郁气滞", rowText(byUpdate, 1, R.id.diagnosis));
        ViewPager pager = list.findViewById(R.id.vp_prescription_fg);
        pager.setCurrentItem(1);
        // Page 1 of the pager lists by visit time; its list is found inside that page's view, not
        // by the first id match.
        RecyclerView byVisit = (RecyclerView) ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> byVisit.getAdapter().getItemCount() == 2);
        assertEquals("王五", rowText(byVisit, 1, R.id.memberName));
        // 王五's details, edited
        rowText(byVisit, 1, R.id.details);
        Activity details = clickAndOpen(list, byVisit.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.details));
        // Waits until no OkGo call is running, so the loaded record is on screen before its fields
        // are read.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("13900000088", text(details, R.id.et_phone));
        RecyclerView visits = details.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> visits.findViewHolderForAdapterPosition(0) != null);
        View visit = visits.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("肝郁气滞", ((TextView) visit.findViewById(R.id.diagnosis)).getText().toString());
        RecyclerView herbs = visit.findViewById(R.id.rv_consult_entry);
        // The herb weight is shown with one decimal, 30 as 30.0, followed by its unit.
        assertEquals("黄芪 30.0g", ((TextView) herbs.getChildAt(0).findViewById(R.id.tv_medicine_name)).getText().toString());
        // The actual text is the failure message. The pattern needs "CF" and digits after one or
        // more spaces.
        assertTrue(text(visit, R.id.order_no), text(visit, R.id.order_no).matches("处方编号: +CF\\d+.*")); // numbered by the server
        // the visit edited: another diagnosis
        Activity edit = clickAndOpen(details, visit.findViewById(R.id.tv_edit_user));
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("肝郁气滞", text(edit, R.id.et_diagnosis));
        ((EditText) edit.findViewById(R.id.et_diagnosis)).setText("肝郁脾虚");
        submit(edit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The edit is read back from the store, not from the screen.
        assertEquals("肝郁脾虚", record("王五").get("diagnosis").getAsString());
        // deleted from its edit screen
        Activity again = clickAndOpen(details, visit.findViewById(R.id.tv_edit_user));
        again.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        // Deletion is confirmed in the alert; the wait ends only once the store no longer has a
        // record for 王五.
        AppTestSupport.waitFor(() -> record("王五") == null);
        screen.pause().resume();
        // After reloading, 赵六 is the only record left, at row 0.
        assertEquals("赵六", rowText(byVisit, 0, R.id.memberName));
        assertEquals(1, byVisit.getAdapter().getItemCount());
        // 赵六's follow-up (添加医案): he shows as 男; his age typed without touching its unit; two herbs
        Activity his = clickAndOpen(list, byVisit.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.details));
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // his details saved unchanged: shown as 3 岁, his age stays 30 months
        assertEquals("3岁", text(his, R.id.et_age) + text(his, R.id.tv_age_type));
        // The visits list's parent also holds the details' own 编辑 view, beside the 编辑 views inside
        // each visit row.
        ViewGroup header = (ViewGroup) his.findViewById(R.id.recyclerView).getParent(); // its 编辑 beside the visits' own
        View editMember = null;
        // Only direct children of the header are checked, so a visit row's tv_edit_user is never
        // chosen. If none matches, editMember stays null.
        for (int i = 0; i < header.getChildCount(); i++) {
            editMember = header.getChildAt(i).getId() == R.id.tv_edit_user ? header.getChildAt(i) : editMember;
        }
        // Clicked twice, paced apart, to save the details as shown; the wait after lets that
        // request finish before the store is read.
        editMember.performClick();
        pace(his);
        editMember.performClick();
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(30, record("赵六").get("ageMonth").getAsInt());
        Activity followUp = clickAndOpen(his, his.findViewById(R.id.tv_medical_record));
        // The follow-up form takes the patient's sex from the record.
        assertEquals("男", text(followUp, R.id.et_sex));
        writePrescription(followUp);
        // its prescription kept as a template: the two herbs, not the whole catalogue
        pace(followUp);
        followUp.findViewById(R.id.ll_check_save_appointment1).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("健脾方");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        JsonObject template = server.store().find("doctorPrescription", "name", "健脾方");
        // The template's content is a JSON array string, one entry per herb picked, so two
        // entries.
        assertEquals(2, JsonParser.parseString(template.get("content").getAsString()).getAsJsonArray().size());
        ((EditText) followUp.findViewById(R.id.et_age)).setText("45");
        ((EditText) followUp.findViewById(R.id.et_diagnosis)).setText("脾虚湿困");
        submit(followUp);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject second = server.store().visible("consilia", "YS10001").stream()
                .filter(rec -> "脾虚湿困".equals(rec.get("diagnosis").getAsString())).findFirst().get();
        // Age 45 with the unit left as it was is stored as 540 months (45 × 12), so the unit
        // carried over is years; the sex is stored as MALE.
        assertEquals("MALE 540", second.get("memberSex").getAsString() + " " + second.get("ageMonth").getAsInt());
        assertEquals("[黄芪 30.0, 党参 15.0]", ThirdPartyJobTest.lines(second.getAsJsonArray("prescriptions").get(0).getAsJsonObject()));
    }

    @Test
    public void caseRecordPicturesEditedAndShared() throws Exception {
        installGallery();
        // Each collection's rows are copied into a new list, so rows added later do not show up in
        // the snapshot.
        Map<String, List<JsonObject>> before = new HashMap<>();
        for (String name : server.store().names()) {
            before.put(name, new ArrayList<>(server.store().all(name)));
        }
        try {
            sharePictures();
        } finally { // the store is the sandbox's: the rows this test added are taken back
            for (String name : server.store().names()) {
                for (JsonObject row : server.store().all(name)) {
                    // A row is kept only if the snapshot holds an equal one; a collection absent
                    // from the snapshot loses every row.
                    if (!before.getOrDefault(name, new ArrayList<>()).contains(row)) {
                        server.store().remove(name, row);
                    }
                }
            }
        }
    }

    private static void sharePictures() throws Exception {
        ActivityController<MyConsiliaActivity> screen = openRecords();
        Activity add = clickAndOpen(screen.get(), screen.get().findViewById(R.id.tv_toolbar_right));
        // two pictures of the tongue (证候图) from the gallery: each is uploaded and shown before the "add" tile
        RecyclerView pictures = add.findViewById(R.id.rcy_pic);
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Each pass taps the tile at position i, which follows the pictures already added, and
        // answers the gallery with a new image.
        for (int i = 0; i < 2; i++) {
            // Red and blue give the two files different contents.
            Uri image = image("TONGUE_" + i + ".png", i == 0 ? Color.RED : Color.BLUE);
            // A final copy of i for the lambdas below.
            int added = i;
            AppTestSupport.waitFor(() -> pictures.findViewHolderForAdapterPosition(added) != null);
            pace(add);
            pictures.findViewHolderForAdapterPosition(added).itemView.findViewById(R.id.fl_pic).performClick();
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            answerGallery(add, image);
            // The item count grows by one for each picture: 3 after the first, 4 after the second.
            AppTestSupport.waitFor(() -> pictures.getAdapter().getItemCount() == added + 3);
        }
        writeRecord(add, "13900000066", "孙七", "舌红苔黄");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject rec = record("孙七");
        // The record stores its picture paths joined by commas, two here.
        assertEquals(2, rec.get("diagnosisImg").getAsString().split(",").length);
        // the record's details, shared after its pictures are handled
        screen.pause().resume();
        // The by-update list shows the newest record, 孙七, at row 0.
        RecyclerView rows = ((View) screen.get().findViewById(R.id.vp_prescription_fg)).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("孙七", rowText(rows, 0, R.id.memberName));
        Activity details = clickAndOpen(screen.get(), rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.details));
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        details.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // btn2 of the dialog opened by the toolbar's right view leads to the picture list.
        Activity pictureList = clickAndOpen(details, ShadowDialog.getLatestDialog().findViewById(R.id.btn2));
        assertEquals(PictureListActivity.class, pictureList.getClass());
        RecyclerView strip = pictureList.findViewById(R.id.recyclerView);
        assertEquals(2, strip.getAdapter().getItemCount());
        // The button's count shows the 2 pictures of the record.
        assertEquals("完成(2)", text(pictureList, R.id.complete));
        // each picture edited in turn: a stroke of mosaic over it, then saved (uploaded as a new picture)
        for (int i = 0; i < 2; i++) {
            // Scrolling alone does not lay the strip out here. Measuring and laying it out at a
            // fixed size binds the holder at i before its picture is clicked.
            strip.scrollToPosition(i);
            strip.measure(0, 0);
            strip.layout(0, 0, 1080, 400);
            pace(pictureList);
            strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img1).performClick();
            Activity editor = clickAndOpen(pictureList, pictureList.findViewById(R.id.edit));
            assertEquals(PictureActivity.class, editor.getClass());
            MosaicView mosaic = editor.findViewById(R.id.imageView);
            AppTestSupport.waitFor(() -> mosaic.getImageBitmap() != null);
            // Each row is an action and its x and y: a press at (2, 2), a move to (20, 15) and a
            // release there.
            int[][] stroke = {{MotionEvent.ACTION_DOWN, 2, 2}, {MotionEvent.ACTION_MOVE, 20, 15}, {MotionEvent.ACTION_UP, 20, 15}};
            for (int[] touch : stroke) {
                mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0));
            }
            // Saving the edited picture finishes the editor; the wait holds until then.
            editor.findViewById(R.id.complete).performClick();
            AppTestSupport.waitFor(editor::isFinishing);
        }
        // shared by link: the edited pictures go to the server with the record
        pictureList.findViewById(R.id.complete).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        AppTestSupport.waitFor(pictureList::isFinishing);
        // The paths from the record as first submitted, to compare with those shared.
        String[] sent = rec.get("diagnosisImg").getAsString().split(",");
        JsonObject shared = server.store().visible("record/shareImg", "YS10001").get(0).getAsJsonArray("doctorUploadShareImgs")
                .get(0).getAsJsonObject();
        String[] shown = shared.get("diagnosisImg").getAsString().split(",");
        assertEquals(rec.get("recordNo").getAsString(), shared.get("recordNo").getAsString());
        // Each shared path differs from the submitted one and has its own row in the file
        // collection, so both edited pictures were uploaded as new files.
        for (int i = 0; i < 2; i++) { // both edited pictures, uploaded anew
            assertNotEquals(sent[i], shown[i]);
            assertTrue(server.store().find("file", "path", shown[i]) != null);
        }
    }

    /**
     * Returns the first visible record of the doctor with that patient name, or null if none;
     * callers use null to see a deletion.
     */
    private static JsonObject record(String patient) {
        for (JsonObject rec : server.store().visible("consilia", "YS10001")) {
            if (patient.equals(rec.get("memberName").getAsString())) {
                return rec;
            }
        }
        return null;
    }

    private static String rowText(RecyclerView list, int position, int id) throws InterruptedException {
        // The row is scrolled into view first, because holders exist only for rows that are laid
        // out.
        list.scrollToPosition(position);
        // Waits for both the holder and the view with that id, since the row may be bound before
        // its view is found.
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(id) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The start: the doctor's prescription templates load the herb catalogue that the editors pick from; the case records. */
    static ActivityController<MyConsiliaActivity> openRecords() throws Exception {
        // The test drives every screen from the doctor's home grid.
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        // Waits for position 6, which is clicked later, before clicking position 5 too.
        AppTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(6) != null);
        Activity templates = clickAndOpen(main, grid.findViewHolderForAdapterPosition(5).itemView);
        // The templates page puts the herb catalogue in the "medicine" preference. The editors
        // pick herbs from that catalogue, so the wait must end before any record form opens.
        AppTestSupport.waitFor(() -> !"".equals(PreferenceHelper.getPreference(templates, "medicine", "")));
        // Closed once the catalogue is stored, so that home is the screen that starts the records
        // list.
        templates.finish();
        pace(main);
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        // The records list is built from the intent that home started, so the test holds its
        // controller and drives its lifecycle.
        return Robolectric.buildActivity(MyConsiliaActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Fills a new case record: 汤剂 with two herbs, the patient and the diagnosis; submits it. */
    private static void writeRecord(Activity add, String phone, String name, String diagnosis) throws Exception {
        // The prescription is written first and the patient second; submit comes last because it
        // waits for the result.
        writePrescription(add);
        writePatient(add, phone, name, diagnosis);
        submit(add);
    }

    /** The record form's own prescription: 汤剂, the two herbs, 7 doses. */
    static void writePrescription(Activity add) throws Exception {
        // Waits for the form's own requests to finish before the medicine type is tapped.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ((RecyclerView) add.findViewById(R.id.rcy_medicine_type)).getChildAt(0).findViewById(R.id.tv_type).performClick();
        AppTestSupport.waitFor(() -> true);
        // The herbs are picked after the first medicine type, 汤剂, is chosen.
        ThirdPartyJobTest.pickHerbs(add);
        ((EditText) add.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) add.findViewById(R.id.et_medicine_everyday)).setText("2");
        ((EditText) add.findViewById(R.id.et_medicine_ml)).setText("150");
    }

    /**
     * Picks 岁 as the age unit and types 45. A caller wanting months picks the unit again
     * afterwards.
     */
    static void writePatient(Activity add, String phone, String name, String diagnosis) throws Exception {
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_sex)).setText("男");
        pace(add);
        add.findViewById(R.id.tv_age_type).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null);
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Index 1 of the unit list is 岁.
        units.performItemClick(units.getChildAt(1), 1, 1); // 岁
        ((EditText) add.findViewById(R.id.et_age)).setText("45");
        ((EditText) add.findViewById(R.id.et_diagnosis)).setText(diagnosis);
    }

    /**
     * Taps the submit view and returns once the form is finishing or no OkGo call is running.
     */
    static void submit(Activity add) throws Exception {
        pace(add);
        add.findViewById(R.id.tv_medical_record).performClick();
        // The second condition ends the wait on a refused submit, where the form stays open and
        // only a toast is shown.
        AppTestSupport.waitFor(() -> add.isFinishing()
                || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

}
