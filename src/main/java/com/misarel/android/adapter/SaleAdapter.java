/*
 * Renders a sales table in which the first list element doubles as the header row. Position 0
 * shows that element's title fields on a tinted background. Every later position shows the doctor
 * name, the money and the other-medicine price converted from cents to yuan, with the remaining
 * cells blank. The element at index 0 therefore never shows its own doctor figures.
 */
package com.misarel.android.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.SetFResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class SaleAdapter extends BaseRecyclerAdapter<SetFResponse.DataBean.Data> {
    public SaleAdapter(List<SetFResponse.DataBean.Data> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sale_gao;
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        LinearLayout iv_layout = (LinearLayout) commonViewHolder.getView(R.id.ll_layout);
        TextView name = (TextView) commonViewHolder.getView(R.id.tv_name);
        TextView tv_num1 = (TextView) commonViewHolder.getView(R.id.tv_num1);
        TextView tv_num2 = (TextView) commonViewHolder.getView(R.id.tv_num2);
        TextView tv_num3 = (TextView) commonViewHolder.getView(R.id.tv_num3);
        TextView tv_num4 = (TextView) commonViewHolder.getView(R.id.tv_num4);
        TextView tv_num5 = (TextView) commonViewHolder.getView(R.id.tv_num5);
        TextView tv_num6 = (TextView) commonViewHolder.getView(R.id.tv_num6);
        TextView tv_num7 = (TextView) commonViewHolder.getView(R.id.tv_num7);
            // Position 0 is treated as the header whatever the content of the first element is.
            if (position == 0) {
                iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.barckgroud_FFF8EF));
                name.setText(mDatas.get(position).getTitle_doctorName());
                tv_num1.setText(mDatas.get(position).getTitle_money());
                tv_num2.setText(mDatas.get(position).getTitle_totalMedicinePrice());
                tv_num3.setText(mDatas.get(position).getTitle_nine());
                tv_num4.setText(mDatas.get(position).getTitle_ten());
                tv_num5.setText(mDatas.get(position).getTitle_eleven());
                tv_num6.setText(mDatas.get(position).getTitle_twelve());
                tv_num7.setText(mDatas.get(position).getTitle_one());
            } else {
                // The background and the blank cells are set explicitly, because a recycled holder
                // may still carry the header's tint and title text.
                iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                name.setText(mDatas.get(position).getDoctorName());
                // Only columns 1 and 6 carry figures in data rows, and formatCentsToYuan converts
                // both from cents.
                tv_num1.setText(MedicineUtils.formatCentsToYuan(mDatas.get(position).getMoney()));
                tv_num2.setText("");
                tv_num3.setText("");
                tv_num4.setText("");
                tv_num5.setText("");
                tv_num6.setText(MedicineUtils.formatCentsToYuan(mDatas.get(position).getOtherMedicinePrice()));
                tv_num7.setText("");

            }
    }
}
