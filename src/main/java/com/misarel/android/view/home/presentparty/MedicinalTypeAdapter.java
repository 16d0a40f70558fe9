/*
 * Binds MedicinalTypeItem entries to text chips and handles clicks in one of two modes. With no
 * selectMode, a click toggles the item's selected flag. With any selectMode set, clicking an
 * already selected item makes it the only highlighted one, and clicking an unselected item changes
 * nothing. After every click the listener is told the position and the whole list is redrawn, so
 * the colors shown come only from the two flags.
 */
package com.misarel.android.view.home.presentparty;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class MedicinalTypeAdapter extends BaseRecyclerAdapter<MedicinalTypeItem> {

    private String selectMode;
    private OnTypeClickListener listener;

    public MedicinalTypeAdapter(List<MedicinalTypeItem> list) {
        super(list);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        TextView tvType = (TextView) ((CommonViewHolder) holder).getView(R.id.tv_type);

        // Positions past the end of the list are skipped entirely; null entries show a blank
        // unselected row with no click handler.
        if (mDatas.size() > position) {
            // Text size is 14 scaled by the stored preference factor, which defaults to 1; a
            // factor of 1.2 gives 16.8.
            tvType.setTextSize(14 * PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1f));
            if (mDatas.get(position) != null) {
                tvType.setText(mDatas.get(position).getName());

                // A highlight is drawn only on selected items. An item that is highlighted but not
                // selected is drawn like any unselected one.
                if (mDatas.get(position).isSelected()) {
                    if (mDatas.get(position).isHighlighted()) {
                        tvType.setBackgroundResource(R.drawable.shape_grid_text_red);
                        tvType.setTextColor(Color.WHITE);
                    } else {
                        tvType.setBackgroundResource(R.drawable.shape_login_btn);
                        tvType.setTextColor(Color.WHITE);
                    }
                } else {
                    tvType.setBackgroundResource(R.drawable.shape_prescription_gary);
                    tvType.setTextColor(mContext.getResources().getColor(R.color.black3));
                }

                tvType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or null selectMode means plain multi-select toggling.
                        if (TextUtils.isEmpty(selectMode)) {
                            if (mDatas.get(position).isSelected()) {
                                mDatas.get(position).setSelected(false);
                            } else {
                                mDatas.get(position).setSelected(true);
                            }
                        } else {
                            if (mDatas.get(position).isSelected()) {
                                // Clearing every highlight first leaves at most one highlighted
                                // item after the click.
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i) != null) mDatas.get(i).setHighlighted(false);
                                }
                                mDatas.get(position).setHighlighted(true);
                            }
                        }

                        // The listener runs before the redraw, so it sees the flags already
                        // updated.
                        if (listener != null) listener.onItemClick(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                tvType.setText(null);
                tvType.setBackgroundResource(R.drawable.shape_prescription_gary);
                tvType.setTextColor(mContext.getResources().getColor(R.color.black3));
                // Recycled rows reused for a null entry lose any click handler left from a
                // previous binding.
                tvType.setOnClickListener(null);
            }
        }
    }

    public interface OnTypeClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(String selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_medicainal_type;
    }
}
