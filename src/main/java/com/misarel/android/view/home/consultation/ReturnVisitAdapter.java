/*
 * Binds return-visit entries into rows that show a creation time and a relief label, with
 * alternating row backgrounds, and reports row taps to a listener set with
 * setOnItemClickListener2.
 */
package com.misarel.android.view.home.consultation;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;

import java.util.List;

/*
复诊Adapter
 */
public class ReturnVisitAdapter extends BaseRecyclerAdapter<ObtainTreatmentFeedbackResponse.DataBean.ReturnVisitListBean> {
    /**
     * Used directly in each row's click handler, so it must be set before any row is tapped.
     */
    private OnItemClickListener itemClickListener;

    public ReturnVisitAdapter(List<ObtainTreatmentFeedbackResponse.DataBean.ReturnVisitListBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_adapter_more_consultation;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // The size check skips binding for positions past the end of the data.
        if (mDatas.size() > position) {
            TextView time = (TextView) commonViewHolder.getView(R.id.visiting_time);
            TextView relieve = (TextView) commonViewHolder.getView(R.id.visiting_relieve);
            ImageView imageView = (ImageView) commonViewHolder.getView(R.id.visiting_details);
            time.setText(mDatas.get(position).createTime);
            // A null or empty relief label shows "-".
            if (mDatas.get(position).catabaticCN != null && !"".equals(mDatas.get(position).catabaticCN)) {
                relieve.setText(mDatas.get(position).catabaticCN);
            } else {
                relieve.setText("-");
            }

            LinearLayout linearLayout = (LinearLayout) commonViewHolder.getView(R.id.ll_item);
            // Even positions get the light grey background and odd positions get white, so rows 0,
            // 2, 4 are shaded.
            if (position % 2 == 0) {
                linearLayout.setBackgroundColor(Color.parseColor("#F8F9FA"));
            } else {
                linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final position captured when the row was bound is reported along with
                    // that row's record number.
                    itemClickListener.onItemClick(mDatas.get(position).recordNo, position);
                }
            });
        }
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public void setOnItemClickListener2(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String recordNo,int view);
    }
}
