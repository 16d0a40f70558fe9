/*
 * Binds uploaded pictures to image cells, loading each non-empty urlImg through MedicineUtils with
 * a placeholder, and reports taps to the listener set through setOnPictureClickListener.
 */
package com.misarel.android.view.home.consilia;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.medical.UploadPictureBitMap;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class ConsiliaPictureAdapter extends BaseRecyclerAdapter<UploadPictureBitMap> {

    /**
     * Called on every image tap without a null check, so it must be set before the first tap.
     */
    private OnPictureClickListener clickListener;

    public ConsiliaPictureAdapter(List<UploadPictureBitMap> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_picture_list;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        ImageView imageView = (ImageView) commonViewHolder.getView(R.id.img1);
        // A position outside mDatas leaves the cell unbound.
        if (mDatas.size() > position) {
            // A null item or an empty URL clears the drawable, so a reused cell does not keep an
            // earlier picture.
            if (mDatas.get(position) != null && !mDatas.get(position).urlImg.equals("")) {
                MedicineUtils.loadImageWithPlaceholder(imageView,mDatas.get(position).urlImg);
            } else {
                imageView.setImageDrawable(null);
            }

            // The listener gets the item and the position captured at bind time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onPictureClick(mDatas.get(position), position);
                }
            });

        }
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_prescription_no_data;
    }

    public interface OnPictureClickListener {
        void onPictureClick(UploadPictureBitMap bitMap, int position);
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        this.clickListener = listener;
    }
}
