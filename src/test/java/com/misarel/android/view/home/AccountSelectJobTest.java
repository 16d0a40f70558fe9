package com.misarel.android.view.home;

import static com.misarel.android.view.user.Screens.names;
import static com.misarel.android.view.user.Screens.open;
import static com.misarel.android.view.user.Screens.returnResult;
import static com.misarel.android.view.user.Screens.row;
import static com.misarel.android.view.user.Screens.settle;
import static com.misarel.android.view.user.Screens.startMain;
import static com.misarel.android.view.user.Screens.tap;
import static com.misarel.android.view.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.server.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J22: in the prescription editor the doctor picks a patient, adds a family member of his and picks that member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class AccountSelectJobTest {
    private static StandInServer server;
    private static String otherServer;

    @BeforeClass
    public static void startServer() throws Exception {
        otherServer = System.getProperty(BaseApplication.SERVER_PROPERTY);
        server = AppTestSupport.server();
    }

    /**
     * This config's sandbox starts a server stand-in of its own and points the JVM-wide setting at it:
     * the tests of the other sandbox (whose IM stand-in reads the setting at each sync) get theirs back.
     */
    @AfterClass
    public static void giveBackTheServerSetting() {
        if (otherServer != null) {
            System.setProperty(BaseApplication.SERVER_PROPERTY, otherServer);
        }
    }

    @After
    public void removeMembers() {
        for (JsonObject member : server.store().visible("member", "YS10001")) {
            server.store().remove("member", member);
        }
    }

    @Test
    public void aFamilyMemberIsAddedStoredAndPickedForThePrescription() throws Exception {
        MainActivity main = startMain();
        // home: online prescription -> herbal -> a new patient's prescription
        tap(main.findViewById(R.id.iv_online_appoint));
        SelectiveDosageActivity dosage = open(main, SelectiveDosageActivity.class);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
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
        tap(row(rows, "陈大海"));
        returnResult(patients, editor);
        assertEquals("陈大海", text(editor, R.id.et_name));
        // his family: a member is added (a name is required) ...
        tap(editor.findViewById(R.id.ll_select_user));
        AccountSelectActivity family = open(editor, AccountSelectActivity.class);
        tap(family.findViewById(R.id.tv_toolbar_right));
        AddAccountActivity add = open(family, AddAccountActivity.class);
        ((EditText) add.findViewById(R.id.et_sui)).setText("8");
        tap(add.findViewById(R.id.btn_confirm));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("陈小海");
        ((EditText) add.findViewById(R.id.et_relative)).setText("儿子");
        ((EditText) add.findViewById(R.id.et_yue)).setText("6");
        ((EditText) add.findViewById(R.id.et_height)).setText("130");
        ((RadioButton) add.findViewById(R.id.nan)).setChecked(true);
        tap(add.findViewById(R.id.btn_confirm));
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<JsonObject> stored = server.store().visible("member", "YS10001");
        assertEquals(1, stored.size());
        assertEquals("M30002", stored.get(0).get("memberNo").getAsString());
        assertEquals("102", stored.get(0).get("ageMonth").getAsString());
        returnResult(add, family);
        // ... listed, and picked: the editor carries him
        RecyclerView members = family.findViewById(R.id.rl_list);
        assertEquals("9岁", text(row(members, "陈小海"), R.id.tv_age));
        assertEquals("儿子", text(row(members, "陈小海"), R.id.tv_relative));
        tap(row(members, "陈小海").findViewById(R.id.ll_item));
        assertTrue(family.isFinishing());
        returnResult(family, editor);
        assertEquals("陈小海", text(editor, R.id.et_name));
        assertEquals("男", text(editor, R.id.et_sex));
        assertEquals("9", text(editor, R.id.et_age));
        assertEquals("130", text(editor, R.id.height));
    }
}
