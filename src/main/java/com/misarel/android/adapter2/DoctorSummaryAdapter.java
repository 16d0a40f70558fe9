/*
 * Binds doctor summary rows into the same row layout used for doctor achievements: name,
 * prescription count, paid count, paid amount, granule amount and level. A tap on a row is
 * forwarded with its position to the inherited item click listener.
 */
package com.misarel.android.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountResponse;

import java.util.List;

public class DoctorSummaryAdapter extends BaseRecyclerAdapter<SaleUnderDoctorCountResponse.DataBean> {
    public DoctorSummaryAdapter(List<SaleUnderDoctorCountResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // A position past the end of the list leaves the row unbound instead of throwing.
        if (mDatas.size() > position) {
            SaleUnderDoctorCountResponse.DataBean bean = mDatas.get(position);
            setTextViewValue(commonViewHolder.getView(R.id.tv_name), bean.getName());//姓名
            // Counts are shown as plain integers through string concatenation, while the two
            // amounts below are divided by 100 first, so 5000 shows as "50.0".
            setTextViewValue(commonViewHolder.getView(R.id.tv_open_num), bean.getTotalNum() + "");//开方数
            setTextViewValue(commonViewHolder.getView(R.id.tv_have_pay_num), bean.getPayedNum() + "");//付款数
            setTextViewValue(commonViewHolder.getView(R.id.tv_pay_money), (bean.getTotalMoney()/ 100F) + "");//付款金额
            setTextViewValue(commonViewHolder.getView(R.id.tv_keli_money), (bean.getGranulesMoney() / 100F) + "");//颗粒金额
            // A null or empty level is shown as a dash instead of a blank field.
            if(bean.getLevel() == null || "".equals(bean.getLevel())) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_level), "-");//级别
            }
            else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_level), bean.getLevel());//级别
            }
            commonViewHolder.getView(R.id.ll_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycleview_prescription;
    }
}
