/*
 * Walks a doctor through creating one of their own special formulas. The test covers the
 * empty-name refusal, the prices the editor computes, the fields the in-memory server stores, and
 * an edit after the formula is set to await confirmation. formula() returns the newest stored
 * formula of YS10001 and fields() flattens its main fields into one string, so each stage is
 * checked with a single comparison. closeAudit carries the editor's delayed close and its result
 * back to the list, and this must happen before the list is read again.
 */
package com.misarel.android.view.home.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.AddMedicineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The doctor adds a special formula of their own ("我的专方"), edits it, and sees it listed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class AddSpecialJobTest extends JobSteps {

    @Test
    public void aFormulaOfTwoHerbsIsCreatedEditedAndListed() throws Exception {
        MainActivity main = startAsDoctor("13800000001");
        tap(main.findViewById(R.id.iv_home_look_appoint));
        SpecialDiseaseActivity list = open(main, SpecialDiseaseActivity.class);
        // Switching to the 我的专方 tab lists the doctor's own formulas, which is where the add action
        // lives.
        tap(row(list.findViewById(R.id.special_home_type), "我的专方").findViewById(R.id.choice_prescription_linear1));
        row(list.findViewById(R.id.special_home_list), "调经止痛方"); // the short list laid out: its load-more moves on
        tap(list.findViewById(R.id.tv_toolbar_right));
        // Confirming the dialog that the toolbar action opens is what starts the formula editor.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        AddSpecialActivity add = open(list, AddSpecialActivity.class);
        // an empty name is refused
        tap(add.findViewById(R.id.tv_commit_prescription));
        // The name is checked before anything else, so an untouched form is refused on it.
        assertEquals("请填写专方名称", ShadowToast.getTextOfLatestToast());
        // name, diagnosis, a decoction of two herbs, 7 doses of 200 ml twice a day, decocted; a fee of 20
        ((EditText) add.findViewById(R.id.tv_special_name)).setText("健脾益气方");
        ((EditText) add.findViewById(R.id.et_diagnosis)).setText("脾胃气虚");
        tap(row(add.findViewById(R.id.rcy_medicine_type), "汤剂").findViewById(R.id.tv_type));
        tap(add.findViewById(R.id.tv_edit_medicine_list));
        pickHerbs(open(add, AddMedicineActivity.class), new String[][]{{"黄芪", "30"}, {"dangshen", "15"}});
        ((EditText) add.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) add.findViewById(R.id.et_medicine_ml)).setText("200");
        ((EditText) add.findViewById(R.id.et_medicine_everyday)).setText("2");
        tap(add.findViewById(R.id.tv_yes_decoct));
        ((EditText) add.findViewById(R.id.et_input_amount)).setText("20");
        // 7 doses of 30 g x 0.12 + 15 g x 0.18; with the decoction (3 a dose) and the fee
        assertEquals("¥44.10 ¥85.10 ", texts(add.findViewById(R.id.tv_prescription_money_discount))
                + texts(add.findViewById(R.id.tv_all_mony)));
        tap(add.findViewById(R.id.tv_commit_prescription));
        closeAudit(list, add);
        JsonObject formula = formula();
        // The stored fields: handleType liquid for 汤剂; 7 doses, 200 ml, twice a day; the 20 fee as
        // 2000 cents; 85.10 as 8510. The new formula has status apply.
        assertEquals("健脾益气方 脾胃气虚 liquid 7 200 2 2000 8510 apply", fields(formula));
        // The herb lines are stored as a JSON string in content, so the second herb is checked by
        // substring.
        assertTrue(formula.get("content").getAsString().contains("\"medicineName\":\"党参\",\"kind\":\"0\",\"medicineNum\":15.0"));
        RecyclerView mine = list.findViewById(R.id.special_home_list);
        assertEquals("待审核", texts(row(mine, "健脾益气方").findViewById(R.id.zf_my_list_state)).trim());
        // the platform asks the doctor to confirm it (待确认), which offers 修改: the formula is renamed and confirmed
        formula().addProperty("status", "confirm");
        // Tapping the tab again reloads the list from the server, which picks up the new status.
        tap(row(list.findViewById(R.id.special_home_type), "我的专方").findViewById(R.id.choice_prescription_linear1));
        AppTestSupport.waitFor(() -> rowOrNull(mine, "待确认") != null);
        tap(row(mine, "健脾益气方").findViewById(R.id.tv_modify));
        AddSpecialActivity edit = open(list, AddSpecialActivity.class);
        // The editor opens filled with the stored formula.
        assertEquals("健脾益气方", ((EditText) edit.findViewById(R.id.tv_special_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_special_name)).setText("健脾方");
        tap(edit.findViewById(R.id.tv_commit_prescription));
        // Saving an edit asks for one more confirmation before it is submitted.
        tapDialog("确认");
        closeAudit(list, edit);
        // The same formula is updated in place: only the name changes, and the status goes back to
        // apply.
        assertEquals("健脾方 脾胃气虚 liquid 7 200 2 2000 8510 apply", fields(formula()));
        row(mine, "健脾方");
    }

    /** The audit notice shows for two seconds, then the editor closes and the list reloads. */
    private static void closeAudit(SpecialDiseaseActivity list, Activity editor) throws Exception {
        // Either wording of the audit notice is accepted.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("平台将在2个工作日内完成审核")
                || texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("等待平台审核"));
        // Advancing the main looper two seconds runs the editor's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(editor.isFinishing());
        // The editor's result is handed to the list by hand, which triggers the list's reload.
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
    }

    private static JsonObject formula() throws Exception {
        List<JsonObject> own = AppTestSupport.server().store().visible("doctor/zf", "YS10001");
        // The last visible entry is taken as the newest. An empty list throws, and the owner check
        // makes sure it is this doctor's formula.
        JsonObject last = own.get(own.size() - 1);
        assertEquals("YS10001", last.get("_owner").getAsString());
        return last;
    }

    private static String fields(JsonObject f) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"name", "diagnosis", "handleType", "treatmentNum", "dose", "treatmentPer",
                "doctorPrice", "price", "status"}) {
            // The trailing ".0" is removed so values stored as doubles read like integers, e.g.
            // "7.0" becomes "7". A missing key throws a NullPointerException.
            sb.append(sb.length() == 0 ? "" : " ").append(f.get(k).getAsString().replaceAll("\\.0$", ""));
        }
        return sb.toString();
    }
}
