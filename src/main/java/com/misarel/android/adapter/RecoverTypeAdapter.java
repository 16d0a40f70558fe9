/*
 * Binds each record to a row showing its goods name, quantity, member name and time, each read
 * from the item at that position.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.RecoverTypeResonpse;

import java.util.List;

/**
 *  商品名、数量、会员名和时间列表
 */

public class RecoverTypeAdapter  extends BaseRecyclerAdapter<RecoverTypeResonpse.DataBean> {

    public RecoverTypeAdapter(List<RecoverTypeResonpse.DataBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_qianyan;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;

        TextView tv_goods_name  = (TextView) holder1.getView(R.id.tv_goods_name);
        TextView tv_goods_num  = (TextView) holder1.getView(R.id.tv_goods_num);
        TextView tv_name  = (TextView) holder1.getView(R.id.tv_name);
        TextView tv_time  = (TextView) holder1.getView(R.id.tv_time);
           tv_goods_name.setText(mDatas.get(position).getGoodsName());
           // The count is passed through String.valueOf because TextView.setText(int) would treat
           // the number as a string resource id.
           tv_goods_num.setText(String.valueOf(mDatas.get(position).getNum()));
           tv_name.setText(mDatas.get(position).getMemberName());
           tv_time.setText(mDatas.get(position).getTime());

    }

}
