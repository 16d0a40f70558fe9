/*
 * Shows function items as selectable tags, styled by each item's isSelect flag, and reports taps
 * to the owner through OnFuncClickListener.
 */
package com.misarel.android.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.HomeFuncItem;

import java.util.List;

public class FuncAdapter extends BaseRecyclerAdapter<HomeFuncItem> {

    public FuncAdapter(List<HomeFuncItem> datas) {
        super(datas);
    }

    /**
     * Called without a null check in the tag click handler, so setListener must run before any tag
     * is tapped.
     */
    private OnFuncClickListener listener;

    public interface OnFuncClickListener {
        void onPositionClick(int position);
    }

    public void setListener(OnFuncClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_type = (TextView) commonViewHolder.getView(R.id.tv_type);

        tv_type.setText(mDatas.get(position).getTitle());
        // Selected items use the filled button shape with white text; others a gray shape with
        // black9 text.
        if (mDatas.get(position).isSelect()) {
            tv_type.setBackgroundResource(R.drawable.shape_login_btn);
            tv_type.setTextColor(Color.WHITE);
        } else {
            tv_type.setBackgroundResource(R.drawable.shape_prescription_gary_50);
            tv_type.setTextColor(mContext.getResources().getColor(R.color.black9));
        }
        // Only the position is reported; the highlight changes only after the owner updates
        // isSelect and the row is bound again.
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositionClick(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fz_gaofanag;
    }
}
