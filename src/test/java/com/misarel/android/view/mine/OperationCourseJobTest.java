/*
 * Takes a logged-in doctor from the Mine tab through the course videos, customer service,
 * vouchers, points and performance screens, all in one test. Most screens open straight from the
 * main activity. The video player opens from the course list, and the points summary and its
 * detail open one after the other from the points list. Checks read each screen's views, the
 * latest toast and the latest dialog.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.mine.player.MineIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help and extras from the Mine tab: course videos, customer service, vouchers, points, performance. */
@RunWith(RobolectricTestRunner.class)
public class OperationCourseJobTest extends JobSteps {

    @Test
    public void helpScreensShowTheStoredVideosServiceVouchersAndPoints() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_mine));

        // the course videos: an empty search is refused, a word filters, a row opens the plain player
        OperationCourseActivity courses =
                open(main, main.findViewById(R.id.tv_mine_operation_course), OperationCourseActivity.class);
        RecyclerView list = courses.findViewById(R.id.item_recyclerview);
        row(list, "开方流程");
        row(list, "患者管理");
        // The search box is still empty here, so tapping search gives a toast and does not filter.
        tap(courses.findViewById(R.id.iv_operation_course));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) courses.findViewById(R.id.et_operation_course)).setText("添加患者");
        tap(courses.findViewById(R.id.iv_operation_course));
        // The word leaves one video. The next lines show it is the one titled 患者管理, so the match
        // comes from its content text, not its title.
        assertEquals(1, list.getAdapter().getItemCount());
        VedioPlayerActivity player =
                open(courses, row(list, "患者管理"), VedioPlayerActivity.class);
        assertEquals("如何添加患者并分组", ((TextView) player.findViewById(R.id.tv_vedio_content)).getText().toString());

        // the doctor's assistant is the salesman who looks after the doctor
        CustomerServiceActivity service =
                open(main, main.findViewById(R.id.tv_mine_operation_service), CustomerServiceActivity.class);
        assertEquals("我的助理:13800000002", ((TextView) service.findViewById(R.id.assistant)).getText().toString());

        VoucherListActivity vouchers =
                open(main, main.findViewById(R.id.tv_mine_my_voucher), VoucherListActivity.class);
        RecyclerView voucherList = vouchers.findViewById(R.id.lv_list);
        row(voucherList, "满100");
        row(voucherList, "无门槛5");

        // points: the list, the order behind one, and the summary with its detail
        MineIntegralActivity points =
                open(main, main.findViewById(R.id.mine_integral), MineIntegralActivity.class);
        RecyclerView pointList = points.findViewById(R.id.lv_list);
        row(pointList, "+ 30");
        // Tapping the item view of the payment row opens a dialog, and the order number is looked
        // for anywhere in its decor view.
        tap(row(pointList, "支付:经方入门").findViewById(R.id.item));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "KC20260001"));
        MyIntegralActivity summary =
                open(points, points.findViewById(R.id.tv_toolbar_right), MyIntegralActivity.class);
        IntegralDetailActivity detail =
                open(summary, summary.findViewById(R.id.tv_intefral_detail), IntegralDetailActivity.class);
        row(detail.findViewById(R.id.item_recyclerview), "邀请用户入驻");

        MyPerformanceActivity performance =
                open(main, main.findViewById(R.id.tv_mine_my_performance), MyPerformanceActivity.class);
        // The performance screen is only checked to open and stay open.
        assertFalse(performance.isFinishing());
    }
}
