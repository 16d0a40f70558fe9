/*
 * Adapts prescription items to the item_add_medi_pro_type row layout and supplies item_null as the
 * layout for the no-data case. Binding only looks up the product name, hint and company text views
 * through the CommonViewHolder and sets no data on them.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class AddMedicineProTypeAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {

    public AddMedicineProTypeAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_add_medi_pro_type;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        // The base adapter's holder is cast to CommonViewHolder, which gives access to the row's
        // views by id.
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        TextView proName = (TextView) holder.getView(R.id.tv_pro_name);
        TextView hintMsg=(TextView)holder.getView(R.id.tv_hint_msg);//提示信息
        TextView companyName = (TextView) holder.getView(R.id.tv_company_name);
    }
}
