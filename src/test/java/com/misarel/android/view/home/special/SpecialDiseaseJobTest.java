package com.misarel.android.view.home.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J44 special formulas: by department, a formula's detail, its sales records, the poster background. */
@RunWith(RobolectricTestRunner.class)
public class SpecialDiseaseJobTest extends JobSteps {

    @After
    public void endSession() {
        closeAll();
    }

    @Test
    public void formulasByDepartmentDetailSalesAndPosterBackground() throws Exception {
        MainActivity main = startAsDoctor("13800000001");
        tap(main.findViewById(R.id.iv_home_look_appoint));
        SpecialDiseaseActivity list = open(main, SpecialDiseaseActivity.class);
        RecyclerView types = list.findViewById(R.id.special_home_type);
        RecyclerView formulas = list.findViewById(R.id.special_home_list);
        assertEquals("我的专方  \n内科  \n妇科  \n  \n", rows(types));
        // the public formulas of a department, and one's detail
        tap(row(types, "内科").findViewById(R.id.choice_prescription_linear1));
        View row = row(formulas, "安神助眠方");
        assertEquals("¥68.00 失眠 养心安神", texts(row.findViewById(R.id.zf_home_list_price))
                + texts(row.findViewById(R.id.zf_home_list_diagnosis_title)) + texts(row.findViewById(R.id.zf_home_list_bewrite)).trim());
        tap(row.findViewById(R.id.ll_show));
        ZfDetailActivity detail = open(list, ZfDetailActivity.class);
        assertEquals("安神助眠方 李时明 汤剂, 共7剂", texts(detail.findViewById(R.id.zf_home_list_title))
                + texts(detail.findViewById(R.id.zf_home_list_doctorName)) + texts(detail.findViewById(R.id.zf_home_list_specifications)).trim());
        // the doctor's own formula: its sales this month
        tap(row(types, "我的专方").findViewById(R.id.choice_prescription_linear1));
        assertEquals("正常", texts(row(formulas, "调经止痛方").findViewById(R.id.zf_my_list_state)).trim());
        tap(row(formulas, "调经止痛方").findViewById(R.id.zf_my_list_num));
        UseDetailActivity sales = open(list, UseDetailActivity.class);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month.replace("-", "年") + "月 2", texts(sales.findViewById(R.id.tv_show_date))
                + texts(sales.findViewById(R.id.tv_pay_month_money)).trim());
        String sold = rows(sales.findViewById(R.id.item_recyclerview));
        assertTrue(sold, sold.matches("(?s) *112.00 " + month + "-\\d\\d [0-9:]{8} 陈大海 *\\n *56.00 " + month + "-\\d\\d [0-9:]{8} 张小红 *\\n"));
        // the poster background: none chosen is refused, then the second shown is chosen
        tap(row(formulas, "调经止痛方").findViewById(R.id.tv_popupwindow_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_link_timeline));
        SpecialBgActivity background = open(list, SpecialBgActivity.class);
        tap(background.findViewById(R.id.tv_commit_prescription));
        assertEquals("请选择海报背景图", ShadowToast.getTextOfLatestToast());
        tap(row(background.findViewById(R.id.recyclerView), "模板2").findViewById(R.id.ll_layout));
        tap(background.findViewById(R.id.tv_commit_prescription));
        Intent chosen = shadowOf(background).getResultIntent();
        assertEquals("zf/bg_green.png #2E7D32 120,300", chosen.getStringExtra("bitmap") + " "
                + chosen.getStringExtra("bgColor") + " " + chosen.getStringExtra("location"));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("zf/bg_green.png", PreferenceHelper.getPreference(context, "24301bg", ""));
    }
}
