/*
 * Lists the orders behind a doctor's sales count: patient name with a masked phone, a time, two
 * money amounts, the status text and an avatar. Tapping a row opens DecoctingProgressSecActivity
 * with the record number as "orderNo" when the order has a pay status other than "nopay";
 * otherwise a "未支付" toast is shown. Each row reads its item from mDatas at bind time.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountDetailResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.mine.DecoctingProgressSecActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class SaleUnderDoctorCountDetailAdapter extends BaseRecyclerAdapter<SaleUnderDoctorCountDetailResponse.DataBean.RowsBean> {

    public SaleUnderDoctorCountDetailAdapter(List<SaleUnderDoctorCountDetailResponse.DataBean.RowsBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sale_under_docotr_count_detail;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView allMoney = (TextView) commonViewHolder.getView(R.id.tv_all_money);
        if (mDatas.size()>position){
            SaleUnderDoctorCountDetailResponse.DataBean.RowsBean rowsBean = mDatas.get(position);
            // Keeps the first three and last four characters around "****", so "12345678901"
            // becomes "(123****8901)"; a phone shorter than three characters throws, and the catch
            // leaves phone empty.
            String phone = "";
            if (rowsBean.getPhone()!=null){
                try {
                    phone ="("+rowsBean.getPhone().substring(0,3) +"****"+rowsBean.getPhone().substring(rowsBean.getPhone().length()-4)+")";
                } catch (Exception ignored) {

                }
            }
            // A null name becomes "" so the label never reads "null".
            String name =  rowsBean.getName()!=null?rowsBean.getName():"";
            setTextViewValue(commonViewHolder.getView(R.id.tv_name), name+" " + phone);
            //没有接收时间就用创建时间
            if (rowsBean.getReceiveTime()!=null&&!"".equals(rowsBean.getReceiveTime())){
                setTextViewValue(commonViewHolder.getView(R.id.tv_time), rowsBean.getReceiveTime());
            }else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_time), rowsBean.getCreateTime());
            }
            // Two fixed decimals; HALF_DOWN rounds exact ties toward zero.
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_DOWN);
            // The bracketed amount shows realMoney divided by 100f, e.g. 1999 gives "(¥19.99)",
            // but it is only used when allMedicinePrice is non-null; otherwise it shows "(¥0.00)".
            if (rowsBean.getAllMedicinePrice() != null) {
                allMoney.setText("(¥" + df.format(rowsBean.getRealMoney()/100f)+")");
            } else {
                allMoney.setText("(¥0.00)");
            }
            // tv_money shows allMedicinePrice divided by 100 in the same format, or 0 formatted as
            // "¥0.00" when it is null.
            setTextViewValue(commonViewHolder.getView(R.id.tv_money), "¥" + df.format(rowsBean.getAllMedicinePrice() != null ? rowsBean.getAllMedicinePrice()/100 : 0));
            setTextViewValue(commonViewHolder.getView(R.id.tv_status), rowsBean.getStatusCN());
            //设置头像
            ImageView viewById = (ImageView) commonViewHolder.getView(R.id.civ_user_icon);
            MedicineUtils.loadAvatarDirect(viewById, rowsBean.getHeadPath(),true);
            commonViewHolder.getView(R.id.relative_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pay status is read again from mDatas at click time, while the record number
                    // comes from rowsBean captured when the row was bound.
                    if (mDatas.get(position).getPayStatu()!=null&&!"nopay".equals(mDatas.get(position).getPayStatu())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DecoctingProgressSecActivity.class);
                        intent.putExtra("orderNo", rowsBean.getRecordNo());
                        mContext.startActivity(intent);
                    }else {
                        ToastUtils2.showToast("未支付");
                    }
                }
            });
        }
    }
}
