/*
 * Binds AddressResponseData1 items into item_address_text rows. Each row shows the item's name, an
 * optional tv_pin label, and a highlighted title with a check icon when the item is selected. Taps
 * on a row are passed as positions to an AreaSelectListener. Selection state lives in the item
 * beans, which the adapter only reads, so the caller changes the beans and then refreshes the
 * adapter.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AddressResponseData1;

import java.util.List;

public class AreaAdapter extends BaseRecyclerAdapter<AddressResponseData1> {

    private AreaSelectListener selectListener;

    public void setSelectListener(AreaSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public AreaAdapter(List<AddressResponseData1> realmResults) {
        super(realmResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_text;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // A position that is not below the list size skips binding, so such a row is left as it
        // was inflated.
        if (mDatas.size() > position) {
            AddressResponseData1 areaBean = mDatas.get(position);

            setTextViewValue(commonViewHolder.getView(R.id.itemTvTitle), areaBean.getName());
            TextView itemTvTitle = commonViewHolder.getView(R.id.itemTvTitle);
            // The label is cleared in the else branch because a recycled row would otherwise keep
            // the previous item's tv_pin text.
            if (areaBean.isaBoolean()) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), areaBean.getP());
            } else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), "");
            }
            // Both branches set the colour and the icon visibility, so a recycled row never keeps
            // the selected look of another item.
            if (areaBean.isSelect()) {
                itemTvTitle.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            } else {
                itemTvTitle.setTextColor(mContext.getResources().getColor(R.color.black3));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.GONE);
            }
            RelativeLayout rlProvince = commonViewHolder.getView(R.id.rl_province);

            // The listener is called without a null check, so setSelectListener must be called
            // before any row can be tapped.
            rlProvince.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onSelect(position);
                }
            });
        }
    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface AreaSelectListener {
        void onSelect(int position);
    }
}
