/*
 * Binds each cell of the nested schedule grid built by ScheduleTimeAdapter. It sets the content
 * text and an optional second line, then picks the text colour and background from the content
 * text alone.
 */
package com.misarel.android.adapter2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorWeekBean;

import java.util.List;

public class ScheduleTimeDetailAdapter extends BaseRecyclerAdapter<SalesManDoctorWeekBean> {

    public ScheduleTimeDetailAdapter(List<SalesManDoctorWeekBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_content = (TextView) commonViewHolder.getView(R.id.tv_content);
        // Both branches set visibility because cell views are recycled; a cell with empty week
        // text would otherwise keep a second line made visible for an earlier header cell.
        if("".equals(mDatas.get(position).getWeek())) {
            commonViewHolder.getView(R.id.tv_time).setVisibility(View.GONE);
        }
        else {
            commonViewHolder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
        }
        setTextViewValue(tv_content, mDatas.get(position).getContent());
        setTextViewValue(commonViewHolder.getView(R.id.tv_time), mDatas.get(position).getWeek());
        // Bookable slots get white text on a highlighted background, and rest slots get grey text
        // on white. Other cells, such as row labels and day headers, get the layout's dark text
        // on white.
        if("预约".equals(mDatas.get(position).getContent())) {
            tv_content.setTextColor(Color.parseColor("#FFFFFF"));
            commonViewHolder.getView(R.id.ll_show).setBackground(mContext.getResources().getDrawable(R.drawable.salesman_bg_grey_ffc128));
        }
        else if("休息".equals(mDatas.get(position).getContent())) {
            tv_content.setTextColor(Color.parseColor("#D0D0D0"));
            commonViewHolder.getView(R.id.ll_show).setBackground(mContext.getResources().getDrawable(R.drawable.salesman_bg_grey_white));
        }
        else {
            // Every branch sets both colour and background, since a recycled cell could otherwise
            // keep the highlight of a bookable slot it showed before.
            tv_content.setTextColor(Color.parseColor("#333333"));
            commonViewHolder.getView(R.id.ll_show).setBackground(mContext.getResources().getDrawable(R.drawable.salesman_bg_grey_white));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycle_time_show_detail;
    }
}
