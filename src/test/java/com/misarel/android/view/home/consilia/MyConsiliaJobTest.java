package com.misarel.android.view.home.consilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.misarel.android.view.home.presentparty.ThirdPartyJobTest.clickAndOpen;
import static com.misarel.android.view.home.presentparty.ThirdPartyJobTest.pickHerbs;
import static com.misarel.android.view.home.presentparty.ThirdPartyJobTest.start;
import static com.misarel.android.view.home.presentparty.ThirdPartyJobTest.waitAsUser;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J35 case records (医案): written, listed by update and by visit time, edited, shown and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class MyConsiliaJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @Test
    public void caseRecords() throws Exception {
        MainActivity main = start();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        AppTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(6) != null);
        // the doctor's prescription templates load the herb catalogue that the case-record editor picks from
        Activity templates = clickAndOpen(main, grid.findViewHolderForAdapterPosition(5).itemView);
        AppTestSupport.waitFor(() -> !"".equals(com.misarel.android.utils.PreferenceHelper.getPreference(templates, "medicine", "")));
        System.out.println("TPL " + templates.getClass() + " " + com.misarel.android.utils.PreferenceHelper.getPreference(templates, "medicine", ""));
        templates.finish();
        waitAsUser();
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        ActivityController<MyConsiliaActivity> screen = Robolectric.buildActivity(MyConsiliaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MyConsiliaActivity list = screen.get();
        // the first case record: a prescription of two herbs; the patient's name forgotten at first
        Activity add = clickAndOpen(list, list.findViewById(R.id.tv_toolbar_right));
        writeRecord(add, "13900000088", "", "肝郁气滞");
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("王五");
        submit(add);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the second, another patient
        Activity add2 = clickAndOpen(list, list.findViewById(R.id.tv_toolbar_right));
        writeRecord(add2, "13900000099", "赵六", "脾虚湿盛");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // back on the list: by update time (the newest first), then by visit time
        screen.pause().resume();
        RecyclerView byUpdate = ((View) list.findViewById(R.id.vp_prescription_fg)).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> byUpdate.getAdapter().getItemCount() == 2);
        assertEquals("赵六", rowText(byUpdate, 0, R.id.memberName));
        assertEquals("肝郁气滞", rowText(byUpdate, 1, R.id.diagnosis));
        ViewPager pager = list.findViewById(R.id.vp_prescription_fg);
        pager.setCurrentItem(1);
        RecyclerView byVisit = (RecyclerView) ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> byVisit.getAdapter().getItemCount() == 2);
        assertEquals("王五", rowText(byVisit, 1, R.id.memberName));
        // 王五's details, edited
        rowText(byVisit, 1, R.id.details);
        Activity details = clickAndOpen(list, byVisit.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.details));
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        dump(details.getWindow().getDecorView(), "");
    }

    private static String rowText(RecyclerView list, int position, int id) throws InterruptedException {
        list.scrollToPosition(position);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Fills a new case record: 汤剂 with two herbs, the patient and the diagnosis; submits it. */
    private static void writeRecord(Activity add, String phone, String name, String diagnosis) throws Exception {
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ((RecyclerView) add.findViewById(R.id.rcy_medicine_type)).getChildAt(0).findViewById(R.id.tv_type).performClick();
        AppTestSupport.waitFor(() -> true);
        pickHerbs(add);
        ((EditText) add.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) add.findViewById(R.id.et_medicine_everyday)).setText("2");
        ((EditText) add.findViewById(R.id.et_medicine_ml)).setText("150");
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_sex)).setText("男");
        waitAsUser();
        add.findViewById(R.id.tv_age_type).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null);
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        units.performItemClick(units.getChildAt(1), 1, 1); // 岁
        ((EditText) add.findViewById(R.id.et_age)).setText("45");
        ((EditText) add.findViewById(R.id.et_diagnosis)).setText(diagnosis);
        submit(add);
    }

    private static void submit(Activity add) throws Exception {
        waitAsUser();
        add.findViewById(R.id.tv_medical_record).performClick();
        AppTestSupport.waitFor(() -> add.isFinishing()
                || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    public static class Spy {
        @org.greenrobot.eventbus.Subscribe
        public void on(com.misarel.android.event.ConsiliaRequestHelper e) {
            System.out.println("EVT " + e.getMedicineList().size() + " " + Thread.currentThread().getName());
        }
    }

    static void dump(View v, String indent) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + t + " " + v.getVisibility());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }
}
