/*
 * Drives the doctor app under Robolectric from the main screen through the herbal prescription
 * form to submission. It checks both what the screens show and the record left in server.store().
 * Every path starts with startAsDoctor and the dosage-form menu. firstPatientsEditor reaches the
 * form through the patient list and wechatEditor through the other entry, and both hand it to
 * decoctedHuangqi, which fills the first prescription the same way each time. Tests that seed
 * extra rows remove them in finally blocks, so later tests see the same data. MemoryMedicineCache
 * swaps the medicine cache for an in-memory list that the herb picker searches.
 */
package com.misarel.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The doctor writes an herbal prescription from the home tab and submits it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class PrescriptionJobTest extends JobSteps {

    @Test
    public void writeAndSubmitHerbalPrescription() throws Exception {
        MainActivity main = startAsDoctor();
        // home: online prescription -> dosage forms -> herbal ("self") -> the patient 陈大海
        Activity dosage = openDosageForms(main);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        Activity choice = clickAndOpen(dosage,
                menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img_show));
        RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
        // The patient list fills asynchronously, so the test waits for a first row before tapping
        // it.
        AppTestSupport.waitFor(() -> patients.getChildCount() > 0);
        Activity editor = clickAndOpen(choice, patients.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.choice_prescription_relative));
        assertEquals(RootpageActivity.class, editor.getClass());
        // the pharmacy, its forms and the herb catalogue load; the doctor picks 汤剂 and opens the herb picker
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        // This waits until the form has a prescription row and OkGo has no call running, so every
        // load behind the form has finished before its fields are read.
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("陈大海", text(editor, R.id.et_name));
        assertEquals("本草堂代煎药房", text(editor, R.id.tv_pharmacy_name));
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rcy_medicine_type)).getChildAt(0)
                .findViewById(R.id.tv_type).performClick();
        AppTestSupport.waitFor(() -> true);
        Activity picker = clickAndOpen(editor, rows.getChildAt(0).findViewById(R.id.tv_edit_medicine_list));
        assertEquals(AddMedicineActivity.class, picker.getClass());
        // herbs by name and by pinyin, each with its dose in grams
        enterHerbs(picker, new String[][]{{"黄芪", "30"}, {"dangshen", "15"}});
        // a dose's price from the seeded catalogue: 30 g x 0.12 + 15 g x 0.18
        assertEquals("6.300", text(picker, R.id.tv_all_input));
        // The 6.300 above is 3.600 + 2.700, shown with three decimals. The toolbar's right action
        // confirms the list, and the picker finishes.
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(picker::isFinishing);
        // Robolectric does not deliver a finished activity's result by itself, so the picker's
        // result code and intent are passed to the editor here.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        RecyclerView shown = rows.getChildAt(0).findViewById(R.id.rcv_add_medicine_list);
        // The two herbs arrive as two rows in the prescription's herb list.
        AppTestSupport.waitFor(() -> shown.getChildCount() == 2);
        assertEquals("黄芪 30g", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_medicine_name)).getText().toString());
        // 7 doses, twice a day, decocted by the pharmacy; the diagnosis; submit and confirm
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) row.findViewById(R.id.et_medicine_ml)).setText("2");
        ((RecyclerView) row.findViewById(R.id.recyclerView_decoct)).getChildAt(0)
                .findViewById(R.id.tv_yes_decoct).performClick();
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("脾胃虚弱");
        // a per-day plan typed under 多选, then 单选 chosen again: the plan is dropped
        row.findViewById(R.id.many).performClick();
        ((EditText) row.findViewById(R.id.day_up)).setText("3");
        // pace gives the form time to take in the typed plan before the mode changes back.
        pace(editor);
        rows.getChildAt(0).findViewById(R.id.single).performClick();
        pace(editor);
        // herbs 44.10 and service 5.00 (¥49.10), decoction ¥21.00, consultation ¥30.00: each counted once
        assertEquals("¥49.10", text(editor, R.id.tv_prescription_money));
        // 49.10 + 21.00 decoction + 30.00 consultation = 100.10; a fee counted twice would change
        // this total.
        assertEquals("¥100.10", text(editor, R.id.tv_total));
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // This taps the confirm button of the submit dialog, which sends the prescription.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful submit, the form finishes and opens the order list.
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // the record the server stored: the patient (allergy and past illness each in its place), herbs, doses
        List<JsonObject> records = server.store().visible("record", "YS10001");
        // The last visible record is taken as the one this submit just created.
        JsonObject rec = records.get(records.size() - 1);
        assertEquals("M30002", rec.get("memberNo").getAsString());
        assertEquals("waitPurch", rec.get("handleStatus").getAsString()); // 待支付, under a new recordNo
        assertNotNull(rec.get("recordNo"));
        assertEquals("青霉素", rec.get("allergic").getAsString());
        assertEquals("高血压", rec.getAsJsonObject("sickState").get("pastSick").getAsString());
        assertEquals("脾胃虚弱", rec.getAsJsonObject("sickState").get("diagnosis").getAsString());
        assertEquals("P0001", rec.get("partnerNo").getAsString());
        // This is in cents: 10010 − 3000 = 7010, which is the herbs and service (49.10) plus the
        // decoction (21.00).
        assertEquals(10010 - 3000, rec.get("allPrescriptionPrice").getAsInt()); // the total shown less the fee
        JsonObject p = rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject();
        assertEquals("liquid", p.get("handleType").getAsString());
        assertEquals("y", p.get("decoctMedicine").getAsString());
        assertEquals(7, p.get("treatmentNum").getAsInt());
        // The per-day plan typed under 多选 must not reach the record once 单选 is chosen again; a
        // missing planHandle also passes.
        assertFalse("the plan dropped under 单选", "3".equals(p.has("planHandle") ? p.get("planHandle").getAsString() : null));
        // The herb was typed as "dangshen" but is stored by its name: the picker's search matches
        // pinyin through getChmatch in MemoryMedicineCache.
        assertEquals("[黄芪 30.0 0.12, 党参 15.0 0.18]", lines(p.getAsJsonArray("list")));
    }

    @Test
    public void wechatShareWithoutWeChatLeavesOnceSubmitted() throws Exception {
        Activity editor = wechatEditor();
        // Counting before the submit lets the test prove that exactly one record is added, neither
        // none nor two.
        int before = server.store().visible("record", "YS10001").size();
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        // This picks the rl_wechat option in the dialog opened by the commit button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_wechat));
        settle();
        // WeChat isn't installed: the record stays submitted once and the screen leaves for the order list
        next(editor, OrderListActivity.class);
        // One more record than before means the share step did not submit the prescription a
        // second time.
        assertEquals(before + 1, server.store().visible("record", "YS10001").size());
    }

    @Test
    public void backFromQrCodeLeavesOnceSubmitted() throws Exception {
        Activity editor = wechatEditor();
        int before = server.store().visible("record", "YS10001").size();
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        // This option shows a QR code instead of leaving the app.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_moments));
        settle();
        // the QR code shows; the doctor switches to another app and back
        Instrumentation device = new Instrumentation();
        // The Instrumentation calls drive the editor through pause, stop, restart and start by
        // hand, as happens when the user comes back from another app.
        device.callActivityOnPause(editor);
        device.callActivityOnStop(editor);
        device.callActivityOnRestart(editor);
        device.callActivityOnStart(editor);
        settle();
        next(editor, OrderListActivity.class);
        // Coming back must not resubmit: the count rises by one only.
        assertEquals(before + 1, server.store().visible("record", "YS10001").size());
    }

    @Test
    public void smallPowderBesideLargeDecoctionRefused() throws Exception {
        // the pharmacy makes powders from 50 g; taken back after
        JsonObject powder = JsonParser.parseString("{handleType: powder, handleTypeCN: 粉剂, computeMode: WEIGHT,"
                + " computeUnit: 1, roundType: CELL, fee: 500, packFee: 0, doseItem: '3', startMake: 50, maxMake: 0,"
                + " sortId: 2, status: y}").getAsJsonObject();
        // The powder row joins the handling-fee list with a 50 g starting amount. The finally
        // block removes it so other tests keep the original forms.
        server.store().add("=/api/record/handleFee", powder, null);
        try {
            // The first prescription holds 30 g of one herb, below the powder's 50 g.
            Activity editor = wechatEditor(); // 黄芪 30 g
            RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
            // a second prescription of 60 g
            tap(editor.findViewById(R.id.addPrescription));
            tapText(row(rows, 1).findViewById(R.id.rcy_medicine_type), "汤剂");
            Activity picker = clickAndOpen(editor, row(rows, 1).findViewById(R.id.tv_edit_medicine_list));
            // The second prescription holds 60 g, enough for a powder, so only prescription 1 can
            // fail the check.
            enterHerbs(picker, new String[][]{{"黄芪", "60"}});
            picker.findViewById(R.id.tv_toolbar_right).performClick();
            AppTestSupport.waitFor(picker::isFinishing);
            back(editor, picker);
            // the first one made a powder; the doctor leaves the herb picker as it is
            tapText(row(rows, 0).findViewById(R.id.rcy_medicine_type), "粉剂");
            // Switching the form asks for confirmation in a dialog, and 切换 accepts it.
            tapDialog("切换");
            picker = open(editor, AddMedicineActivity.class);
            // Pressing back leaves the herb list as it was, so the first prescription keeps its 30
            // g.
            picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            back(editor, picker);
            tap(editor.findViewById(R.id.tv_commit_prescription));
            // The message names prescription 1 and its 50 g start: 30 g is under it, and the
            // commit is refused before anything is sent.
            assertEquals("处方1中,粉剂起始量为50克，目前尚未达到，请调整药材用量", ShadowToast.getTextOfLatestToast());
        } finally {
            server.store().remove("=/api/record/handleFee", powder);
        }
    }

    @Test
    public void theComplaintReachesTheRecordSentToTheTeacher() throws Exception {
        JsonObject link = JsonParser.parseString("{teacherNo: YS10024, studentNo: YS10001, status: common}").getAsJsonObject();
        // The link makes the acting doctor YS10001 a student of YS10024, so a guiding teacher can
        // be chosen. The finally block removes it afterwards.
        server.store().add("doctor/teacher", link, "YS10024");
        try {
            Activity editor = firstPatientsEditor();
            tap(row(editor.findViewById(R.id.rcy_pic), 0).findViewById(R.id.fl_pic)); // 添加
            // A picture is added first, through the add cell at position 0 of the picture list.
            pickPicture(editor, "tongue.png");
            // the teacher 赵学仁 guides; then the complaint and the diagnosis are typed
            tap(editor.findViewById(R.id.tv_follow_up_teacher));
            // The teacher list opens in a popup window, found through the application shadow.
            PopupWindow teachers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            tap(row(teachers.getContentView().findViewById(R.id.recyclerView), "赵学仁").findViewById(R.id.tv_content));
            type(editor, R.id.et_zhusu, "胃脘胀满");
            type(editor, R.id.et_diagnosis, "脾胃虚弱");
            submitAndConfirm(editor, R.id.tv_commit_prescription);
            JsonObject rec = newestRecord("YS10001");
            // Both the teacher's number and the complaint typed in et_zhusu must reach the stored
            // record.
            assertEquals("YS10024", rec.get("teacherNo").getAsString());
            assertEquals("胃脘胀满", rec.getAsJsonObject("sickState").get("bewrite").getAsString());
        } finally {
            server.store().remove("doctor/teacher", link);
        }
    }

    @Test
    public void aChildOfEighteenMonthsIsSentInMonths() throws Exception {
        JsonObject patient = server.store().find("doctor/fans", "memberNo", "M30002");
        // The patient is changed in place to 18 months and set back to 696 in the finally block,
        // so later tests see the usual adult age again.
        patient.addProperty("ageMonth", 18);
        try {
            Activity editor = firstPatientsEditor();
            // Under two years, the age shows as months: the number plus the 月 unit.
            assertEquals("18月", text(editor, R.id.et_age) + text(editor, R.id.tv_age_type));
            type(editor, R.id.et_diagnosis, "脾胃虚弱");
            submitAndConfirm(editor, R.id.tv_commit_prescription);
            // The record keeps the age in months, so 18 goes out unchanged.
            assertEquals(18, newestRecord("YS10001").get("ageMonth").getAsInt());
        } finally {
            patient.addProperty("ageMonth", 696);
        }
    }

    @Test
    public void aHeightWithDecimalsGoesOut() throws Exception {
        Activity editor = firstPatientsEditor();
        type(editor, R.id.height, "170.5");
        type(editor, R.id.et_diagnosis, "脾胃虚弱");
        submitAndConfirm(editor, R.id.tv_commit_prescription);
        // The decimal value must go out as typed, not cut to a whole number.
        assertEquals("170.5", newestRecord("YS10001").get("height").getAsString());
    }

    @Test
    public void aReservationOfThePatientIsOfferedAndItsPaidFeeGoesOut() throws Exception {
        // A reservation row for the same patient is seeded, so the form offers it when it opens.
        JsonObject rec = sentWith("reservation/byMemberNo", "{memberNo: M30002, memberName: 陈大海, memberSex: MALE,"
                + " ageMonth: 696, inquiryNo: IQ0001, inquiryPrice: 2000, reservationAddress: 本草堂}", editor -> {
            // the patient's reservation is offered; the doctor prescribes on it
            Dialog offered = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof AppointmentDialog && d.isShowing()).findFirst().get();
            // This taps prescribe on the offered reservation, matched by its address text.
            tap(row(offered.findViewById(R.id.userAppointment), "本草堂").findViewById(R.id.go_prescription));
        });
        // The record carries the reservation's inquiry number, so its paid fee is tied to this
        // prescription.
        assertEquals("IQ0001", rec.get("inquiryNo").getAsString());
    }

    @Test
    public void aHandlingFeeVoucherChosenOnANewOrderGoesOut() throws Exception {
        // A handling-fee voucher with id 41 is seeded for the doctor.
        JsonObject rec = sentWith("doctor/getOwnedVoucherListV1", "{id: 41, voucherType: HANDLE, voucherTypeCN: 免加工费券,"
                + " money: 0, throat: 0, expiryTimeStr: 2099-12-31}", editor -> {
            tap(editor.findViewById(R.id.rl_voucher));
            // The voucher dialog is searched for its first RecyclerView, and the voucher row is
            // picked by its type name.
            tap(row((RecyclerView) findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class),
                    "免加工费券").findViewById(R.id.ll_item));
        });
        // The chosen voucher's id goes out with the record.
        assertEquals(41, rec.get("voucherId").getAsInt());
    }

    /** A step on the form. */
    private interface Step {
        /**
         * This can throw checked exceptions, which the lambdas passed to sentWith need.
         */
        void on(Activity editor) throws Exception;
    }

    /**
     * The first patient's form with a row of the stand-in's collection there for the doctor (the step chooses
     * it), sent with a diagnosis: the record stored.
     */
    private static JsonObject sentWith(String collection, String row, Step choose) throws Exception {
        JsonObject seeded = JsonParser.parseString(row).getAsJsonObject();
        // The row is owned by YS10001, the doctor these tests act as, so the form can load it.
        server.store().add(collection, seeded, "YS10001");
        try {
            Activity editor = firstPatientsEditor();
            choose.on(editor);
            type(editor, R.id.et_diagnosis, "脾胃虚弱");
            submitAndConfirm(editor, R.id.tv_commit_prescription);
            // The step runs before the diagnosis is typed and the form is submitted, so whatever
            // it picks is part of the record returned.
            return newestRecord("YS10001");
        } finally {
            // Removed even when the form fails, so a failure leaves no row behind for other tests.
            server.store().remove(collection, seeded);
        }
    }

    /** The herbal form for the first patient of the list: 黄芪 30 g, 7 doses twice a day, decocted. */
    private static Activity firstPatientsEditor() throws Exception {
        // The first dosage form and the first patient in the list are taken, the same path as the
        // long test.
        Activity dosage = openDosageForms(startAsDoctor());
        Activity choice = clickAndOpen(dosage, row(dosage.findViewById(R.id.rcv_add_medicine), 0).findViewById(R.id.iv_img_show));
        return decoctedHuangqi(clickAndOpen(choice, row(choice.findViewById(R.id.choice_prescription_recy), 0)
                .findViewById(R.id.choice_prescription_relative)));
    }

    /** 发起微信就诊 from the herbal patient choice: 黄芪 30 g, 7 doses twice a day, decocted, and a diagnosis. */
    private static Activity wechatEditor() throws Exception {
        Activity dosage = openDosageForms(startAsDoctor());
        Activity choice = clickAndOpen(dosage, row(dosage.findViewById(R.id.rcv_add_medicine), 0).findViewById(R.id.iv_img_show));
        // Enters through tv_wecar_user instead of a listed patient.
        Activity editor = decoctedHuangqi(clickAndOpen(choice, choice.findViewById(R.id.tv_wecar_user)));
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("脾胃虚弱");
        // pace lets the form take in the diagnosis before a test taps submit.
        pace(editor);
        return editor;
    }

    /** The form's first prescription: 黄芪 30 g, 7 doses twice a day, decocted. */
    private static Activity decoctedHuangqi(Activity editor) throws Exception {
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        // idle() joins the row check, so the pharmacy and forms have loaded before 汤剂 is tapped.
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0 && idle());
        tapText(rows.getChildAt(0).findViewById(R.id.rcy_medicine_type), "汤剂");
        Activity picker = clickAndOpen(editor, rows.getChildAt(0).findViewById(R.id.tv_edit_medicine_list));
        enterHerbs(picker, new String[][]{{"黄芪", "30"}});
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(picker::isFinishing);
        // back delivers the picker's result to the editor, as receiveResult does in the long test.
        back(editor, picker);
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) row.findViewById(R.id.et_medicine_ml)).setText("2");
        ((RecyclerView) row.findViewById(R.id.recyclerView_decoct)).getChildAt(0).findViewById(R.id.tv_yes_decoct).performClick();
        return editor;
    }

    /**
     * Each herb becomes "name num price" with both numbers as doubles, so 30 g prints as "30.0".
     */
    private static String lines(JsonArray list) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            out.add(m.get("medicineName").getAsString() + " " + m.get("medicineNum").getAsDouble() + " "
                    + m.get("price").getAsDouble());
        }
        return out.toString();
    }

    /**
     * The medicine cache (MedicinalBeanDao) kept in memory with the same filters: ObjectBox's native
     * library is served for x86-64 only, so its box can't open on Arm.
     */
    @Implements(MedicinalBeanDao.class)
    public static class MemoryMedicineCache {
        /**
         * All rows of every area and shop share one static list; replaceAll and removeAll are the
         * only ways it shrinks.
         */
        private static final List<MedicinalBean> ROWS = new ArrayList<>();

        /**
         * Left empty so that building the cache opens no native store.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void replaceAll(String areaNo, String shopNo, List<MedicinalBean> list) {
            // Only the rows of this area and shop are replaced; rows of other shops stay. An empty
            // list just clears this shop.
            ROWS.removeAll(queryByAreaShop(areaNo, shopNo));
            ROWS.addAll(list);
        }

        @Implementation
        protected void removeAll() {
            ROWS.clear();
        }

        @Implementation
        protected List<MedicinalBean> queryByAreaShop(String areaNo, String shopNo) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : ROWS) {
                // Matching ignores case. It calls areaNo and shopNo, so both must be non-null.
                if (areaNo.equalsIgnoreCase(b.getAreaNo()) && shopNo.equalsIgnoreCase(b.getShopNo())) {
                    out.add(b);
                }
            }
            return out;
        }

        @Implementation
        protected List<MedicinalBean> queryByAreaShopKind(String areaNo, String shopNo, String kind) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : queryByAreaShop(areaNo, shopNo)) {
                // A row with no kind never matches; otherwise kind is a case-insensitive
                // substring, so an empty kind matches every row that has one.
                if (b.getKind() != null && b.getKind().toLowerCase().contains(kind.toLowerCase())) {
                    out.add(b);
                }
            }
            return out;
        }

        @Implementation
        protected List<MedicinalBean> queryByIds(String areaNo, String shopNo, List<Integer> ids) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : queryByAreaShop(areaNo, shopNo)) {
                // A null id list yields an empty result rather than every row.
                if (ids != null && ids.contains(b.getId())) {
                    out.add(b);
                }
            }
            return out;
        }

        @Implementation
        protected List<MedicinalBean> findByKeyword(String areaNo, String shopNo, String keyword) {
            // Keyword search takes the same path as name-or-match search.
            return queryByNameOrMatch(areaNo, shopNo, keyword);
        }

        @Implementation
        protected List<MedicinalBean> queryByNameOrMatch(String areaNo, String shopNo, String key) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : queryByAreaShop(areaNo, shopNo)) {
                if (contains(b.getName(), key) || contains(b.getChmatch(), key)) {
                    out.add(b);
                }
            }
            return out;
        }

        private static boolean contains(String text, String key) {
            // A null text gives false; the key is lower-cased, so it must not be null.
            return text != null && text.toLowerCase().contains(key.toLowerCase());
        }
    }

}
