/*
 * Lists items by name with their provenance as a hint line, and reports row taps to the listener
 * set through setListener.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.BasisResponse;

import java.util.List;

public class ProvenanceAdapter extends BaseRecyclerAdapter<BasisResponse> {


    /**
     * Called without a null check in the row click handler, so setListener must run before any row
     * is tapped.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onPositionClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ProvenanceAdapter(List<BasisResponse> datas, String provenanceInfo) {
        super(datas);

    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        RelativeLayout rl_layout = (RelativeLayout) commonViewHolder.getView(R.id.rl_layout);
        TextView tv_title = (TextView) commonViewHolder.getView(R.id.tv_title);
        ImageView ic_arrow_right = (ImageView) commonViewHolder.getView(R.id.ic_arrow_right);
        TextView tv_hint = (TextView) commonViewHolder.getView(R.id.tv_hint);

        // Rows past the end of the data are left unbound.
        if (mDatas.size() > position) {


            // The hint line shows only for a non-empty provenance, so empty or null values take no
            // space.
            if (!TextUtils.isEmpty(mDatas.get(position).getProvenance())) {
                tv_hint.setVisibility(View.VISIBLE);
            } else {
                tv_hint.setVisibility(View.GONE);
            }

            tv_title.setText(mDatas.get(position).getName());
            tv_hint.setText(mDatas.get(position).getProvenance());


            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports only the position captured at bind time.
                    listener.onPositionClick(position);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_show_content;
    }
}
