/*
 * Binds a list of autograph response items to recycler rows through the shared base adapter, with
 * item_autograph as the row layout and item_null as the no-data layout. For each valid position it
 * fills an optional title and three tip sections. Each section is a label view paired with a value
 * view, shown for non-empty text and hidden otherwise. Every visibility is set in both branches,
 * so a recycled row never keeps the shown or hidden state of the item bound before it.
 */
package com.misarel.android.view.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.AutographResponse;

import java.util.List;

public class AutographAdapter extends BaseRecyclerAdapter<AutographResponse.DataBean> {
    public AutographAdapter(List<AutographResponse.DataBean> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder baseHolder, int position) {
        BaseRecyclerAdapter.CommonViewHolder holder = (BaseRecyclerAdapter.CommonViewHolder) baseHolder;
        // Skips positions past the end of the list and null entries, so such a row keeps whatever
        // the holder showed before.
        if (this.mDatas.size() > position && this.mDatas.get(position) != null) {
            TextView tv_special_medicine_tip = (TextView) holder.getView(R.id.tv_special_medicine_tip);
            final TextView tv_medicine_name = (TextView) holder.getView(R.id.tv_medicine_name);
            final TextView tv_quantity_medicine_tip = (TextView) holder.getView(R.id.tv_quantity_medicine_tip);
            final TextView tv_medicine_quantity_name = (TextView) holder.getView(R.id.tv_medicine_quantity_name);
            final TextView tv_quantity_medicine_excess = (TextView) holder.getView(R.id.tv_quantity_medicine_excess);
            final TextView tv_medicine_quantity_excess = (TextView) holder.getView(R.id.tv_medicine_quantity_excess);
            final TextView titie = (TextView) holder.getView(R.id.titie);
            // Only null hides the title. An empty string still shows the title view, just with no
            // text.
            if (this.mDatas.get(position).getTit()!=null){
                titie.setText(this.mDatas.get(position).getTit());
                titie.setVisibility(View.VISIBLE);
            }else{
                titie.setVisibility(View.GONE);
            }
            // Each tip's label and value are shown for a non-empty tip and hidden for an
            // empty tip.
            if (!TextUtils.isEmpty(this.mDatas.get(position).getTipContent())) {
                // Only the value view receives text. The label view next to it keeps the text from
                // the layout and is only shown or hidden.
                tv_medicine_name.setText(this.mDatas.get(position).getTipContent());
                tv_special_medicine_tip.setVisibility(View.VISIBLE);
                tv_medicine_name.setVisibility(View.VISIBLE);
            } else {
                tv_special_medicine_tip.setVisibility(View.GONE);
                tv_medicine_name.setVisibility(View.GONE);
            }

            // The over-quantity tip pairs the tv_quantity_medicine_tip label with the
            // tv_medicine_quantity_name value.
            if (!TextUtils.isEmpty(this.mDatas.get(position).getOverQuantityTip())) {
                tv_medicine_quantity_name.setText(this.mDatas.get(position).getOverQuantityTip());
                tv_quantity_medicine_tip.setVisibility(View.VISIBLE);
                tv_medicine_quantity_name.setVisibility(View.VISIBLE);
            } else {
                tv_quantity_medicine_tip.setVisibility(View.GONE);
                tv_medicine_quantity_name.setVisibility(View.GONE);
            }

            // The over-medicine tip pairs the tv_quantity_medicine_excess label with the
            // tv_medicine_quantity_excess value.
            if (!TextUtils.isEmpty(this.mDatas.get(position).getOverMedicineTip())) {
                tv_medicine_quantity_excess.setText(this.mDatas.get(position).getOverMedicineTip());
                tv_quantity_medicine_excess.setVisibility(View.VISIBLE);
                tv_medicine_quantity_excess.setVisibility(View.VISIBLE);
            } else {
                tv_quantity_medicine_excess.setVisibility(View.GONE);
                tv_medicine_quantity_excess.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        // Inflated for every data row. The three tip pairs and the title must exist in it, or the
        // getView casts fail.
        return R.layout.item_autograph;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }
}
