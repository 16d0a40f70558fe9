/*
 * Binds selectable entries that show a syndrome text and an icon chosen by each item's isSelcet
 * flag. A tap on the row goes through SingleClickListener to itemSelectListener with the bound
 * position. The adapter itself never changes the flag, so the listener has to update the item and
 * refresh the list before the icon changes.
 */
package com.misarel.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.PathogenesisBaseponse;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class PathogenesisListAdapter extends BaseRecyclerAdapter<PathogenesisBaseponse> {

    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemSelectListener itemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public PathogenesisListAdapter(List<PathogenesisBaseponse> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        LinearLayout llLayout = (LinearLayout) viewHolder.getView(R.id.ll_layout);
        ImageView ivSelect = (ImageView) viewHolder.getView(R.id.iv_select);
        TextView tvPathogensis = (TextView) viewHolder.getView(R.id.tv_pathogensis);
        // Both branches set an image, so a recycled row never keeps the previous item's icon.
        if (mDatas.get(position).isSelcet()) {
            ivSelect.setImageResource(R.drawable.icon_yes_select_path);
        } else {
            ivSelect.setImageResource(R.drawable.icon_no_select_path);
        }
        tvPathogensis.setText(mDatas.get(position).getSyndrome());

        // 设置点击事件
        llLayout.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pathogenesis;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
