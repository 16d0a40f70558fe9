/*
 * Shows a grid of picture slots from a list of strings. Two marker strings stand for the add tile
 * and the example tile; any other string is treated as an image to load. Real images show a delete
 * button and the hint text, and the markers hide both. Delete taps and slot taps are passed by
 * position to the listener.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class ImagePickerAdapter extends BaseRecyclerAdapter<String> {

    /**
     * These view fields are reassigned on every bind, so they only hold the views of the row bound
     * most recently.
     */
    private FrameLayout picLayout;
    private ImageView picture;
    private ImageView deleteButton;
    private OnPictureActionListener listener;
    private TextView hintText;

    public void setListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

    public interface OnPictureActionListener {
        void remove(int i);
        void onPictureClick(int i);
    }

    public ImagePickerAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    protected void bindData(final RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (CommonViewHolder) holder;
        picLayout = (FrameLayout) commonHolder.getView(R.id.fl_pic);
        picture = (ImageView) commonHolder.getView(R.id.iv_diagnosis_img1);
        deleteButton = (ImageView) commonHolder.getView(R.id.iv_diagnosis_img1_delete);
        hintText = (TextView) commonHolder.getView(R.id.tv_show_text);
        // Positions past the list keep whatever state their views already had.
        if (mDatas.size() > position){

            // The marker "添加" shows the upload icon as the add tile, and "示例(图片)" shows the
            // example image. Both hide the delete button and the hint.
            if("添加".equals(mDatas.get(position))){
                picture.setImageResource(R.mipmap.upload_pic);
                deleteButton.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
            } else if("示例(图片)".equals(mDatas.get(position))){
                picture.setImageResource(R.drawable.camera_appoint_tip);
                deleteButton.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
            }else {
                hintText.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(picture,mDatas.get(position));

                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are attached for marker tiles too, but delete is visible only on real images.
        // The size check skips a bind-time position that is now past the end of the list.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < mDatas.size()){
                    listener.remove(position);
                }
            }
        });
        // Taps on any slot, marker or image, reach onPictureClick with the bind-time position.
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    listener.onPictureClick(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gridview_picture;
    }
}
