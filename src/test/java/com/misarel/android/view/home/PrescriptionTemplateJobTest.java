package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.mine.CommonPrescriptionSelectFragment;
import com.misarel.android.view.mine.PrescriptionHistoryFragment;
import com.misarel.android.view.mine.TemplateSelectFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A patient's earlier prescriptions, opened from the template button of the prescription being written, and one used. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class PrescriptionTemplateJobTest extends JobSteps {
    private static String otherServer;
    private final List<JsonObject> added = new ArrayList<>();

    @After
    public void takeBack() throws Exception {
        for (JsonObject rec : added) {
            AppTestSupport.server().store().remove("record", rec);
        }
        closeAll();
    }

    @Test
    public void patientsEarlierPrescriptionsListed() throws Exception {
        // two earlier prescriptions of 陈大海 and one of 张小红, as record/create keeps them
        stored("M30002", "陈大海", "2026-11-01 09:30:00", "脾胃虚弱", "黄芪", 30, "党参", 15);
        stored("M30002", "陈大海", "2026-11-20 10:00:00", "气血两虚", "黄芪", 20, "党参", 12);
        stored("M30001", "张小红", "2026-11-25 16:00:00", "失眠", "党参", 10, "黄芪", 9);
        Activity editor = openEditor();
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        // the templates before a dosage form is chosen are refused
        rows.getChildAt(0).findViewById(R.id.tv_prescription_template).performClick();
        assertEquals("请选择剂型", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rcy_medicine_type)).getChildAt(0).findViewById(R.id.tv_type).performClick();
        Activity templates = clickAndOpen(editor, rows.getChildAt(0).findViewById(R.id.tv_prescription_template));
        // it opens on the patient's own prescriptions, newest first (a test before may have added a newer one);
        // 历史方 lists all the doctor's
        String two = "2026-11-20 10:00:00 气血两虚 汤剂 黄芪20.0g、党参12.0g\n2026-11-01 09:30:00 脾胃虚弱 汤剂 黄芪30.0g、党参15.0g\n";
        AppTestSupport.waitFor(() -> shown(templates, 0).endsWith(two));
        assertTrue(shown(templates, 0), shown(templates, 0).endsWith(two) && !shown(templates, 0).contains("失眠"));
        templates.findViewById(R.id.tv_history_prescription).performClick();
        String other = "2026-11-25 16:00:00 失眠 汤剂 党参10.0g、黄芪9.0g\n";
        AppTestSupport.waitFor(() -> shown(templates, 1).contains(other));
        assertTrue(shown(templates, 1), shown(templates, 1).contains(other + two));
        // the patient's 气血两虚 prescription is used: its herbs in the picker, confirmed, back in the prescription
        templates.findViewById(R.id.tv_user_prescription).performClick();
        AppTestSupport.waitFor(() -> true);
        RecyclerView mine = list(templates, 0);
        Activity picker = clickAndOpen(templates, row(mine, "气血两虚").findViewById(R.id.tv_use_this_prescription));
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(picker::isFinishing);
        shadowOf(templates).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        AppTestSupport.waitFor(templates::isFinishing);
        shadowOf(editor).receiveResult(templates.getIntent(), shadowOf(templates).getResultCode(),
                shadowOf(templates).getResultIntent());
        RecyclerView herbs = rows.getChildAt(0).findViewById(R.id.rcv_add_medicine_list);
        AppTestSupport.waitFor(() -> herbs.getChildCount() == 2);
        assertEquals("黄芪 20g", text(herbs.getChildAt(0), R.id.tv_medicine_name));
    }

    @Test
    public void unclassifiedTemplatesPickedAgainAfterOneIsUnticked() throws Exception {
        // three of the doctor's templates with no form (未分类): 甲方 and 乙方 share 黄芪, 甲方 and 丙方 党参
        List<JsonObject> own = new ArrayList<>();
        own.add(template("甲方", 81, "黄芪", 30, 82, "党参", 15));
        own.add(template("乙方", 81, "黄芪", 20, 83, "白术", 10));
        own.add(template("丙方", 83, "白术", 12, 82, "党参", 9));
        try {
            Activity templates = openTemplates();
            // 我的处方, the 未分类 page: all three ticked, then 下一步 takes their herbs to the picker
            tap(templates.findViewById(R.id.tv_my_prescription));
            ((TabLayout) templates.findViewById(R.id.tablayout)).getTabAt(1).select();
            settle();
            View page = page((FragmentActivity) templates, TemplateSelectFragment.class);
            RecyclerView list = page.findViewById(R.id.item_recyclerview);
            for (String name : new String[]{"甲方", "乙方", "丙方"}) {
                tap(row(list, name).findViewById(R.id.linear_item));
            }
            tap(page.findViewById(R.id.tv_common_prescription_next));
            assertEquals("[党参 9.0, 白术 10.0, 黄芪 20.0]", picked(next(templates, AddMedicineActivity.class)));
            // back from the picker, 丙方 unticked: only 甲方 and 乙方 go, 党参 at 甲方's 15
            tap(row(list, "丙方").findViewById(R.id.linear_item));
            tap(page.findViewById(R.id.tv_common_prescription_next));
            assertEquals("[党参 15.0, 白术 10.0, 黄芪 20.0]", picked(next(templates, AddMedicineActivity.class)));
        } finally {
            for (JsonObject t : own) {
                AppTestSupport.server().store().remove("template", t);
            }
        }
    }

    @Test
    public void untickedTemplateLeavesTheHerbs() throws Exception {
        // a second shared template, with 黄芪 as 补中益气汤 (黄芪 18 g, 党参 9 g) has it
        JsonObject other = JsonParser.parseString("{name: 玉屏风散, handleType: liquid, handleTypeCN: 汤剂, diagnosis: 表虚自汗,"
                + " content: '[{\"id\":81,\"medicineName\":\"黄芪\",\"medicineNum\":30.0,\"unit\":\"g\"},"
                + "{\"id\":83,\"medicineName\":\"白术\",\"medicineNum\":12.0,\"unit\":\"g\"}]'}").getAsJsonObject();
        AppTestSupport.server().store().add("template", other, null);
        try {
            Activity templates = openTemplates();
            tap(templates.findViewById(R.id.tv_system_prescription));
            View page = page((FragmentActivity) templates, CommonPrescriptionSelectFragment.class);
            RecyclerView list = page.findViewById(R.id.item_recyclerview);
            // both ticked: the shared 黄芪 at the smaller dose
            tap(row(list, "补中益气汤").findViewById(R.id.linear_item));
            tap(row(list, "玉屏风散").findViewById(R.id.linear_item));
            tap(page.findViewById(R.id.tv_common_prescription_next));
            assertEquals("[党参 9.0, 白术 12.0, 黄芪 18.0]", picked(next(templates, AddMedicineActivity.class)));
            // back from the picker, 补中益气汤 unticked: 玉屏风散's herbs alone, at its doses
            tap(row(list, "补中益气汤").findViewById(R.id.linear_item));
            tap(page.findViewById(R.id.tv_common_prescription_next));
            assertEquals("[白术 12.0, 黄芪 30.0]", picked(next(templates, AddMedicineActivity.class)));
        } finally {
            AppTestSupport.server().store().remove("template", other);
        }
    }

    /** The prescription editor of 陈大海's record, opened from the dosage menu's first form, loaded. */
    private static Activity openEditor() throws Exception {
        MainActivity main = startAsDoctor();
        Activity dosage = clickAndOpen(main, main.findViewById(R.id.iv_online_appoint));
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        AppTestSupport.waitFor(() -> menu.getChildCount() > 1);
        Activity choice = clickAndOpen(dosage, menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img_show));
        Activity editor = clickAndOpen(choice, row(choice.findViewById(R.id.choice_prescription_recy), "陈大海")
                .findViewById(R.id.choice_prescription_relative));
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0 && idle());
        return editor;
    }

    /** The templates screen, opened from the editor's first prescription with its first form chosen. */
    private static Activity openTemplates() throws Exception {
        Activity editor = openEditor();
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rcy_medicine_type)).getChildAt(0).findViewById(R.id.tv_type).performClick();
        return clickAndOpen(editor, rows.getChildAt(0).findViewById(R.id.tv_prescription_template));
    }

    /** Stores a template of the doctor with no form, as template/add keeps it: its name and two herbs. */
    private static JsonObject template(String name, int id1, String herb1, int dose1, int id2, String herb2, int dose2)
            throws Exception {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("handleType", "common");
        t.addProperty("content", "[{\"id\":" + id1 + ",\"medicineName\":\"" + herb1 + "\",\"medicineNum\":" + dose1
                + ",\"unit\":\"g\",\"kind\":\"0\"},{\"id\":" + id2 + ",\"medicineName\":\"" + herb2
                + "\",\"medicineNum\":" + dose2 + ",\"unit\":\"g\",\"kind\":\"0\"}]");
        return AppTestSupport.server().store().add("template", t, "YS10001");
    }

    /** The herbs and doses that the picker is opened with, sorted by name. */
    @SuppressWarnings("unchecked")
    private static String picked(Intent picker) {
        List<String> herbs = new ArrayList<>();
        for (GetAllMedicineResponse.DataBean herb : (List<GetAllMedicineResponse.DataBean>) picker.getSerializableExtra("medicineList")) {
            herbs.add(herb.getName() + " " + herb.getMedicinalNum());
        }
        Collections.sort(herbs);
        return herbs.toString();
    }

    private void stored(String memberNo, String name, String time, String diagnosis, String herb1, int dose1,
                        String herb2, int dose2) throws Exception {
        added.add(storedPrescription(memberNo, name, time, diagnosis, herb1, dose1, herb2, dose2));
    }

    /** Stores a prescription record of the doctor as record/create keeps it: the patient, its day, diagnosis and a decoction of two herbs. */
    public static JsonObject storedPrescription(String memberNo, String name, String time, String diagnosis, String herb1,
                                                int dose1, String herb2, int dose2) throws Exception {
        JsonObject rec = JsonParser.parseString("{\"memberNo\": \"" + memberNo + "\", \"memberName\": \"" + name
                + "\", \"createTimeStr\": \"" + time + "\", \"handleStatus\": \"complete\", \"sickState\": {\"diagnosis\": \""
                + diagnosis + "\"}, \"prescriptions\": [{\"handleType\": \"liquid\", \"handleTypeCN\": \"汤剂\", \"list\": ["
                + "{\"id\": 81, \"medicineName\": \"" + herb1 + "\", \"medicineNum\": " + dose1 + ", \"unit\": \"g\"}, "
                + "{\"id\": 82, \"medicineName\": \"" + herb2 + "\", \"medicineNum\": " + dose2 + ", \"unit\": \"g\"}]}]}").getAsJsonObject();
        return AppTestSupport.server().store().add("record", rec, "YS10001");
    }

    /** The patient's (0) or the history (1) list, null while it isn't added. */
    private static RecyclerView list(Activity templates, int which) {
        List<PrescriptionHistoryFragment> lists = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) templates).getSupportFragmentManager().getFragments()) {
            if (f instanceof PrescriptionHistoryFragment) {
                lists.add((PrescriptionHistoryFragment) f);
            }
        }
        return lists.size() <= which || lists.get(which).getView() == null ? null
                : lists.get(which).getView().findViewById(R.id.item_recyclerview);
    }

    /** The rows of the patient's (0) or the history (1) list: time, diagnosis, form and herbs. */
    private static String shown(Activity templates, int which) {
        RecyclerView list = list(templates, which);
        if (list == null) {
            return ""; // not added yet
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_title_time) == null) {
                continue; // the footer while a next page loads
            }
            sb.append(text(row, R.id.tv_title_time)).append(' ')
                    .append(text(row, R.id.tv_effect_content)).append(' ')
                    .append(text(row, R.id.dosageForm)).append(' ')
                    .append(text(row, R.id.tv_prescription_content)).append('\n');
        }
        return sb.toString();
    }
}
