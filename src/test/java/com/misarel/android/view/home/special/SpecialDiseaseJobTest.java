package com.misarel.android.view.home.special;

import static com.misarel.android.SpecialJobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.AddMedicineActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class SpecialDiseaseJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = startMain("13800000001");
        tap(main.findViewById(R.id.iv_home_look_appoint));
        SpecialDiseaseActivity list = open(main, SpecialDiseaseActivity.class);
        System.out.println("TYPES\n" + rows(list.findViewById(R.id.special_home_type)));
        tap(row(list.findViewById(R.id.special_home_type), "我的专方").findViewById(R.id.choice_prescription_linear1));
        tap(list.findViewById(R.id.tv_toolbar_right));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        AddSpecialActivity add = open(list, AddSpecialActivity.class);
        tap(add.findViewById(R.id.tv_commit_prescription));
        assertEquals("请填写专方名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tv_special_name)).setText("健脾益气方");
        ((EditText) add.findViewById(R.id.et_diagnosis)).setText("脾胃气虚");
        tap(row(add.findViewById(R.id.rcy_medicine_type), "汤剂").findViewById(R.id.tv_type));
        tap(add.findViewById(R.id.tv_edit_medicine_list));
        AddMedicineActivity picker = open(add, AddMedicineActivity.class);
        EditText search = picker.findViewById(R.id.et_medicine_input);
        RecyclerView found = picker.findViewById(R.id.rv_search_medicinal);
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        String[][] herbs = {{"黄芪", "30"}, {"dangshen", "15"}};
        for (int i = 0; i < herbs.length; i++) {
            search.setText(herbs[i][0]);
            AppTestSupport.waitFor(() -> found.getChildCount() > 0);
            found.getChildAt(0).findViewById(R.id.ll_item).performClick();
            int n = i + 1;
            AppTestSupport.waitFor(() -> picked.getChildCount() >= n);
            ((EditText) picked.getChildAt(i).findViewById(R.id.et_item_medicine_num)).setText(herbs[i][1]);
        }
        tap(picker.findViewById(R.id.tv_toolbar_right));
        System.out.println("PICK " + picker.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) add.findViewById(R.id.et_medicine_ml)).setText("200");
        ((EditText) add.findViewById(R.id.et_medicine_everyday)).setText("2");
        tap(add.findViewById(R.id.tv_yes_decoct));
        ((EditText) add.findViewById(R.id.et_input_amount)).setText("20");
        System.out.println("FEES " + texts(add.findViewById(R.id.tv_prescription_money_discount)) + "|" + texts(add.findViewById(R.id.tv_all_mony)));
        tap(add.findViewById(R.id.tv_commit_prescription));
        System.out.println("SAVE1 " + ShadowToast.getTextOfLatestToast());
        System.out.println("DIALOG " + (ShadowDialog.getLatestDialog() == null ? null : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) + " fin " + add.isFinishing());
        System.out.println("STORE " + AppTestSupport.server().store().all("doctor/zf"));
    }
}
