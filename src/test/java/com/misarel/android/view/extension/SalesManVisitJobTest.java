package com.misarel.android.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Visits: a doctor searched and one added, two visits planned, one cancelled with a reason;
 * the plan and record lists show them. Recording a visit as made stops at its photo: the
 * watermark of ImageFileUtil.addWatermark has a blank colour (a hidden string), so the photo step throws.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesManVisitJobTest extends JobSteps {

    @Test
    public void twoVisitsPlannedWithASearchedAndAnAddedDoctorAndOneCancelled() throws Exception {
        StandInServer server = AppTestSupport.server();
        SalesManActivity home = startAsSalesman();
        tile(home, 4);
        SalesManVisitActivity visits = open(home);

        // a visit to a doctor the salesman adds: the content is required first
        tap(visits, R.id.tv_add_visit);
        SalesManAddVisitActivity plan = open(visits);
        tap(plan, R.id.tv_finish);
        assertEquals("请输入拜访内容", ShadowToast.getTextOfLatestToast());
        tap(plan, R.id.ll_visit_doctor);
        SalesManSearchDoctorActivity pick = open(plan);
        tap(pick, R.id.tv_add_doctor);
        SalesManAddDoctorActivity add = open(pick);
        type(add, R.id.et_search_doctor, "周济仁");
        type(add, R.id.et_search_hospital, "拱墅区社区卫生服务中心");
        tap(add, R.id.tv_commit);
        assertEquals("请选择医生性别", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.ll_select_sex);
        tapDialog("确定");
        tap(add, R.id.tv_commit);
        assertTrue(add.isFinishing());
        back(pick, add);
        back(plan, pick);
        assertEquals("周济仁", text(plan, R.id.et_name));
        planFor(plan, "介绍膏方节活动");
        back(visits, plan);

        // a visit to a doctor found by name
        tap(visits, R.id.tv_add_visit);
        plan = open(visits);
        tap(plan, R.id.ll_visit_doctor);
        pick = open(plan);
        RecyclerView found = pick.findViewById(R.id.rv_list);
        assertEquals(4, found.getAdapter().getItemCount()); // three under the salesman, one added
        search((EditText) pick.findViewById(R.id.et_search), "张明");
        assertEquals(1, found.getAdapter().getItemCount());
        tap(row(found, 0).findViewById(R.id.ll_info));
        back(plan, pick);
        assertEquals("张明远", text(plan, R.id.et_name));
        planFor(plan, "回访处方用药反馈");
        back(visits, plan);

        // both plans are stored and listed, waiting
        List<JsonObject> stored = server.store().visible("repere/visit", "YW20001");
        assertEquals(2, stored.size());
        assertTrue(stored.get(0).get("doctorNo").getAsString().startsWith("VD"));
        assertEquals("YS10002", stored.get(1).get("doctorNo").getAsString());
        RecyclerView waiting = list(visits, 0);
        assertEquals(2, waiting.getAdapter().getItemCount());
        assertEquals("张明远", text(row(waiting, 0), R.id.tv_name));
        assertEquals(2, list(visits, 1).getAdapter().getItemCount());

        // his visit record: making the visit needs its result, then a photo
        tap(row(waiting, 0).findViewById(R.id.ll_info));
        SalesManVisitRecordActivity record = open(visits);
        RecyclerView made = record.findViewById(R.id.item_recyclerview);
        assertEquals("(待拜访)", text(row(made, 0), R.id.tv_status));
        tap(row(made, 0).findViewById(R.id.tv_start));
        SalesManWaitVisitActivity visit = open(record);
        assertEquals("张明远", text(visit, R.id.tv_name));
        tap(visit, R.id.tv_commit);
        assertEquals("请选择拜访结果", ShadowToast.getTextOfLatestToast());
        tap(visit, R.id.tv_select_type);
        tapDialog("确定");
        tap(visit, R.id.tv_online);
        tapDialog("确定");
        assertEquals("拜访成功", text(visit, R.id.tv_select_type));
        tap(visit, R.id.tv_commit);
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // cancelled instead, with a reason
        tap(row(made, 0).findViewById(R.id.tv_cancel));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_reason)).setText("医生临时出诊");
        tapDialog("确定");
        assertEquals("(已取消)", text(row(made, 0), R.id.tv_status));
        assertEquals("医生临时出诊", text(row(made, 0), R.id.tv_info));
        assertEquals("CANCEL", stored.get(1).get("status").getAsString());
    }

    /** Types the content, picks today and the first period offered, and saves the plan. */
    private static void planFor(SalesManAddVisitActivity plan, String content) throws Exception {
        type(plan, R.id.et_content, content);
        tap(plan, R.id.ll_select_time);
        tapDialog("确定");
        tapDialog("确定");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(text(plan, R.id.tv_time).startsWith(today));
        tap(plan, R.id.tv_finish);
        assertTrue(plan.isFinishing());
    }

    private static RecyclerView list(SalesManVisitActivity visits, int page) throws InterruptedException {
        settle();
        Fragment fragment = visits.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.item_recyclerview);
    }
}
