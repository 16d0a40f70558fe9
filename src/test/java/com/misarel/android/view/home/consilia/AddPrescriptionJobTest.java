package com.misarel.android.view.home.consilia;

import static com.misarel.android.view.home.consilia.MyConsiliaJobTest.openRecords;
import static com.misarel.android.view.home.consilia.MyConsiliaJobTest.submit;
import static com.misarel.android.view.home.consilia.MyConsiliaJobTest.writePatient;
import static com.misarel.android.view.home.consilia.MyConsiliaJobTest.writePrescription;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misarel.android.JobSteps;
import com.misarel.android.view.home.presentparty.ThirdPartyJobTest;
import com.misarel.android.AppTestSupport;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.AddMedicineJobTest;
import com.misarel.android.view.home.presentparty.MedicinalMaterialsDialog;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A second prescription of a case record, written on its own page (AddPrescriptionActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrescriptionJobTest.MemoryMedicineCache.class, AddPrescriptionJobTest.ResultAcrossBinder.class},
        instrumentedPackages = "com.misarel.android.database", qualifiers = "h1600dp")
public class AddPrescriptionJobTest extends JobSteps {

    /**
     * Android hands a finishing screen's result to its caller across the binder inside finish(), so the caller
     * gets a copy of the extras as they were then; this host keeps the intent itself. The herb picker empties its
     * list right after finish(): the copy is made here, where Android makes it.
     */
    @Implements(Activity.class)
    public static class ResultAcrossBinder extends ShadowActivity {

        @Implementation
        @Override
        protected void finish() {
            Intent result = getResultIntent();
            if (result != null) {
                Parcel parcel = Parcel.obtain();
                result.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                setResult(getResultCode(), Intent.CREATOR.createFromParcel(parcel));
                parcel.recycle();
            }
            super.finish();
        }
    }

