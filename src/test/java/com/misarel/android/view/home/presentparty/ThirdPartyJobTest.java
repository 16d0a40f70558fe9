/*
 * Drives the doctor app under Robolectric through third-party and granules prescriptions, from the
 * home tab to the record the in-memory server stores. Each test reaches its editor through a
 * shared walk (openThirdParty or openGranulesEditor) and fills in herbs with pickHerbs or
 * writeHerbs. It then submits through submitAndConfirm, and lastRecord and lines read back what
 * the server kept for doctor YS10001. Many waits poll until the OkGo client has no running calls,
 * because the editors fill their fields from server replies after they open. The test that edits a
 * doctor's account restores the old values in a finally block, so the change ends with that test.
 */
package com.misarel.android.view.home.presentparty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.CommitOrderJobTest;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consilia.AddPrescriptionJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Third-party pharmacy and granules (older editor) prescriptions, from the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrescriptionJobTest.MemoryMedicineCache.class, AddPrescriptionJobTest.ResultAcrossBinder.class}, instrumentedPackages = "com.misarel.android.database")
public class ThirdPartyJobTest extends JobSteps {

    @Test
    public void thirdPartyPrescription() throws Exception {
        // The editor opens on the first patient in the choice list, 陈大海, with the doctor's
        // third-party pharmacy already loaded.
        Activity editor = openThirdParty();
        assertEquals("陈大海", text(editor, R.id.et_name));
        assertEquals("本草堂代煎药房", text(editor, R.id.tv_pharmacy_name));
        // submitted with the diagnosis but before any herb is picked: the editor asks for them
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("脾胃虚弱");
        // Submitting with a diagnosis but an empty herb list exercises the editor's herb check
        // before anything reaches the server.
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        // The toast shows up only after the click's work runs, so it is polled for rather than
        // read at once.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入药材", ShadowToast.getTextOfLatestToast());
        writeHerbs(editor);
        ((EditText) editor.findViewById(R.id.height)).setText("175.5");
        submitAndConfirm(editor);
        // the record the server stored: patient, diagnosis, the pharmacy, the two herbs and the total shown
        JsonObject rec = lastRecord();
        assertEquals("M30002", rec.get("memberNo").getAsString());
        assertEquals("175.5", rec.get("height").getAsString());
        assertEquals("脾胃虚弱", rec.getAsJsonObject("sickState").get("diagnosis").getAsString());
        assertEquals("P0001", rec.get("partnerNo").getAsString());
        assertEquals("t", rec.get("isClassics").getAsString());
        // 7 doses of 30 g x ¥0.12 + 15 g x ¥0.18 (¥44.10) with the markup (¥5), the decoction (7 x ¥3), the fee (¥30)
        assertEquals("¥49.10 ¥21.00", text(editor, R.id.tv_prescription_money) + " " + text(editor, R.id.tv_decotc_money));
        // 49.10 + 21.00 + the 30 fee = 100.10, kept in cents as 10010. The record's price leaves
        // out the 3000-cent fee, which gives 7010.
        assertEquals(10010 - 3000, rec.get("allPrescriptionPrice").getAsInt()); // the ¥100.10 the editor showed less the fee
        JsonObject p = rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject();
        assertEquals(7, p.get("treatmentNum").getAsInt());
        // lines prints each amount through getAsDouble, so 30 grams reads as 30.0.
        assertEquals("[黄芪 30.0, 党参 15.0]", lines(p));
        // the 看诊列表 it opens: its price less the fee; its preview with its pharmacy; paid from the balance at a pickup point
        JsonObject balance = server.store().visible("order/balance", "YS10001").get(0);
        balance.addProperty("balance", 20000);
        Activity list = open(editor, OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.vp_prescription_fg).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> shown(rows, 0));
        // The 7010 cents stored without the fee show up in the order list as 70.10元.
        assertEquals("70.10元", textInRow(rows, 0, R.id.tv_prescription_price_discount));
        Activity preview = clickAndOpen(list, row(rows, 0).findViewById(R.id.tv_prescription_detail));
        assertEquals("    本草堂代煎药房", text(preview, R.id.tv_pharmacy_name));
        // The pay action on the same row leads to the choice of ways to pay, and from there to the
        // order commit screen.
        Activity ways = clickAndOpen(list, row(rows, 0).findViewById(R.id.ll_prescription_doctor_pay));
        Activity commit = clickAndOpen(ways, ways.findViewById(R.id.ll_pay_doctor));
        settle();
        // The commit screen charges the full 100.10, fee included, unlike the list row.
        assertEquals("¥100.10", text(commit, R.id.tv_pay_sum_money));
        CommitOrderJobTest.payAtPickupPoint(commit);
        assertEquals(10010, server.store().find("order", "recordNo", rec.get("recordNo").getAsString()).get("price").getAsInt());
        // Paying from the balance takes the full 10010: 20000 − 10010 = 9990.
        assertEquals(20000 - 10010, balance.get("balance").getAsInt());
    }

    /** home -> 选择剂型 -> 第三方 -> the patient 陈大海 -> the third-party editor, loaded. */
    private static Activity openThirdParty() throws Exception {
        // Each call starts a fresh main screen as the seeded doctor, so the walk doesn't depend on
        // what an earlier test left open.
        MainActivity main = startAsDoctor();
        Activity dosage = openDosageForms(main);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        menu.scrollToPosition(4); // 第三方, the last dosage form
        // Both conditions matter: the holder has to be laid out, and the dosage menu has to have
        // finished loading from the server, before its icon can be clicked.
        AppTestSupport.waitFor(() -> menu.findViewHolderForAdapterPosition(4) != null
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        Activity choice = clickAndOpen(dosage,
                menu.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_img_show));
        RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
        AppTestSupport.waitFor(() -> patients.findViewHolderForAdapterPosition(0) != null);
        // The first patient row opens the editor for that patient.
        Activity editor = clickAndOpen(choice, patients.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.choice_prescription_relative));
        // Checks that the patient click led to the third-party editor and not to another dosage
        // form's editor.
        assertEquals(ThirdPartyActivity.class, editor.getClass());
        // The editor requests patient and pharmacy details once it opens, so the text fields
        // asserted by callers are only filled after this wait.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        return editor;
    }

    @Test
    public void thirdPartyHerbPricesCarryTheirRatio() throws Exception {
        Activity editor = openThirdParty();
        ((RecyclerView) editor.findViewById(R.id.rcy_medicine_type)).getChildAt(0).findViewById(R.id.tv_type).performClick();
        AppTestSupport.waitFor(() -> true);
        Activity picker = clickAndOpen(editor, editor.findViewById(R.id.tv_edit_medicine_list));
        EditText search = picker.findViewById(R.id.et_medicine_input);
        RecyclerView found = picker.findViewById(R.id.rv_search_medicinal);
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        search.setText("黄芪");
        // Search results arrive from the server after the text change, so the result list is
        // polled until it has rows.
        AppTestSupport.waitFor(() -> found.getChildCount() > 0);
        found.getChildAt(0).findViewById(R.id.ll_item).performClick();
        // Clicking a result adds it to the picked list asynchronously, and the dose field exists
        // only once that row does.
        AppTestSupport.waitFor(() -> picked.getAdapter().getItemCount() > 0);
        ((EditText) row(picked, 0).findViewById(R.id.et_item_medicine_num)).setText("30");
        // the seeded doctor's organisation is a hospital: a herb costs its price x its ratio (1) plus tax (0)
        assertEquals("3.600", text(picker, R.id.tv_all_input));
    }

    @Test
    public void granulesPrescription() throws Exception {
        Activity editor = openGranulesEditor();
        // The 查看颗粒 entry opens the granules editor, not the general one.
        assertEquals(ParticlesActivity.class, editor.getClass());
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("同仁颗粒药房", text(editor, R.id.tv_pharmacy_name));
        // the doctor's other granules pharmacy picked
        tap(editor.findViewById(R.id.tv_select_pharmacy));
        // Tapping the pharmacy field opens the list of the doctor's granules pharmacies.
        Activity pharmacies = open(editor, MedicineListActivity.class);
        tap(row(pharmacies.findViewById(R.id.rcv_add_medicine), "杏林颗粒药房").findViewById(R.id.rl_layout));
        // Returning from the list carries the chosen pharmacy back, and the editor's pharmacy name
        // shows it.
        back(editor, pharmacies);
        assertEquals("杏林颗粒药房", text(editor, R.id.tv_pharmacy_name));
        // a new patient typed in; the name forgotten at first
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("风寒感冒");
        ((EditText) editor.findViewById(R.id.et_phone)).setText("13900000077");
        // The phone and diagnosis are filled but the name is not, so the name check is the one
        // that fires.
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入看诊人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_name)).setText("李四");
        editor.findViewById(R.id.et_sex).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Position 1 of the sex dialog's list is the second entry; the record later carries it as
        // FEMALE.
        sexes.performItemClick(sexes.getChildAt(1), 1, 1); // 女
        ((EditText) editor.findViewById(R.id.et_age)).setText("40");
        pickHerbs(editor);
        ((EditText) editor.findViewById(R.id.et_medicine_sum)).setText("5");
        ((EditText) editor.findViewById(R.id.et_medicine_ml)).setText("2");
        ((EditText) editor.findViewById(R.id.height)).setText("175.5");
        submitAndConfirm(editor);
        // the record: the new patient, the diagnosis, the pharmacy picked, the herbs and the total shown
        JsonObject rec = lastRecord();
        assertEquals("李四", rec.get("memberName").getAsString());
        assertEquals("FEMALE", rec.get("memberSex").getAsString());
        assertEquals("13900000077", rec.get("mobileNo").getAsString());
        assertEquals("175.5", rec.get("height").getAsString());
        assertEquals("风寒感冒", rec.getAsJsonObject("sickState").get("diagnosis").getAsString());
        // P0022 is the pharmacy picked above, not the editor's default.
        assertEquals("P0022", rec.get("partnerNo").getAsString());
        assertEquals("k", rec.get("isClassics").getAsString());
        // 5 doses of the herbs (¥31.50) with the markup (¥4), the fee (¥30) and the postage (¥10)
        assertEquals("¥35.50", text(editor, R.id.tv_prescription_money));
        // 35.50 + 30 fee + 10 postage = 75.50, or 7550 cents. Less the 3000-cent fee, that stores
        // 4550.
        assertEquals(7550 - 3000, rec.get("allPrescriptionPrice").getAsInt());
        JsonObject p = rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject();
        assertEquals(5, p.get("treatmentNum").getAsInt());
        assertEquals("[黄芪 30.0, 党参 15.0]", lines(p));
    }

    @Test
    public void granulesForDoctorWithoutMarkup() throws Exception {
        // a doctor who takes no markup on granules: the one step offered is 0%
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        // The account object is the live store entry, so a deep copy is needed to keep its values
        // from before the change.
        JsonObject before = doctor.deepCopy();
        doctor.addProperty("granulesPercent", 0);
        doctor.addProperty("defaultGranulesPercent", 0);
        try {
            Activity editor = openGranulesEditor();
            AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            pickHerbs(editor);
            ((EditText) editor.findViewById(R.id.et_medicine_sum)).setText("5");
            // With no markup the price is the herbs alone: 5 × 6.30 = 31.50.
            assertEquals("¥31.50", text(editor, R.id.tv_prescription_money));
        } finally {
            // Restoring in finally puts the old percentages back even when an assertion above
            // fails.
            doctor.add("granulesPercent", before.get("granulesPercent"));
            doctor.add("defaultGranulesPercent", before.get("defaultGranulesPercent"));
        }
    }

    // Clicks submit, confirms the dialog that follows, and waits for the editor to close. The
    // success toast is read only after that, since the editor finishes once the server has
    // accepted the prescription.
    private static void submitAndConfirm(Activity editor) throws Exception {
        pace(editor);
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** 汤剂: the two herbs, 7 doses, twice a day, decocted by the pharmacy. */
    static void writeHerbs(Activity editor) throws Exception {
        // 汤剂 is chosen first so that the decoction options and the per-day field apply to what
        // follows.
        row(editor.findViewById(R.id.rcy_medicine_type), "汤剂").findViewById(R.id.tv_type).performClick();
        AppTestSupport.waitFor(() -> true);
        pickHerbs(editor);
        ((EditText) editor.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) editor.findViewById(R.id.et_medicine_ml)).setText("2");
        ((RecyclerView) editor.findViewById(R.id.recyclerView_decoct)).getChildAt(0)
                .findViewById(R.id.tv_yes_decoct).performClick();
    }

    /** 黄芪 30 g and 党参 15 g from the herb picker, by name and by pinyin. */
    public static void pickHerbs(Activity editor) throws Exception {
        Activity picker = clickAndOpen(editor, editor.findViewById(R.id.tv_edit_medicine_list));
        // 黄芪 is found by its name and 党参 by the pinyin dangshen, so both ways of searching are
        // covered.
        enterHerbs(picker, new String[][]{{"黄芪", "30"}, {"dangshen", "15"}});
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(picker::isFinishing);
        // The picker's result is handed back to the editor by hand, and only that puts the picked
        // herbs into the editor's list.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        RecyclerView shown = editor.findViewById(R.id.rcv_add_medicine_list);
        // Two rows mean both herbs reached the editor.
        AppTestSupport.waitFor(() -> shown.getChildCount() == 2);
    }

    static JsonObject lastRecord() {
        // Takes the last record visible to YS10001 as the newest. With no records, size − 1 is −1
        // and get throws.
        List<JsonObject> records = server.store().visible("record", "YS10001");
        return records.get(records.size() - 1);
    }

    // Builds one "name amount" string per herb line, and List.toString joins them as "[a, b]" for
    // a single comparison.
    public static String lines(JsonObject prescription) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : prescription.getAsJsonArray("list")) {
            out.add(e.getAsJsonObject().get("medicineName").getAsString() + " "
                    + e.getAsJsonObject().get("medicineNum").getAsDouble());
        }
        return out.toString();
    }

    /** home -> 选择剂型 -> the second dosage form -> 查看颗粒 -> the granules editor. */
    private static Activity openGranulesEditor() throws Exception {
        MainActivity main = startAsDoctor();
        Activity dosage = openDosageForms(main);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        // Position 1 is the second dosage form. The wait also covers the menu's server load
        // finishing.
        AppTestSupport.waitFor(() -> menu.findViewHolderForAdapterPosition(1) != null
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        Activity choice = clickAndOpen(dosage,
                menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_img_show));
        // On the patient choice screen, the 查看颗粒 link opens the granules editor directly, without
        // picking a patient.
        return clickAndOpen(choice, choice.findViewById(R.id.tv_home_look_particles));
    }
}
