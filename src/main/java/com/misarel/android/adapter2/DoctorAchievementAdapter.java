/*
 * Fills one row per doctor with name, level and two achievement amounts, and reports a tap on the
 * row to the inherited item click listener. The base adapter supplies the list, the view holder
 * and the row inflation; this class only binds a row and names its layout.
 */
package com.misarel.android.adapter2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountResponse;

import java.util.List;

public class DoctorAchievementAdapter extends BaseRecyclerAdapter<SaleUnderDoctorCountResponse.DataBean> {

    public DoctorAchievementAdapter(List<SaleUnderDoctorCountResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_name = (TextView) commonViewHolder.getView(R.id.tv_name);//姓名
        TextView tv_level = (TextView) commonViewHolder.getView(R.id.tv_level);//级别
        TextView tv_have_pay_num = (TextView) commonViewHolder.getView(R.id.tv_have_pay_num);//中药饮片业绩
        TextView tv_pay_money = (TextView) commonViewHolder.getView(R.id.tv_pay_money);//颗粒业绩
        tv_name.setText(mDatas.get(position).getDoctorName());
        tv_level.setText(mDatas.get(position).getDoctorLevel());
        // Raw amounts are divided by 100 as floats before display, so 12345 shows as "123.45" and
        // 12300 as "123.0".
        tv_have_pay_num.setText(String.valueOf(mDatas.get(position).getSpringAchievement()/100F));
        tv_pay_money.setText(String.valueOf(mDatas.get(position).getGranulesAchievement()/100F));
        commonViewHolder.getView(R.id.ll_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one captured when this row was last bound.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycleview_prescription;
    }
}
