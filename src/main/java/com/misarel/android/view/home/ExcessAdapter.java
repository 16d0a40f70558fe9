/*
 * Binds autograph response items to item_excess rows that show an optional title and the
 * over-medicine tip, with item_null as the no-data layout. Visibility is set in both branches of
 * each check, so a recycled row never keeps the previous item's shown or hidden state.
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

public class ExcessAdapter extends BaseRecyclerAdapter<AutographResponse.DataBean>  {
    public ExcessAdapter(List<AutographResponse.DataBean> origins) {
        super(origins);

    }

    @Override
    protected void bindData(RecyclerView.ViewHolder baseHolder,  int position) {
        CommonViewHolder holder = (CommonViewHolder) baseHolder;
        if (mDatas.size() > position && mDatas.get(position)!=null) {
            // The tip text goes into the view with id tv_myalert_dialog_title in item_excess.
            final TextView tv_medicine_quantity_excess = (TextView) holder.getView(R.id.tv_myalert_dialog_title);
            final TextView titie = (TextView) holder.getView(R.id.titie);

            // Only null hides the title. An empty title string still leaves the view visible.
            if (mDatas.get(position).getTit()!=null){
                titie.setText((mDatas.get(position)).getTit());
                titie.setVisibility(View.VISIBLE);
            }else{
                titie.setVisibility(View.GONE);
            }


            // An empty tip hides the view. A non-empty tip shows it again on rebind.
            if (!TextUtils.isEmpty(mDatas.get(position).getOverMedicineTip())) {
                tv_medicine_quantity_excess.setText(mDatas.get(position).getOverMedicineTip());
                tv_medicine_quantity_excess.setVisibility(View.VISIBLE);
            } else {
                tv_medicine_quantity_excess.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_excess;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }
}
