/*
 * Binds district beans from AddressResponseData into item_address_text rows. Each row shows the
 * district name, the tv_pin label when the bean's flag is set, and a highlighted title with a
 * check icon for the selected bean. Row taps go to a DistrictSelectListener as positions. The
 * selected state is read from the beans, so the caller marks the chosen district in the list and
 * refreshes to move the highlight.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AddressResponseData;

import java.util.List;

public class DistrictAdapter extends BaseRecyclerAdapter<AddressResponseData.DistrictsBeanX.DistrictsBean> {

    private DistrictSelectListener selectListener;

    public void setSelectListener(DistrictSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public DistrictAdapter(List<AddressResponseData.DistrictsBeanX.DistrictsBean> districts) {
        super(districts);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_text;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Binding happens only for positions inside the list; any other row is left untouched.
        if (mDatas.size() > position) {
            AddressResponseData.DistrictsBeanX.DistrictsBean districtsBean = mDatas.get(position);

            setTextViewValue(commonViewHolder.getView(R.id.itemTvTitle), districtsBean.getName());
            TextView itemTvTitle = commonViewHolder.getView(R.id.itemTvTitle);
            // The empty-string branch matters for recycling: without it a reused row would show
            // the label of the district it last displayed.
            if (districtsBean.isaBoolean()) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), districtsBean.getP());
            } else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), "");
            }

            // Colour and icon are set in both branches so exactly one look applies, whatever the
            // row showed before.
            if (districtsBean.isSelect()) {
                itemTvTitle.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            } else {
                itemTvTitle.setTextColor(mContext.getResources().getColor(R.color.black3));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.GONE);
            }

            RelativeLayout rlProvince = commonViewHolder.getView(R.id.rl_province);
            // The captured position is handed to selectListener without a null check, so the
            // listener must be set before rows are tapped.
            rlProvince.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onSelect(position);
                }
            });
        }
    }

    /**
     * Callback that takes the position of the tapped district row.
     */
    public interface DistrictSelectListener {
        void onSelect(int position);
    }
}
