/*
 * Shows a menu of three report entries and opens the day, week or month report-writing screen for
 * whichever entry is tapped. The fragment itself is the click listener for all three rows, so
 * initView wires the rows and onClick routes each tap by view id.
 */
package com.misarel.android.view.extension.salesman;

import android.content.Intent;
import android.view.View;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.view.extension.SalesManWriteDayReportActivity;
import com.misarel.android.view.extension.SalesManWriteMonthReportActivity;
import com.misarel.android.view.extension.SalesManWriteWeekReportActivity;

public class ReportMenuFragment extends BaseLazyFragment implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_write_report;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // rootView comes from the base class and is ready by the time initView runs. All three
        // rows share this fragment as their listener, so onClick must tell them apart by id.
        rootView.findViewById(R.id.ll_day_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_week_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_month_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case only starts an activity and waits for no result; an id not wired in initView
        // falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.ll_day_report:
                startActivity(new Intent(getActivity(), SalesManWriteDayReportActivity.class));
                break;
            case R.id.ll_week_report:
                startActivity(new Intent(getActivity(), SalesManWriteWeekReportActivity.class));
                break;
            case R.id.ll_month_report:
                startActivity(new Intent(getActivity(), SalesManWriteMonthReportActivity.class));
                break;
            default:
                break;
        }
    }
}
