/*
 * Shows each order's member name, price converted from cents to yuan with a "元" suffix, and
 * creation time. Taps on the detail view and on the pay area are forwarded by row position to an
 * OnClassicalOrderListener. The listener has to be set through setListener before a row is tapped,
 * because the click handlers call it directly.
 */
package com.misarel.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderListResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class ClassicalOrderAdapter extends BaseRecyclerAdapter<ClassicalOrderListResponse.DataBean> {

    private OnClassicalOrderListener listener;

    public ClassicalOrderAdapter(List<ClassicalOrderListResponse.DataBean> mDatas) {
        super(mDatas);
    }

    public void setListener(OnClassicalOrderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        // Rows are bound, and click handlers attached, only when position lies inside mDatas.
        if (mDatas.size()>position) {
            ClassicalOrderListResponse.DataBean dataBean = mDatas.get(position);
            setTextViewValue(commonHolder.getView(R.id.tv_name), dataBean.getMemberName());
            // The price is held in cents; formatCentsToYuan turns it into yuan text before the
            // unit is appended.
            setTextViewValue(commonHolder.getView(R.id.tv_money), MedicineUtils.formatCentsToYuan(mDatas.get(position).getPrice()).concat("元"));
            setTextViewValue(commonHolder.getView(R.id.tv_time), mDatas.get(position).getCreateTime());
            commonHolder.getView(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed on, so the host looks the row
                    // up in its own list.
                    listener.call(position);
                }
            });
            commonHolder.getView(R.id.ll_prescription_doctor_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPay(position);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_appoint_order;
    }

    /**
     * Both callbacks receive only the adapter position; the host decides what detail view or
     * payment flow follows.
     */
    public interface OnClassicalOrderListener{
        void call(int position);
        void onPay(int position);
    }
}
