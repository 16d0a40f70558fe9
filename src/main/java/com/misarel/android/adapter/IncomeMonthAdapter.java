/*
 * Binds income detail rows: the source label, the creation time, and the amount.
 * MedicineUtils.formatCentsSimple formats the amount from cents and the row shows it with a 元
 * suffix, styled by its sign.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.IncomeDetailResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class IncomeMonthAdapter extends BaseRecyclerAdapter<IncomeDetailResponse.DataBean.RowsBean> {

    public IncomeMonthAdapter(List<IncomeDetailResponse.DataBean.RowsBean> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
           setTextViewValue(commonViewHolder.getView(R.id.tv_income_month_title), mDatas.get(position).getAccountSourceCN());
            setTextViewValue(commonViewHolder.getView(R.id.tv_income_month_time), mDatas.get(position).getCreateTime());
           String money= MedicineUtils.formatCentsSimple(mDatas.get(position).getAmt());
            TextView tv= (TextView)commonViewHolder.getView(R.id.tv_income_month_money);
            // A minus sign anywhere in the text selects the negative style: the shape_status_bg
            // colour with the text left as it is, so a formatted "-5" shows as "-5元". Any other
            // value gets black3 and a leading plus, so "5" shows as "+5元" and "0" as "+0元".
            if(String.format("%s元", money).contains("-")){
                tv.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                tv.setText(String.format("%s元",money));
            }else{
                tv.setTextColor(mContext.getResources().getColor(R.color.black3));
                tv.setText("+"+String.format("%s元",money));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_income_month;
    }
}
