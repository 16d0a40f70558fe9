/*
 * Binds district entries into rows of the item_address_text layout and reports taps on a row's
 * rl_province area to an OnDistrictClickListener by position. Each row shows the item's name. It
 * shows getP() in tv_pin only when isaBoolean() is true. It draws a highlight colour and the
 * iv_select icon when isSelect() is true. The adapter only reads these flags, so the caller
 * changes them and refreshes the list.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AddressResponseData;

import java.util.List;

public class DistrictAdapter2 extends BaseRecyclerAdapter<AddressResponseData.DistrictsBeanX> {
    /**
     * Set through setClickListener before any row can be tapped, because the tap handler calls it
     * directly.
     */
    private OnDistrictClickListener listener;

    public DistrictAdapter2(List<AddressResponseData.DistrictsBeanX> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_text;
    }

    public void setClickListener(OnDistrictClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position){

            final AddressResponseData.DistrictsBeanX item = mDatas.get(position);
            setTextViewValue(commonViewHolder.getView(R.id.itemTvTitle), item.getName());
            RelativeLayout layout = (RelativeLayout) commonViewHolder.getView(R.id.rl_province);
            TextView title = (TextView) commonViewHolder.getView(R.id.itemTvTitle);

            if(item.isaBoolean()) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), item.getP());
            }else {
                // Cleared rather than left alone, so a recycled row does not keep the previous
                // item's tv_pin text.
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin),"");
            }
            // Both branches set the colour and the icon, so a recycled row never keeps another
            // item's selected look.
            if(item.isSelect()){
                title.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }else {
                title.setTextColor(mContext.getResources().getColor(R.color.black3));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.GONE);
            }

            // Reports the position captured when this row was bound.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDistrictClicked(position);
                }
            });

        }
    }

    public interface OnDistrictClickListener{
        void onDistrictClicked(int position);
    }
}
