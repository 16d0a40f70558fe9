/*
 * Renders a month grid of day cells. Each cell shows the day number taken from the end of the
 * bean's entry, styled by its state string: "visits" (outpatient day, image background and 出诊
 * label), "max" (no visit, plain), "min" (hidden) or "week" (tinted number). updateSelection marks
 * the beans whose entry matches as clicked, and those cells are painted in highlight colours on
 * top of their state styling. Taps reach the listener by position only for cells whose state is
 * neither "min" nor "week"; updateSelection is how a day is switched between "visits" and "max".
 */
package com.misarel.android.view.home.appointsetting;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.AppointSettingMonthBean;

import java.util.List;

public class AppointSettingMonthAdapter extends BaseRecyclerAdapter<AppointSettingMonthBean> {
    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    public AppointSettingMonthAdapter(List<AppointSettingMonthBean> data, OnItemClickListener listener) {
        super(data);
        this.listener = listener;
    }

    /**
     * Matches entries by exact string equality. Each match gets state "visits" when isSelect is
     * true and "max" otherwise, and is flagged clicked; every other bean is unflagged, so a date
     * absent from the list clears the selection. The whole list is then redrawn.
     */
    public void updateSelection(String dateTime, boolean isSelect) {
        for (AppointSettingMonthBean bean : mDatas) {
            if (bean.getEntry().equals(dateTime)) {
                if (isSelect) {
                    bean.setState("visits");
                }else{
                    bean.setState("max");
                }
                bean.setClick(true);
            } else {
                bean.setClick(false);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            final AppointSettingMonthBean bean = mDatas.get(position);
            LinearLayout linearLayout = (LinearLayout) holder1.getView(R.id.choice_prescription_linear);
            TextView tvEntry = (TextView) holder1.getView(R.id.tv_entry);
            TextView tvVisits = (TextView) holder1.getView(R.id.tv_visits);

            String entry ="";
            try{
                // Keeps the last two characters and removes all zeros when the first of them is
                // "0", so "...05" shows "5" while "...10" stays "10". An entry shorter than two
                // characters throws, and the catch shows the whole entry instead.
                entry=bean.getEntry().substring(bean.getEntry().length() - 2, bean.getEntry().length());
                String trim_entry=entry.substring(0,1);
                if (trim_entry.contains("0")){
                    entry=entry.replace("0","");
                }
            }catch (Exception e){
                entry = bean.getEntry();
            }
            setTextViewValue(holder1.getView(R.id.tv_entry), entry);

            // A null state skips all state styling, so a recycled view keeps whatever colours and
            // visibility it last had, apart from the click highlight below.
            if (bean.getState() != null) {
                if ("visits".equals(bean.getState())) {
                    //出诊
                    tvVisits.setText("出诊");
                    tvVisits.setTextColor(Color.parseColor("#BCBCBC"));
                    tvEntry.setTextColor(mContext.getResources().getColor(R.color.black3));
                    linearLayout.setBackgroundResource(R.mipmap.month_setting_ok);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    tvVisits.setText("");
                    linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }

                if ("min".equals(bean.getState())) {
                    tvEntry.setTextColor(mContext.getResources().getColor(R.color.DBDBDB));
                    linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    linearLayout.setVisibility(View.GONE);
                }

                if ("max".equals(bean.getState())) {
                    //未出诊
                    tvEntry.setTextColor(mContext.getResources().getColor(R.color.black3));
                    linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    linearLayout.setVisibility(View.VISIBLE);
                }

                if ("week".equals(bean.getState())) {
                    tvEntry.setTextColor(mContext.getResources().getColor(R.color.F9CA1));
                    linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the state styling so the selection colours override it.
            if (bean.isClick()) {
                tvEntry.setTextColor(mContext.getResources().getColor(R.color.white));
                linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.shape_status_fa_bg));
                tvVisits.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // The listener captures this bean and position at bind time; the state check runs at
            // tap time, so it sees any later change made to the bean.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (!"min".equals(bean.getState())&&!"week".equals(bean.getState())){
                            listener.onItemClick(position);
                        }

                    }
                }
            });

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_appoint_setting_month_presciption;
    }
}
