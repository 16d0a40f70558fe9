/*
 * Shows a read-only list of prescription records. Each row shows the member name, the doctor name,
 * the price converted from cents to yuan, and the creation time. No click handling or callbacks
 * are attached.
 */
package com.misarel.android.view.home.special.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.SearchListResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class SearchResultAdapter extends BaseRecyclerAdapter<SearchListResponse.DataBean.Data> {
    public SearchResultAdapter(List<SearchListResponse.DataBean.Data> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        TextView tvUserName = (TextView) viewHolder.getView(R.id.tv_user_name);
        TextView tvDetail = (TextView) viewHolder.getView(R.id.tv_detail);
        TextView tvDoctorNmae = (TextView) viewHolder.getView(R.id.tv_doctor_name);
        TextView tvPrescriptionMoney = (TextView) viewHolder.getView(R.id.tv_prescription_money);
        TextView tvPrescriptionTime = (TextView) viewHolder.getView(R.id.tv_prescription_time);

        // Every field is read with a fresh mDatas.get(position). position must lie within the
        // list, because this method has no size check.
        tvUserName.setText(mDatas.get(position).getMemberName());
        tvDoctorNmae.setText(mDatas.get(position).getDoctorName());
        // getPrescriptionPrice() must be non-null, since it is unboxed to an int before
        // formatting.
        tvPrescriptionMoney.setText(MedicineUtils.formatCentsToYuan(mDatas.get(position).getPrescriptionPrice()));
        // The createTime string is shown unformatted, exactly as the response holds it.
        tvPrescriptionTime.setText(mDatas.get(position).getCreateTime());
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every view ID looked up in bindData, because each getView
        // result is cast and used directly.
        return R.layout.item_use_detail;
    }
}
