/*
 * A Robolectric job where a doctor goes from home through the dosage menu and "new user" into the
 * prescription editor, picks a patient, then opens his family screen to add and pick a member. The
 * member's form is validated, stored and listed, and picking the member closes the family screen
 * and fills the editor's name, sex, age and height. The `@Config` swaps in the in-memory medicine
 * cache shadow and instruments the database package. The `@After` method removes every member the
 * doctor sees, so each run starts with none and the exactly-one count holds on reruns.
 */
package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** In the prescription editor the doctor picks a patient, adds a family member of his and picks that member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class AccountSelectJobTest extends JobSteps {

    @After
    public void removeMembers() {
        // Removes each stored member visible to this doctor's number after every test.
        for (JsonObject member : server.store().visible("member", "YS10001")) {
            server.store().remove("member", member);
        }
    }

    @Test
    public void aFamilyMemberIsAddedStoredAndPickedForThePrescription() throws Exception {
        MainActivity main = startAsDoctor();
        // home: online prescription -> herbal -> a new patient's prescription
        tap(main.findViewById(R.id.iv_online_appoint));
        SelectiveDosageActivity dosage = open(main, SelectiveDosageActivity.class);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        // Waits until more than one menu item is laid out, so position 0's holder exists before it
        // is tapped.
        AppTestSupport.waitFor(() -> menu.getChildCount() > 1);
        tap(menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img_show));
        ChoicePrescriptionActivity choice = open(dosage, ChoicePrescriptionActivity.class);
        tap(choice.findViewById(R.id.tv_new_user));
        RootpageActivity editor = open(choice, RootpageActivity.class);
        // the patient from the doctor's patients
        tap(editor.findViewById(R.id.ll_select_account));
        UserActivity patients = open(editor, UserActivity.class);
        RecyclerView rows = patients.findViewById(R.id.item_recyclerview);
        assertTrue(names(rows).contains("陈大海"));
        // Picks the patient's row by its shown name rather than by position.
        tap(row(rows, "陈大海"));
        // Hands the patient screen's result back to the editor, which fills its name field from
        // it.
        back(editor, patients);
        assertEquals("陈大海", text(editor, R.id.et_name));
        // his family: a member is added (a name is required) ...
        tap(editor.findViewById(R.id.ll_select_user));
        AccountSelectActivity family = open(editor, AccountSelectActivity.class);
        tap(family.findViewById(R.id.tv_toolbar_right));
        AddAccountActivity add = open(family, AddAccountActivity.class);
        ((EditText) add.findViewById(R.id.et_sui)).setText("8");
        // Only the years are filled at this point, so confirm is refused for the missing name.
        tap(add.findViewById(R.id.btn_confirm));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("陈小海");
        ((EditText) add.findViewById(R.id.et_relative)).setText("儿子");
        ((EditText) add.findViewById(R.id.et_yue)).setText("6");
        ((EditText) add.findViewById(R.id.et_height)).setText("130");
        ((RadioButton) add.findViewById(R.id.nan)).setChecked(true);
        tap(add.findViewById(R.id.btn_confirm));
        // Waits for the save to finish before the toast and the store are read.
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<JsonObject> stored = server.store().visible("member", "YS10001");
        assertEquals(1, stored.size());
        assertEquals("M30002", stored.get(0).get("memberNo").getAsString());
        // The stored age in months is 8 years × 12 + 6 months = 102.
        assertEquals("102", stored.get(0).get("ageMonth").getAsString());
        back(family, add);
        // ... listed, and picked: the editor carries him
        RecyclerView members = family.findViewById(R.id.rl_list);
        // The list shows the 102 months as "9岁".
        assertEquals("9岁", text(row(members, "陈小海"), R.id.tv_age));
        assertEquals("儿子", text(row(members, "陈小海"), R.id.tv_relative));
        // Tapping the item picks the member and closes the family screen.
        tap(row(members, "陈小海").findViewById(R.id.ll_item));
        assertTrue(family.isFinishing());
        back(editor, family);
        assertEquals("陈小海", text(editor, R.id.et_name));
        // Sex comes from the checked `nan` radio button; age and height are carried as entered.
        assertEquals("男", text(editor, R.id.et_sex));
        assertEquals("9", text(editor, R.id.et_age));
        assertEquals("130", text(editor, R.id.height));
    }
}
