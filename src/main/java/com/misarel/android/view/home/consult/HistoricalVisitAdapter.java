/*
 * Binds history rows to the shared visit row layout, with alternating row backgrounds. Each row
 * shows the member name, a diagnosis cut to nine characters and the creation time in parentheses.
 * Taps call ItemClickListener with the row position. The same listener interface is also used by
 * CaseListAdapter.
 */
package com.misarel.android.view.home.consult;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.HistoricalVisitResponse;

import java.util.List;

public class HistoricalVisitAdapter extends BaseRecyclerAdapter<HistoricalVisitResponse.DataBean.RowsBean> {
    private ItemClickListener itemClickListener;

    public HistoricalVisitAdapter(List<HistoricalVisitResponse.DataBean.RowsBean> datas, ItemClickListener itemClickListener) {
        super(datas);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        final TextView name = (TextView) commonViewHolder.getView(R.id.historical_name);
        final TextView count = (TextView) commonViewHolder.getView(R.id.historical_count);
        final TextView bewrite = (TextView) commonViewHolder.getView(R.id.historical_bewrite);
        LinearLayout linearLayout = (LinearLayout) commonViewHolder.getView(R.id.ll_item);
        // 奇偶行变色
        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            linearLayout.setBackgroundColor(Color.parseColor("#F8F9FA"));
        }
        if (mDatas.size() > position) {
            name.setText(mDatas.get(position).memberName);
            // A diagnosis shorter than nine characters makes substring throw, and it is then shown
            // whole. A longer one shows its first nine characters followed by "...".
            try {
                bewrite.setText(mDatas.get(position).diagnosis.substring(0, 9) + "...");
            } catch (Exception e) {
                bewrite.setText(mDatas.get(position).diagnosis);
            }
            count.setText("(" + mDatas.get(position).createTime + ")");
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position passed is the one used at bind time, which the caller uses
                        // as an index into its own list.
                        itemClickListener.call(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_historical_visit;
    }

    /**
     * The receiver gets only the row index and must look the record up in the list it gave the
     * adapter.
     */
    public interface ItemClickListener {
        void call(int position);
    }
}
