/*
 * Shows per-doctor sales counts: name, total, unpaid and paid order numbers and the total money.
 * Row taps are forwarded to the base class's onItemClickListener with the row position.
 */
package com.misarel.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountResponse;

import java.util.List;

public class SaleUnderDoctorCountAdapter extends BaseRecyclerAdapter<SaleUnderDoctorCountResponse.DataBean> {

    public SaleUnderDoctorCountAdapter(List<SaleUnderDoctorCountResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sale_under_docotr_count;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Fields are only filled when the position is inside the list.
        if (mDatas.size()>position){
            SaleUnderDoctorCountResponse.DataBean countResponse = mDatas.get(position);
            setTextViewValue(commonViewHolder.getView(R.id.tv_name),countResponse.getName());
            setTextViewValue(commonViewHolder.getView(R.id.tv_open_num),countResponse.getTotalNum()+"");
            setTextViewValue(commonViewHolder.getView(R.id.tv_pay_num),countResponse.getNoPayNum()+"");
            setTextViewValue(commonViewHolder.getView(R.id.tv_have_pay_num),countResponse.getPayedNum()+"");
            // Total money is divided by 100f and printed as a float, so 12345 shows "123.45" and
            // 1200 shows "12.0".
            setTextViewValue(commonViewHolder.getView(R.id.tv_pay_money),countResponse.getTotalMoney()/100f+"");
        }

        ((CommonViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler is attached outside the bounds check and uses
                // onItemClickListener directly, so it must be set before any row is tapped.
                onItemClickListener.onItemClick(v,position);
            }
        });
    }
}
