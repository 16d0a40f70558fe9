/*
 * Shows one row per income entry: its amount followed by the yuan unit, its title, and its time
 * formatted by DateUtils to minute precision.
 */
package com.misarel.android.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.IntegralDetailResponse;
import com.misarel.android.utils.DateUtils;

import java.util.List;

/**
 * description: 收益明细适配器
 */

public class IntegralDetailAdapter extends BaseRecyclerAdapter<IntegralDetailResponse.DataBean> {

    public IntegralDetailAdapter(List<IntegralDetailResponse.DataBean> datas) {
        super(datas);
    }



    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {

        CommonViewHolder holder1 = (CommonViewHolder) holder;
        // Skips binding when the list is null or shorter than position + 1, which leaves whatever
        // text the recycled row already had.
        if (mDatas != null && mDatas.size() > position) {
             setTextViewValue(holder1.getView(R.id.tv_month_detail_money), String.format("%s元", mDatas.get(position).getMoney()));//金额
            setTextViewValue(holder1.getView(R.id.tv_month_detail_title), mDatas.get(position).getTitle());//标题
            setTextViewValue(holder1.getView(R.id.tv_month_detail_time), DateUtils.formatMillis(mDatas.get(position).getTime(), DateUtils.dateMinutePattern));//时间
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_intefral_detail;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_message_no_data;
    }


}
