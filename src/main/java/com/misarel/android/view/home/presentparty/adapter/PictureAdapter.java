/*
 * Binds grid cells from a list of strings the same way as EditablePictureAdapter, but without its
 * read-only and placeholder options. Entries "添加" and "示例" show fixed images with no delete button
 * or hint, and every other entry is loaded through MedicineUtils with both shown. Delete and cell
 * clicks go to the PictureActionListener with the bound position.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.BaseRecyclerAdapter.CommonViewHolder;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

/**
 *描述：本地上传图片*
 */
public class PictureAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Has to be set before any cell is clicked, as both click handlers call it without a null
     * check.
     */
    private PictureActionListener listener;
    /**
     * Reassigned on every bind, so these hold only the last bound row's views.
     */
    private FrameLayout picLayout;
    private ImageView imageView;
    private ImageView deleteView;
    private TextView hintText;

    public PictureAdapter(List<String> mDatas) {
        super(mDatas);
    }

    public interface PictureActionListener {

        /**
         * 点击删除图片
         *
         * @param position 图片位置
         */
        void remove(int position);

        /**
         * 点击图片
         *
         * @param pos 图片位置
         */
        void onImageClick(int pos);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        picLayout = commonViewHolder.getView(R.id.fl_pic);
        imageView = commonViewHolder.getView(R.id.iv_diagnosis_img1);
        deleteView = commonViewHolder.getView(R.id.iv_diagnosis_img1_delete);
        hintText = commonViewHolder.getView(R.id.tv_show_text);
        // Out-of-range positions keep their previous image and visibilities; only the click
        // handlers are set.
        if ( position < mDatas.size()) {
            if ("添加".equals(mDatas.get(position))) {
                imageView.setImageResource(R.mipmap.upload_pic);
                deleteView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
            } else if ("示例".equals(mDatas.get(position))) {
                imageView.setImageResource(R.mipmap.image_example);
                deleteView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
            } else {
                hintText.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(imageView, mDatas.get(position));
                deleteView.setVisibility(View.VISIBLE);
            }
        }
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < mDatas.size()) {
                    // The fixed entries are never deleted; notifyDataSetChanged follows remove so
                    // the grid redraws with whatever the listener changed.
                    if (!mDatas.get(position).equals("添加") && !mDatas.get(position).equals("示例")) {
                        listener.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        picLayout.setOnClickListener(new View.OnClickListener() {  /* 点击图片 */
            @Override
            public void onClick(View v) {
                // Fires for the fixed entries too, so a click on the "添加" cell also arrives here
                // with its position.
                listener.onImageClick(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gridview_picture;
    }

    public void setListener(PictureActionListener listener) {
        this.listener = listener;
    }
}
