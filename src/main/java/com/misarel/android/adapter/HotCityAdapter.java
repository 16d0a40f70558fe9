/*
 * Lists hot cities in item_hot_city rows, putting each city name in the tv_sz text. Taps on that
 * text go to a DistrictAdapter3.DistrictItemClickListener with the row position, so one listener
 * type can serve this list and DistrictAdapter3.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.request.HotCityListBean;

import java.util.List;

public class HotCityAdapter extends BaseRecyclerAdapter<HotCityListBean> {

    private DistrictAdapter3.DistrictItemClickListener listener;

    public HotCityAdapter(List<HotCityListBean> list) {
        super(list);
    }

    public void setClickListener(DistrictAdapter3.DistrictItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        View view = commonViewHolder.itemView;
        // Found through itemView with findViewById on each bind, rather than through the holder's
        // getView.
        TextView tvSz = (TextView) view.findViewById(R.id.tv_sz);
        if (mDatas.size() > position) {
            setTextViewValue(tvSz, mDatas.get(position).getCity());
            // Only the city text is tappable, not the whole row, and the position is the one
            // captured at bind time.
            tvSz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_hot_city;
    }
}
