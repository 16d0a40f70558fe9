/*
 * Binds one calendar-day cell per AppointSettingMonthBean in a RecyclerView built on
 * BaseRecyclerAdapter, which supplies mDatas, mContext and CommonViewHolder. bindData cuts each
 * bean's entry down to its day number. It then styles the cell from the state string, the click
 * flag, and either the rest time or the patient count, depending on whether a mode string was
 * given to the constructor. Cell taps go to an optional OnItemClickListener with the adapter
 * position.
 */
package com.misarel.android.view.home.appointment.month;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.AppointSettingMonthBean;

import java.util.List;

public class AppointMonthAdapter extends BaseRecyclerAdapter<AppointSettingMonthBean> {
    private OnItemClickListener listener;
    /**
     * When non-empty, cells show a rest marker driven by getRestTime; when null or empty, they
     * show the patient count instead.
     */
    private String mode;

    public AppointMonthAdapter(List<AppointSettingMonthBean> dates,String mode) {
        super(dates);
        this.mode = mode;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder myHolder = (CommonViewHolder) holder;
        LinearLayout linearLayout = (LinearLayout) myHolder.getView(R.id.choice_prescription_linear);
        TextView textEntry = (TextView) myHolder.getView(R.id.tv_entry);
        TextView textVisits = (TextView) myHolder.getView(R.id.tv_visits);
        // The first bind of a view stores its layout-defined text colours in the tag, and every
        // bind restores them first, so a recycled cell does not keep the grey, red or white set
        // for an earlier item.
        if (textVisits.getTag() == null) {
            textVisits.setTag(textVisits.getTextColors());
        }
        textVisits.setTextColor((ColorStateList) textVisits.getTag());
        String txt="";
        AppointSettingMonthBean bean = mDatas.get(position);

        // An entry ending in "07" becomes "7" and one ending in "12" stays "12"; an entry shorter
        // than two characters makes substring throw, and the catch falls back to the whole entry.
        try {
            //取最后两位数
            txt = bean.getEntry().substring(bean.getEntry().length()-2,bean.getEntry().length());
            //去除开头 0.变1
            if(txt.substring(0,1).contains("0")){
                txt = txt.replace("0", "");
            }

        } catch(Exception e) {
            txt=bean.getEntry();
        }


        setTextViewValue(myHolder.getView(R.id.tv_entry), txt);

        // States are checked one by one: "visits" gets the visit label and image background, any
        // other non-null state clears the label and whitens the background, and "week" also
        // recolours the day number.
        if (bean.getState()!= null) {
            if ("visits".equals(bean.getState())) {
                textVisits.setText("出诊");
                textVisits.setTextColor(Color.parseColor("#BCBCBC"));
                textEntry.setTextColor(mContext.getResources().getColor(R.color.black3));
                linearLayout.setBackgroundResource(R.mipmap.month_setting_ok);
            } else {
                textVisits.setText("");
                linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }
            if ("max".equals(bean.getState())) {
                textEntry.setTextColor(mContext.getResources().getColor(R.color.black3));
                linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));


            }
            if ("week".equals(bean.getState())) {
                textEntry.setTextColor(mContext.getResources().getColor(R.color.F9CA1));
                linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }
        } else {
            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // A null or empty state hides the day number, unless the selected-cell block below shows
        // it again.
        if(TextUtils.isEmpty(bean.getState())){
            textEntry.setVisibility(View.GONE);
        }else {
            textEntry.setVisibility(View.VISIBLE);
        }

        // Runs after the state styling so a selected cell's white text and rounded background
        // override what the state chose.
        if (bean.isClick()){
            textEntry.setTextColor(mContext.getResources().getColor(R.color.white));
            textEntry.setVisibility(View.VISIBLE);
            linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_back_50));
            textVisits.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        if(!TextUtils.isEmpty(mode)){
            // With a rest time the label reads 停, white on a selected cell, otherwise red and
            // hidden when the day has no state; without one it is INVISIBLE, so it still keeps its
            // space.
            if(!TextUtils.isEmpty(bean.getRestTime())){

                textVisits.setText("停");
                if (bean.isClick()){
                    textVisits.setTextColor(mContext.getResources().getColor(R.color.white));
                    textVisits.setVisibility(View.VISIBLE);
                }else {
                    textVisits.setTextColor(mContext.getResources().getColor(R.color.red));
                    if(TextUtils.isEmpty(bean.getState())){
                        textVisits.setVisibility(View.GONE);
                    }else {
                        textVisits.setVisibility(View.VISIBLE);
                    }

                }
            }else {
                textVisits.setVisibility(View.INVISIBLE);
            }

        }else{

            // Count mode: the label shows the number followed by 人, or is cleared for zero or
            // negative counts.
            if(mDatas.get(position).getNum() > 0){
                textVisits.setText(bean.getNum() +"人");
            }else {
                textVisits.setText("");
            }
        }

        // The listener field is read at click time, so setting it after binding still works; the
        // position is the one captured at this bind.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_tong_ji;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
