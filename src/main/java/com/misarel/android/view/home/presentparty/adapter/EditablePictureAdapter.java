/*
 * Binds grid cells from a list of strings: an entry equal to "添加" shows the upload_pic image, "示例"
 * shows the example image, and any other entry is loaded as an image through MedicineUtils. Delete
 * and cell clicks go to a PictureActionListener with the bound position, and the list itself is
 * not changed here. A read-only flag and a placeholder string decide which overlays a real image
 * shows.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.text.TextUtils;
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
public class EditablePictureAdapter extends BaseRecyclerAdapter<String> {

    private PictureActionListener listener;
    /**
     * Reassigned on every bindData call, so these fields hold only the views of the row bound
     * last, not per-row state.
     */
    private FrameLayout picLayout;
    private ImageView imageView;
    private ImageView deleteView;
    private TextView hintText;
    private boolean readOnly = false;  /* 不显示图片下方的提示，不能删除图片 */
    /**
     * Only its emptiness is used: any non-empty value hides the hint in every cell.
     */
    private String placeholder;

    public EditablePictureAdapter(List<String> mDatas) {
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
        // For a position outside mDatas the image and visibilities are left as they were, and only
        // the click handlers are set.
        if (mDatas.size() > position) {
            if ("添加".equals(mDatas.get(position))) {
                imageView.setImageResource(R.mipmap.upload_pic);
                deleteView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
            } else if ("示例".equals(mDatas.get(position))) {
                imageView.setImageResource(R.mipmap.image_example);
                deleteView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
            } else {
                MedicineUtils.loadImageWithPlaceholder(imageView, mDatas.get(position));
                // readOnly matters only for real images; the two fixed entries hide both overlays
                // either way.
                if (readOnly) {
                    hintText.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Deleting does nothing on the fixed entries. For a real image, notifyDataSetChanged runs
        // after listener.remove returns, so the redraw shows whatever the listener changed.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < mDatas.size()) {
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
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });
        // Runs last so it overrides the VISIBLE set above; INVISIBLE keeps the hint's space,
        // unlike GONE.
        if (!TextUtils.isEmpty(placeholder)) {
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gridview_picture;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public void setListener(PictureActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify, so it applies from the next bind.
     */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
