/*
 * Binds appointment time slots to list rows, showing for each slot a part-of-day label, its
 * start-end time and a people count. The two fields hold the 12:00 and 18:00 boundaries parsed
 * with DateUtils.timePattern. bindData compares each slot's start and end times against them, so
 * those times must be on the same scale as parseMillis gives for that pattern. The people count is
 * built with toHalfHourCount.
 */
package com.misarel.android.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.request.AddAppointSetRequest;
import com.misarel.android.utils.DateUtils;

import java.util.List;

//预约设置
public class AppointSettingAdapter extends BaseRecyclerAdapter<AddAppointSetRequest.DataBean> {
    /**
     * Parsed once, when the adapter is created, and reused for every row bound.
     */
    private long noonMillis = DateUtils.parseMillis("12:00", DateUtils.timePattern);
    private long  eveningMillis= DateUtils.parseMillis("18:00",DateUtils.timePattern);
    public AppointSettingAdapter(List<AddAppointSetRequest.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;

        // Skips binding for a position past the list end or a null entry.
        if (mDatas.size()> position && mDatas.get(position)!=null) {
            // Checked in order: a slot ending by 12:00 is 上午, and one starting at or after 12:00
            // and ending by 18:00 is 下午. Any other slot gets 晚上.
            if (mDatas.get(position).getEndTime() <= noonMillis) {
                setTextViewValue(holder.getView(R.id.tv_appoint_setting_date), "上午");//（00:00-12:00）

            } else if (mDatas.get(position).getStartTime() >= noonMillis && mDatas.get(position).getEndTime() <= eveningMillis) {
                setTextViewValue(holder.getView(R.id.tv_appoint_setting_date), "下午");//（12:00-18:00）
            } else {
                setTextViewValue(holder.getView(R.id.tv_appoint_setting_date), "晚上");
            }


            setTextViewValue(holder.getView(R.id.tv_appoint_setting_time),DateUtils.formatMillis(mDatas.get(position).getStartTime(), DateUtils.timePattern)+"-"+DateUtils.formatMillis(mDatas.get(position).getEndTime(), DateUtils.timePattern));//09:00-11:00


            // People shown is inquiryCount times the whole half-hour slots in the range. For
            // example, 09:00-11:00 is 7,200,000 ms, which gives 4 slots, and an inquiryCount of 3
            // then shows 12人.
            int peopleCount = mDatas.get(position).getInquiryCount()*toHalfHourCount(mDatas.get(position).getEndTime()-mDatas.get(position).getStartTime());
            setTextViewValue(holder.getView(R.id.tv_appoint_setting_people),peopleCount+"人");//3人

        }
        try{
            holder.getView(R.id.tv_appoint_setting_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            }
        });
        }catch (Exception e){}
    }

    // 30 分钟为一个时段
    private int toHalfHourCount(long millisBetween){
        // Integer division drops any partial slot, so 45 minutes (2,700,000 ms) counts as 1 and 20
        // minutes counts as 0.
        return (int)(millisBetween/1800000L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_appoint_setting_content;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_appoint_setting_title_no_date;
    }


}
