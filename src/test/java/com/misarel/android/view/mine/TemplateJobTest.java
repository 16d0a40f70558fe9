/*
 * Exercises the template manager reached from the home grid. It adds a decoction and a powder,
 * renames the decoction, deletes the powder, then picks the remaining template into the dosage
 * screen. Checks alternate between the manager's tab lists and the templates kept in the server
 * store, filtered by the doctor's owner number. Robolectric does not pass an activity's result
 * back to its caller by itself. So save finishes the editor and forwards its result to the manager
 * by hand before any list is read.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.AddSpecialActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Prescription templates from the home tab: added, edited, listed by form, deleted, picked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class TemplateJobTest extends JobSteps {

    @Test
    public void templatesOfTwoFormsAreAddedEditedListedDeletedAndPicked() throws Exception {
        MainActivity main = startAsDoctor("13800000001");
        tapGrid(main, 5);
        CommonPrescriptionManagerActivitySec manager = open(main, CommonPrescriptionManagerActivitySec.class);
        // an empty name is refused; then a decoction and a powder of two herbs each
        AddSpecialActivity add = startAdd(manager);
        tap(add.findViewById(R.id.tv_commit_prescription));
        // The name is checked, so a blank form gets this toast.
        assertEquals("请填写模板名称", ShadowToast.getTextOfLatestToast());
        // The second herb is given by its pinyin. The stored content checked below holds it under
        // the Chinese name 党参.
        fill(add, "四君子汤加减", "汤剂", new String[][]{{"黄芪", "30"}, {"dangshen", "15"}});
        save(manager, add);
        fill(add = startAdd(manager), "玉屏风散", "粉剂", new String[][]{{"黄芪", "60"}, {"dangshen", "40"}});
        save(manager, add);
        // Tab page 3 lists powders, so only the powder shows, followed by its open button text.
        assertEquals("玉屏风散 开方", rows(list(manager, 3)).trim());
        JsonObject powder = template("玉屏风散");
        assertEquals("powder", powder.get("handleType").getAsString());
        // The dose is stored as a number with a decimal, so 40 becomes 40.0, with kind 0.
        assertTrue(powder.get("content").getAsString().contains("\"medicineName\":\"党参\",\"kind\":\"0\",\"medicineNum\":40.0"));
        // the decoction, listed under its form, is renamed
        tab(manager, 1);
        tap(row(list(manager, 1), "四君子汤加减").findViewById(R.id.iv_common_prescription_edit));
        AddSpecialActivity edit = open(manager, AddSpecialActivity.class);
        assertEquals("四君子汤加减", ((EditText) edit.findViewById(R.id.tv_special_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_special_name)).setText("四君子汤");
        tap(edit.findViewById(R.id.tv_commit_prescription));
        // Editing an existing template asks for confirmation after commit. Once confirmed, the
        // editor is already finishing and save skips its own tap.
        tapDialog("确认");
        save(manager, edit);
        assertEquals("四君子汤 开方", rows(list(manager, 1)).trim());
        // The renamed decoction keeps the liquid handle type.
        assertEquals("liquid", template("四君子汤").get("handleType").getAsString());
        // the powder is deleted
        tab(manager, 3);
        tap(row(list(manager, 3), "玉屏风散").findViewById(R.id.iv_item_prescription_delete));
        tapDialog("删除");
        // With the powder deleted, tab 3 is empty, and of the two added templates only the
        // decoction remains for this owner.
        assertEquals("", rows(list(manager, 3)).trim());
        assertEquals(1, templates().size());
        // the public templates, then back to the doctor's own: one is picked into a prescription
        tap(manager.findViewById(R.id.tv_system_template));
        assertTrue(rows(list(manager, 0)).matches("(?s)脾胃气虚，少气懒言 +补中益气汤 +开方 +\\n"));
        tap(manager.findViewById(R.id.tv_my_template));
        tap(row(list(manager, 0), "四君子汤").findViewById(R.id.tv_popupwindow_open));
        SelectiveDosageActivity dosage = open(manager, SelectiveDosageActivity.class);
        ClassicalOrderResponse.DataBean order = (ClassicalOrderResponse.DataBean)
                dosage.getIntent().getSerializableExtra("updatePrescriptionSec");
        // The picked template's herbs arrive with decimal doses, 30.0 and 15.0, in the order they
        // were picked.
        assertEquals("[黄芪 30.0, 党参 15.0]", herbs(order.getPrescriptions().get(0).getList()));
    }

    private static AddSpecialActivity startAdd(CommonPrescriptionManagerActivitySec manager) throws Exception {
        tap(manager.findViewById(R.id.tv_right_text));
        return open(manager, AddSpecialActivity.class);
    }

    /** The name, the form and the herbs with their doses, picked in the herb picker. */
    private static void fill(AddSpecialActivity add, String name, String form, String[][] herbs) throws Exception {
        ((EditText) add.findViewById(R.id.tv_special_name)).setText(name);
        tap(row(add.findViewById(R.id.rcy_medicine_type), form).findViewById(R.id.tv_type));
        tap(add.findViewById(R.id.tv_edit_medicine_list));
        pickHerbs(open(add, AddMedicineActivity.class), herbs);
    }

    /** Saves the template; its result goes back to the templates screen. */
    private static void save(CommonPrescriptionManagerActivitySec manager, AddSpecialActivity add) throws Exception {
        // Commit is tapped only while the editor is open. An edit that went through the confirm
        // dialog has already finished.
        if (!add.isFinishing()) {
            tap(add.findViewById(R.id.tv_commit_prescription));
        }
        assertTrue(add.isFinishing());
        // Hands the editor's result code and data to the manager as a delivered activity result,
        // then lets pending work run before lists are read.
        shadowOf(manager).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
    }

    private static RecyclerView list(CommonPrescriptionManagerActivitySec manager, int tab) {
        // Pages are taken by their order in the fragment manager, so index n is tab n only while
        // fragments are added in tab order.
        Fragment page = manager.getSupportFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.item_recyclerview);
    }

    private static void tab(CommonPrescriptionManagerActivitySec manager, int index) throws InterruptedException {
        ((TabLayout) manager.findViewById(R.id.tablayout)).getTabAt(index).select();
        settle();
    }

    private static String herbs(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list) {
        List<String> out = new ArrayList<>();
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean herb : list) {
            out.add(herb.getMedicineName() + " " + herb.getMedicineNum());
        }
        return out.toString();
    }

    private static JsonObject template(String name) throws Exception {
        for (JsonObject t : templates()) {
            if (name.equals(t.get("name").getAsString())) {
                return t;
            }
        }
        // A missing name fails the test with the name in the message.
        throw new AssertionError("no template " + name);
    }

    /** The doctor's own templates in the server stand-in's store. */
    private static List<JsonObject> templates() throws Exception {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject t : AppTestSupport.server().store().all("template")) {
            // Only this owner number counts, so templates kept under other owners are left out of
            // the counts.
            if ("YS10001".equals(t.get("_owner").getAsString())) {
                own.add(t);
            }
        }
        return own;
    }
}
