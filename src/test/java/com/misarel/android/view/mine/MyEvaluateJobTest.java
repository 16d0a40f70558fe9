/*
 * Opens the evaluations screen from the Mine tab and checks its scores, per-rating counts and
 * filtered lists against the three evaluations the test server holds. It then files an appeal on
 * the bad one through a popup form. The stored comment record is fetched first so the test can
 * read what the appeal wrote, and the finally block puts it back to its normal state for later
 * tests.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The patients' evaluations: scores, the lists by rating, an appeal, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyEvaluateJobTest extends JobSteps {

    @Test
    public void scoresAndListsComeFromTheStoredEvaluationsAndAnAppealIsStored() throws Exception {
        JsonObject bad = server.store().find("doctor/comment", "id", "2623");
        try {
            MainActivity main = startMine();
            tap(main.findViewById(R.id.tv_mine_my_integral));
            MyEvaluateActivity evaluations = open(main, MyEvaluateActivity.class);
            // the means of the three stored evaluations (10/9/8, 6/5/4, 3/2/1) and a count per rating
            assertEquals("5.3", text(evaluations, R.id.tv_sumScore));
            assertEquals("6.3", text(evaluations, R.id.tv_inquiryScore));
            assertEquals("4.3", text(evaluations, R.id.tv_effectScore));
            assertEquals("全部评价（3）", text(evaluations, R.id.tv_allCount));
            assertEquals("好评（1）", text(evaluations, R.id.tv_goodCount));
            assertEquals("中评（1）", text(evaluations, R.id.tv_commonCount));
            assertEquals("差评（1）", text(evaluations, R.id.tv_badCount));
            RecyclerView list = evaluations.findViewById(R.id.rcv_evaluate);
            assertEquals(3, list.getAdapter().getItemCount());
            // Tapping a count filters the list to that rating; the good rating leaves one row.
            tap(evaluations.findViewById(R.id.tv_goodCount));
            assertEquals(1, list.getAdapter().getItemCount());
            row(list, "用户评价：看得很仔细，药也有效");

            // the bad one is appealed: an empty reason is refused, then the reason is sent
            tap(evaluations.findViewById(R.id.tv_badCount));
            View row = row(list, "用户评价：等了很久");
            assertEquals("差评", ((TextView) row.findViewById(R.id.tv_level)).getText().toString());
            tap(row.findViewById(R.id.tv_appeal));
            PopupWindow appeal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ViewGroup form = (ViewGroup) appeal.getContentView();
            // The popup's views are found by position: the reason field is the form's second
            // child, and submit is the second child of the form's third child.
            View submit = ((ViewGroup) form.getChildAt(2)).getChildAt(1);
            tap(submit);
            assertEquals("请输入申诉理由", ShadowToast.getTextOfLatestToast());
            ((EditText) form.getChildAt(1)).setText("患者未按时服药，与诊疗无关");
            tap(submit);
            assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
            // A successful submit closes the popup, and the shared record now holds status appeal
            // and the reason text.
            assertFalse(appeal.isShowing());
            assertEquals("appeal", bad.get("status").getAsString());
            assertEquals("患者未按时服药，与诊疗无关", bad.get("appeal").getAsString());

            // the list loaded again shows the appeal under way
            tap(evaluations.findViewById(R.id.tv_allCount));
            tap(evaluations.findViewById(R.id.tv_badCount));
            row = row(list, "用户评价：等了很久");
            assertEquals("申诉中", ((TextView) row.findViewById(R.id.tv_appeal)).getText().toString());
            // While an appeal is under way the button reads 申诉中 and is disabled, so the row cannot
            // send a second appeal.
            assertFalse(row.findViewById(R.id.tv_appeal).isEnabled());
        } finally {
            // All three fields are reset so the record matches its normal state again for other
            // tests.
            bad.addProperty("status", "common");
            bad.addProperty("statusCN", "正常");
            bad.remove("appeal");
        }
    }
}
