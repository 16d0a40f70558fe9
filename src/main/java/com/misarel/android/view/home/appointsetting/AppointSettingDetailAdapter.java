/*
 * Binds each time range of one day's appointment setting into a list row. The row joins area and
 * address, labels the range as morning, afternoon or evening by comparing it with 12:00 and 18:00,
 * and shows a people count. That count is the per-slot inquiry count times the number of 30-minute
 * slots in the range. The constructor parses both boundary times once, and every bind reuses them.
 */
package com.misarel.android.view.home.appointsetting;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.AppointSetMonthDetailResponse;
import com.misarel.android.utils.DateUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppointSettingDetailAdapter extends BaseRecyclerAdapter<AppointSetMonthDetailResponse.DataBean> {
    private long eveningTime;
    private long noonTime;


    public AppointSettingDetailAdapter(List<AppointSetMonthDetailResponse.DataBean> data) {
        super(data);
        noonTime = DateUtils.parseMillis("12:00",DateUtils.timePattern);
        eveningTime = DateUtils.parseMillis("18:00",DateUtils.timePattern);
    }
    /**
     * Integer division drops partial slots: a 90-minute range (5,400,000 ms) gives 3 slots, and a
     * 45-minute range gives 1.
     */
    private int toSlotCount(long diff) {
        return (int)(diff / TimeUnit.MINUTES.toMillis(30));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            AppointSetMonthDetailResponse.DataBean bean = mDatas.get(position);
            TextView line = (TextView) holder1.getView(R.id.tv_line);
            TextView people = (TextView) holder1.getView(R.id.tv_people);
            TextView time = (TextView) holder1.getView(R.id.tv_time);
            TextView address = (TextView) holder1.getView(R.id.tv_address);
            String addressValue="";
            // Commas are stripped from both parts before they are joined; if either getter throws,
            // for example on a null value, the catch leaves the address empty.
            try{
                 addressValue= bean.getAreaName().replace(",","")
                        +bean.getAddress().replace(",","");
            }catch (Exception e){}
            address.setText(addressValue);
            String start= DateUtils.formatMillis(mDatas.get(position).getStartTime().intValue(),DateUtils.timePattern);
            String end= DateUtils.formatMillis(mDatas.get(position).getEndTime().intValue(),DateUtils.timePattern);
            // A range ending by noon is morning, and one starting at or after noon and ending by
            // 18:00 is afternoon. Anything else falls through to the evening label, including a
            // range crossing noon such as 11:00-13:00.
            if (mDatas.get(position).getEndTime().intValue()<=noonTime){
                time.setText("上午   "+start+"-"+end);
            }else if (mDatas.get(position).getStartTime().intValue()>=noonTime&&mDatas.get(position).getEndTime().intValue()<=eveningTime){
                time.setText("下午   "+start+"-"+end);
            }else {
                time.setText("晚上   "+start+"-"+end);
            }
            // For example, inquiry count 2 over 09:00-11:00 gives 2 hours = 4 slots, so the row
            // shows "8人".
            people.setText((mDatas.get(position).getInquiryCount().intValue()*toSlotCount(mDatas.get(position).getEndTime().intValue()-mDatas.get(position).getStartTime().intValue())) + "人");
           // Both branches set visibility because row views are recycled and would otherwise keep
           // an earlier row's state.
           if (position==mDatas.size()-1){
               line.setVisibility(View.GONE);
           }else {
               line.setVisibility(View.VISIBLE);
           }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_appoint_setting_month_detail_presciption;
    }
}
