/*
 * Fills one table row per record with the doctor name and ten numeric columns. The first two
 * columns are amounts formatted by MedicineUtils.formatAmountAbs, and the other eight are raw
 * values turned into text with String.valueOf. Only text is set; the row has no click handling and
 * no state.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.SetFResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class SetFListAdapter extends BaseRecyclerAdapter<SetFResponse.DataBean.Data> {

    public SetFListAdapter(List<SetFResponse.DataBean.Data> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;

        // All eleven views are looked up again on every bind through CommonViewHolder.getView.
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_num1 = (TextView) viewHolder.getView(R.id.tv_num1);
        TextView tv_num2 = (TextView) viewHolder.getView(R.id.tv_num2);
        TextView tv_num3 = (TextView) viewHolder.getView(R.id.tv_num3);
        TextView tv_num4 = (TextView) viewHolder.getView(R.id.tv_num4);
        TextView tv_num5 = (TextView) viewHolder.getView(R.id.tv_num5);
        TextView tv_num6 = (TextView) viewHolder.getView(R.id.tv_num6);
        TextView tv_num7 = (TextView) viewHolder.getView(R.id.tv_num7);
        TextView tv_num8 = (TextView) viewHolder.getView(R.id.tv_num8);
        TextView tv_num9 = (TextView) viewHolder.getView(R.id.tv_num9);
        TextView tv_num10 = (TextView) viewHolder.getView(R.id.tv_num10);

        tv_name.setText(mDatas.get(position).getDoctorName());
        // Only the current and average price columns go through the shared amount formatter rather
        // than String.valueOf.
        tv_num1.setText(MedicineUtils.formatAmountAbs(mDatas.get(position).getCurMedicinePrice()));
        tv_num2.setText(MedicineUtils.formatAmountAbs(mDatas.get(position).getAvgMedicinePrice()));
        // Columns tv_num3 to tv_num10 take the getters in the order written, so reordering columns
        // in item_setf means changing this mapping to match.
        tv_num3.setText(String.valueOf(mDatas.get(position).getJinCao()));
        tv_num4.setText(String.valueOf(mDatas.get(position).getJinCaoSum()));
        tv_num5.setText(String.valueOf(mDatas.get(position).getEightNum()));
        tv_num6.setText(String.valueOf(mDatas.get(position).getRedNum()));
        tv_num7.setText(String.valueOf(mDatas.get(position).getDragonNum()));
        tv_num8.setText(String.valueOf(mDatas.get(position).getTenNum()));
        tv_num9.setText(String.valueOf(mDatas.get(position).getRed2Num()));
        tv_num10.setText(String.valueOf(mDatas.get(position).getDragon2Num()));

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain tv_name and tv_num1 to tv_num10, the ids read in bindData.
        return R.layout.item_setf;
    }
}
