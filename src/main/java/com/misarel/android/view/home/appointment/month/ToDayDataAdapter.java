/*
 * Binds time-slot rows for one day, each showing its time and how many of its places are taken. A
 * slot counts as full when isInpuiry is true and inquiryNum has reached inquiryCount. Full slots
 * show the add label and use text colour black3, and only full slots pass a click to the
 * OnInquiryClickListener with the row position.
 */
package com.misarel.android.view.home.appointment.month;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.ToDayDataShow;

import java.util.List;

public class ToDayDataAdapter extends BaseRecyclerAdapter<ToDayDataShow> {

    public interface OnInquiryClickListener {
        void onInquiryClick(int position);
    }

    /**
     * Null until it is set; clicks are ignored while it is unset.
     */
    private OnInquiryClickListener listener;
    public void setOnInquiryClickListener(OnInquiryClickListener listener) {
        this.listener = listener;
    }

    public ToDayDataAdapter(List<ToDayDataShow> mDatas){
        super(mDatas);
    }

    @Override
    protected int getNoDataLayoutId()
    {
        return 0;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_ta_day;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder)holder;

        RelativeLayout rl_layout =(RelativeLayout) commonViewHolder.getView(R.id.rl_layout);
        TextView tv_time =(TextView) commonViewHolder.getView(R.id.tv_time);
        TextView tv_num =(TextView) commonViewHolder.getView(R.id.tv_num);
        TextView tv_add =(TextView) commonViewHolder.getView(R.id.tv_add);

        tv_time.setText(mDatas.get(position).getShowTime());
        // With extra places the count reads taken/(base+extra): inquiryNum 3, inquiryCount 5 and
        // newInquiryCount 2 give (3/(5+2)). With no extra places it reads (3/5).
        if(mDatas.get(position).getNewInquiryCount()>0) {
            tv_num.setText("(" + mDatas.get(position).getInquiryNum() + "/(" + mDatas.get(position).getInquiryCount() + "+" + mDatas.get(position).getNewInquiryCount() + "))");
        }else {
            tv_num.setText("(" + mDatas.get(position).getInquiryNum() + "/" + mDatas.get(position).getInquiryCount() + ")");
        }
        // The full test ignores newInquiryCount, so 5 taken of 5 base places counts as full even
        // when 2 extra places exist. Both branches set the same background; only the add label and
        // the text colour, black3 or black9, differ.
        if(mDatas.get(position).isInpuiry() && mDatas.get(position).getInquiryNum() >= mDatas.get(position).getInquiryCount()) {
            tv_add.setVisibility(View.VISIBLE);
            rl_layout.setBackgroundColor(mContext.getResources().getColor(R.color.line_view_color));
            tv_time.setTextColor( mContext.getResources().getColor(R.color.black3));
            tv_num.setTextColor(mContext.getResources().getColor(R.color.black3));
        }else {
            tv_add.setVisibility(View.GONE);
            rl_layout.setBackgroundColor(mContext.getResources().getColor(R.color.line_view_color));
            tv_time.setTextColor( mContext.getResources().getColor(R.color.black9));
            tv_num.setTextColor(mContext.getResources().getColor(R.color.black9));
        }

        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full condition is checked again at click time against the current item, so a
                // click on a slot that is not full does nothing; for example, 4 taken of 5 is
                // ignored.
                if(listener!=null && mDatas.get(position).isInpuiry() && mDatas.get(position).getInquiryNum() >= mDatas.get(position).getInquiryCount()) {
                    listener.onInquiryClick(position);
                }
            }
        });
    }
}