    @Test
    public void secondPrescriptionOfCaseRecord() throws Exception {
        // 添加处方: the second on its own page, 10 doses of 200 ml, decocted; the dose count forgotten at first
        Activity second = openSecondPage();
        ThirdPartyJobTest.pickHerbs(second);
        // kept as a template too, by the name asked for
        pace(second);
        second.findViewById(R.id.check_save_appointment1).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_name) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("补气方");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(() -> server.store().find("doctorPrescription", "name", "补气方") != null);
        JsonObject template = server.store().find("doctorPrescription", "name", "补气方");
        server.store().remove("doctorPrescription", template);
        assertTrue(template.get("content").getAsString().contains("党参"));
        ((EditText) second.findViewById(R.id.et_medicine_everyday1)).setText("2");
        ((EditText) second.findViewById(R.id.et_everyday_agent)).setText("1");
        ((EditText) second.findViewById(R.id.et_medicine_ml)).setText("200");
        tap(second.findViewById(R.id.tv_yes_decoct));
        ((EditText) second.findViewById(R.id.et_medicine_sum)).setText("");
        pace(second);
        second.findViewById(R.id.tv_commit_add_prescription).performClick();
        assertEquals("请输入处方剂数", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.et_medicine_sum)).setText("10");
        pace(second);
        second.findViewById(R.id.tv_commit_add_prescription).performClick();
        assertTrue(second.isFinishing());
        // the record lists both prescriptions; the second opened again from its row and changed to 12 doses
        RecyclerView listed = record.findViewById(R.id.present_recycler);
        assertEquals(2, listed.getAdapter().getItemCount());
        AppTestSupport.waitFor(() -> listed.findViewHolderForAdapterPosition(1) != null);
        Activity edit = clickAndOpen(record, listed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete_this));
        assertEquals("10", ((EditText) edit.findViewById(R.id.et_medicine_sum)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_medicine_sum)).setText("12");
        edit.findViewById(R.id.tv_commit_add_prescription).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(2, listed.getAdapter().getItemCount());
        // the patient is written and the record submitted
        writePatient(record, "13900000066", "钱七", "气血两虚");
        submit(record);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().find("consilia", "memberName", "钱七");
        try {
            JsonArray prescriptions = stored.getAsJsonArray("prescriptions");
            assertEquals(2, prescriptions.size());
            assertEquals(7, prescriptions.get(0).getAsJsonObject().get("treatmentNum").getAsInt());
            JsonObject added = prescriptions.get(1).getAsJsonObject();
            assertEquals(12, added.get("treatmentNum").getAsInt());
            assertEquals(200, added.get("dose").getAsInt());
            // decocted by the pharmacy: ¥3 a dose, counted once for the 12 doses
            assertEquals(36.0, added.get("boidMoney").getAsDouble(), 0.001);
            JsonArray herbs = added.getAsJsonArray("list");
            assertEquals(2, herbs.size());
            assertEquals("党参", herbs.get(1).getAsJsonObject().get("medicineName").getAsString());
        } finally {
            server.store().remove("consilia", stored);
        }
    }

    @Test
    public void slicedPasteOfCaseRecord() throws Exception {
        // the pharmacy makes pastes, in slices (切片膏) too, and keeps a gum and the sesame and walnut that bind them
        JsonObject paste = AddMedicineJobTest.addPasteForm();
        List<JsonObject> kept = new ArrayList<>();
        String[][] materials = {{"2195", "阿胶", "ejiao", "2"}, {"2196", "黑芝麻", "heizhima", "7"}, {"2197", "核桃仁", "hetaoren", "7"}};
        for (String[] m : materials) {
            kept.add(server.store().add("medicinal", JsonParser.parseString("{id: " + m[0] + ", medicineName: " + m[1]
                    + ", allAlias: " + m[1] + ", chMatch: '" + m[1] + "," + m[2] + "', unit: g, price: 0.1, kind: '" + m[3]
                    + "', handle: N, overTip: 0, ratio: 1, changeRatio: 1, version: 1}").getAsJsonObject(), null));
        }
        try {
            // the second prescription a sliced paste of two herbs for 60 slices; the materials as the picker fills them in
            Activity second = openSecondPage();
            tapText(second.findViewById(R.id.rcy_medicine_type), "膏方");
            tap(second.findViewById(R.id.tv_plaster_b));
            Activity picker = clickAndOpen(second, second.findViewById(R.id.tv_edit_medicine_list));
            enterHerbs(picker, new String[][]{{"黄芪", "300"}, {"dangshen", "200"}});
            tap(picker.findViewById(R.id.rl_layout_b));
            tapDialog("60片");
            picker.findViewById(R.id.tv_toolbar_right).performClick();
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MedicinalMaterialsDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.gaofang_submit).performClick();
            AppTestSupport.waitFor(picker::isFinishing);
            shadowOf(second).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                    shadowOf(picker).getResultIntent());
            RecyclerView shown = second.findViewById(R.id.rcv_add_medicine_list);
            AppTestSupport.waitFor(() -> shown.getChildCount() == 6);
            // twice a day: the prescription, with 900 g of sesame and walnut, is taken into the record
            ((EditText) second.findViewById(R.id.et_medicine_everyday1)).setText("2");
            pace(second);
            second.findViewById(R.id.tv_commit_add_prescription).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast(), second.isFinishing());
            assertEquals(2, ((RecyclerView) record.findViewById(R.id.present_recycler)).getAdapter().getItemCount());
        } finally {
            server.store().remove("=/api/record/handleFee", paste);
            for (JsonObject m : kept) {
                server.store().remove("medicinal", m);
            }
        }
    }

    private static Activity record;

    /** The records -> a new record, its own prescription written (汤剂, 7 doses) -> 添加处方: the second page. */
    private static Activity openSecondPage() throws Exception {
        Activity list = openRecords().get();
        record = clickAndOpen(list, list.findViewById(R.id.tv_toolbar_right));
        writePrescription(record);
        return clickAndOpen(record, record.findViewById(R.id.addPrescription));
    }
}
