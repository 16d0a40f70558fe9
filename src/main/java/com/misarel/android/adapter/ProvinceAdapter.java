/*
 * Binds province-level address entries into rows of the same item_address_text layout as the
 * district list, and reports taps on rl_province to an OnProvinceClickListener by position. A row
 * shows the name and shows getP() in tv_pin only when isaBoolean() is true. It switches the title
 * colour and the iv_select icon on isSelect(), and the caller owns those flags.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AddressResponseData;

import java.util.List;

public class ProvinceAdapter extends BaseRecyclerAdapter<AddressResponseData> {
    /**
     * Needs to be set through setClickListener before any row is tapped, since the tap calls it
     * directly.
     */
    private OnProvinceClickListener listener;

    public ProvinceAdapter(List<AddressResponseData> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_text;
    }

    public void setClickListener(OnProvinceClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position){


            final AddressResponseData item = mDatas.get(position);
            setTextViewValue(commonViewHolder.getView(R.id.itemTvTitle), item.getName());
            RelativeLayout layout = (RelativeLayout) commonViewHolder.getView(R.id.rl_province);
            TextView title = (TextView) commonViewHolder.getView(R.id.itemTvTitle);

            if(item.isaBoolean()) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), item.getP());
            }else {
                // Set to empty rather than skipped, so a recycled row drops the previous item's
                // tv_pin text.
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

            // Sends the position captured at bind time.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProvinceClicked(position);
                }
            });

        }
    }

    public interface OnProvinceClickListener{
        void onProvinceClicked(int position);
    }
}
