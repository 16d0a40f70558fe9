/*
 * Lists medicine pickup points with name and address and highlights the one whose address equals
 * the address given at construction. Row taps go to the inherited onItemClickListener. Each row's
 * phone button is wired to CallPhoneClickListener for a confirmed dial.
 */
package com.misarel.android.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.MedicinePointCityResponse;

import java.util.List;

public class MedicinePointAdapter extends BaseRecyclerAdapter<MedicinePointCityResponse.DataBean> {
    /**
     * Set once by the constructor and compared with each item's address on every bind.
     */
    String selectedAddress;

    public MedicinePointAdapter(List<MedicinePointCityResponse.DataBean> datas, String address) {
        super(datas);
        this.selectedAddress = address;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            setTextViewValue(commonViewHolder.getView(R.id.tv_medicine_point_name), mDatas.get(position).getName());
            setTextViewValue(commonViewHolder.getView(R.id.tv_medicine_point_address), mDatas.get(position).getAddress());
            // Matching is by address, so every point sharing that address is highlighted;
            // getAddress() must not be null here.
            if (mDatas.get(position).getAddress().equals(selectedAddress)){
                commonViewHolder.getView(R.id.ll_itme).setBackgroundResource(R.drawable.shape_open_prescription_white);
            }else {
                commonViewHolder.getView(R.id.ll_itme).setBackgroundColor(Color.WHITE);
            }
            //设置单击事件，选择该地点
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onItemClickListener comes from the base class and is called without a null
                    // check, so it must be set before rows are tapped.
                    onItemClickListener.onItemClick(view, position);
                }
            });
            //拨打对应取药点电话
            commonViewHolder.getView(R.id.call_phone_qu_yao).setOnClickListener(new CallPhoneClickListener(this, position));

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_medicine_point;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_address_no_data;
    }

}
