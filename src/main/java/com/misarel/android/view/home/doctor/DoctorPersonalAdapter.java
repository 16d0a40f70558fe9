/*
 * Binds album entries into grid cells. The add-picture entry shows the add image with the upload
 * label and the delete icon hidden, while real entries load their picture and show both. Taps are
 * not handled here: the delete icon and the picture each pass the bound position to a
 * CallBackListener that the owning screen supplies.
 */
package com.misarel.android.view.home.doctor;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class DoctorPersonalAdapter extends BaseRecyclerAdapter<DoctorPictureListResponse.DataBean> {

    public DoctorPersonalAdapter(List<DoctorPictureListResponse.DataBean> data) {
        super(data);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_doctor_pic;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // When the position is past the end of the data, binding is skipped and the cell keeps its
        // previous content.
        if (mDatas.size() <= position) {
            return;
        }
        ImageView pic = (ImageView)viewHolder.getView(R.id.iv_pic);
        // id -22 marks the "add picture" placeholder item
        if (mDatas.get(position).getId() == -22){
            viewHolder.getView(R.id.tv_upload).setVisibility(View.GONE);
            pic.setImageResource(R.drawable.add_pic);
            viewHolder.getView(R.id.iv_delete).setVisibility(View.GONE);
        }else {
            viewHolder.getView(R.id.tv_upload).setVisibility(View.VISIBLE);
            MedicineUtils.loadImageWithPlaceholder(pic, mDatas.get(position).getPicture());
            viewHolder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
        }
        // The delete icon is GONE on the add-picture entry, so delete taps come only from real
        // entries. The listener must be set before any tap, because both handlers call it
        // directly.
        viewHolder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.call(position);
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.addorshow(position);
            }
        });


    }
    private CallBackListener callBackListener;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * call receives delete-icon taps and addorshow receives picture taps. Both get the position
     * captured when the cell was bound.
     */
    interface CallBackListener{
        void call(int position);
        void addorshow(int position);
    }



}
