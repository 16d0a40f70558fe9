/*
 * Binds each order row: the price converted from cents to yuan, member name, order number,
 * creation time and the Chinese handling status. payStatus decides which actions appear: "nopay"
 * shows the pay bar and hides the progress button, and any other value, including null, does the
 * opposite. The progress button opens DecoctingProgressSecActivity with the row's recordNo. The
 * pay area and the first order button are forwarded by position to OnOrderActionListener, which
 * has to be set before those taps.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.MyOrderListResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.mine.DecoctingProgressSecActivity;

import java.util.List;

public class MyOrderAdapter extends BaseRecyclerAdapter<MyOrderListResponse.DataBean.RowsBean> {

    private OnOrderActionListener listener;

    public MyOrderAdapter(List<MyOrderListResponse.DataBean.RowsBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_order;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_order_no_data;
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        // Row views are filled and listeners attached only when position lies inside mDatas.
        if (mDatas.size()>position) {
            //数据处理
            TextView price = (TextView) commonHolder.getView(R.id.tv_prescription_price_discount);
            setTextViewValue(price, MedicineUtils.formatCentsToYuan(mDatas.get(position).getPrice()).concat("元"));
            setTextViewValue(commonHolder.getView(R.id.tv_prescription_username), mDatas.get(position).getMemberName());
            setTextViewValue(commonHolder.getView(R.id.tv_prescription_number), String.valueOf(mDatas.get(position).getOrderNo()));
            setTextViewValue(commonHolder.getView(R.id.tv_prescription_time), mDatas.get(position).getCreateTime());
            LinearLayout ll_prescription_pay = (LinearLayout) commonHolder.getView(R.id.ll_prescription_pay);
            ImageView iv_user_msg = (ImageView) commonHolder.getView(R.id.iv_user_msg);
            TextView tv_zixun = (TextView) commonHolder.getView(R.id.tv_zixun);
            ImageView iv_red = (ImageView) commonHolder.getView(R.id.iv_red);

            TextView tv_process = (TextView) commonHolder.getView(R.id.tv_process);

            //未付款(nopay)时隐藏进度按钮，显示支付栏
            if (mDatas.get(position) != null) {
                // Calling equals on the literal keeps a null status from throwing; a null status
                // counts as paid and shows the progress button.
                if ("nopay".equals(mDatas.get(position).getPayStatus())) {
                    tv_process.setVisibility(View.GONE);
                } else {
                    tv_process.setVisibility(View.VISIBLE);
                }
            }
            String payStatus = mDatas.get(position).getPayStatus();
            // A null status hides the pay bar, the same as any status other than "nopay".
            if (payStatus != null) {
                if ("nopay".equals(payStatus)) {
                    ll_prescription_pay.setVisibility(View.VISIBLE);
                } else {
                    ll_prescription_pay.setVisibility(View.GONE);
                }
            }else {
                ll_prescription_pay.setVisibility(View.GONE);
            }
            String statusCN = mDatas.get(position).getHandleStatusCN();
            // A null or empty status clears the label, so a recycled holder does not keep the
            // previous row's text.
            if (!TextUtils.isEmpty(statusCN)) {
                setTextViewValue(commonHolder.getView(R.id.tv_order_status), statusCN);
            }else {
                setTextViewValue(commonHolder.getView(R.id.tv_order_status), "");
            }

            tv_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DecoctingProgressSecActivity.class);
                    // The progress screen receives the row's recordNo under the extra key
                    // "orderNo", not the order number shown in the row.
                    intent.putExtra("orderNo", mDatas.get(position).getRecordNo());
                    mContext.startActivity(intent);
                }
            });

            commonHolder.getView(R.id.ll_prescription_doctor_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time; the host looks the order up
                    // itself.
                    listener.onDoctorPay(position);
                }
            });


            // This button reports the position through call, and the host decides what follows.
            commonHolder.getView(R.id.tv_order_button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OnlineAppointPreviewActivity.class);
                    listener.call(position);
                }
            });

        }
    }

    /**
     * Both callbacks receive only the adapter position.
     */
    public interface OnOrderActionListener{
        void onDoctorPay(int position);
        void call(int position);
    }
}
