/*
 * Binds work reports to rows that contain two alternative blocks, ll_day and ll_week. The report
 * type decides which block is visible and filled. Weekly and monthly reports share ll_week and
 * differ only in section titles and icon. Taps on either block are forwarded to the base adapter's
 * onItemClickListener with the row position.
 */
package com.misarel.android.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManReportInfoResponse;

import java.util.List;

/**
 * 工作报告
 */
public class ReportAdapter extends BaseRecyclerAdapter<SalesManReportInfoResponse.DataBean> {

    public ReportAdapter(List<SalesManReportInfoResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        CommonViewHolder holder = (CommonViewHolder) viewHolder;

        // Both filling and listener setup happen only for positions inside the list.
        if (mDatas.size() > position) {

            // Only "DAY" uses the daily block. Every other type, including null, fills the
            // week/month block.
            if ("DAY".equals(mDatas.get(position).getReportType())) {
                // Each branch sets both blocks' visibility, so a row reused from another report
                // type never shows both blocks at once.
                holder.getView(R.id.ll_day).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_week).setVisibility(View.GONE);
                setTextViewValue(holder.getView(R.id.tv_time), mDatas.get(position).getCreateTime());
                setTextViewValue(holder.getView(R.id.tv_task), mDatas.get(position).getDoneContent());
                setTextViewValue(holder.getView(R.id.tv_no_task), mDatas.get(position).getSummary());
                setTextViewValue(holder.getView(R.id.tv_remark), mDatas.get(position).getRemark());
            } else {
                holder.getView(R.id.ll_day).setVisibility(View.GONE);
                holder.getView(R.id.ll_week).setVisibility(View.VISIBLE);
                setTextViewValue(holder.getView(R.id.tv_time2), mDatas.get(position).getCreateTime());
                setTextViewValue(holder.getView(R.id.tv_task_done), mDatas.get(position).getDoneContent());
                setTextViewValue(holder.getView(R.id.tv_task_summary), mDatas.get(position).getSummary());
                setTextViewValue(holder.getView(R.id.tv_task_next_plan), mDatas.get(position).getPlanContent());
                setTextViewValue(holder.getView(R.id.tv_task_plan), mDatas.get(position).getCurrentGoal());

                // 计划类型
                if ("WEEK".equals(mDatas.get(position).getReportType())) {
                    setTextViewValue(holder.getView(R.id.tv_next_plan_title), "下周工作计划:");
                    setImageViewValue(holder.getView(R.id.iv_icon2), R.mipmap.week_info_icon);
                    setTextViewValue(holder.getView(R.id.tv_plan_title), "本周工作计划：");
                } else if ("MONTH".equals(mDatas.get(position).getReportType())) {
                    setTextViewValue(holder.getView(R.id.tv_next_plan_title), "下月工作计划:");
                    setImageViewValue(holder.getView(R.id.iv_icon2), R.mipmap.month_info_icon);
                    setTextViewValue(holder.getView(R.id.tv_plan_title), "本月工作计划：");
                }
            }

            // Both blocks get the same listener. Since the hidden block is GONE and receives no
            // touches, only the visible one reacts, reporting the position captured at bind time.
            holder.getView(R.id.ll_day).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position);
                }
            });

            holder.getView(R.id.ll_week).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycleview_report;
    }
}
