/*
 * Shows text entries cut to four lines, with edit and delete controls that appear only in edit
 * mode. Taps on the text and on the edit and delete controls go through SingleClickListener and
 * are passed on, by position, to an optional ItemActionListener.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class RecoverContentAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Fixed at construction; only the exact value 编辑 shows the edit controls.
     */
    private String mode;

    public RecoverContentAdapter(List<String> datas, String mode) {
        super(datas);
        this.mode = mode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recover_content;
    }

    /**
     * Each callback receives the position captured when the row was bound.
     */
    public interface ItemActionListener {
        void onItemClick(int position);

        void onItemEdit(int position);

        void onItemDelete(int position);
    }

    private ItemActionListener listener;

    public void setActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_content = (TextView) commonViewHolder.getView(R.id.tv_content);
        ImageView iv_edit = (ImageView) commonViewHolder.getView(R.id.iv_edit);
        ImageView iv_del = (ImageView) commonViewHolder.getView(R.id.iv_del);
        LinearLayout ll_layout_edit = (LinearLayout) commonViewHolder.getView(R.id.ll_layout_edit);
        // The list is indexed with no size check, so every bound position must lie within it.
        tv_content.setText(mDatas.get(position));
        tv_content.setMaxLines(4);

        if (!TextUtils.isEmpty(mode) && "编辑".equals(mode)) {
            ll_layout_edit.setVisibility(View.VISIBLE);
        } else {
            ll_layout_edit.setVisibility(View.GONE);
        }

        // Taps that reach onFastClick do nothing, so only taps SingleClickListener treats as
        // single reach the listener.
        tv_content.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        iv_edit.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (listener != null) {
                    listener.onItemEdit(position);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        iv_del.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

}
