/*
 * Shows templates as image-and-title cells and reports a tap on a cell's image to a
 * TemplateSelectListener with that cell's position. The first cell always shows a fixed
 * add-template icon instead of a face image, so index 0 serves as an entry point.
 */
package com.misarel.android.view.home.numberdoctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.NumDoctorResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class TemplateAdapter extends BaseRecyclerAdapter<NumDoctorResponse.Data.DataBean> {

    public TemplateAdapter(List<NumDoctorResponse.Data.DataBean> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_num_template;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder,  final int position) {
        BaseRecyclerAdapter.CommonViewHolder holder = (BaseRecyclerAdapter.CommonViewHolder) viewHolder;

        ImageView ivHeadImg = (ImageView) holder.getView(R.id.iv_show_img);
        TextView tvImgName = (TextView) holder.getView(R.id.tv_img_name);

        // Position 0 ignores the item's faceImg, yet the list still needs an element at index 0,
        // because that cell's title is read from it.
        if (position == 0) {
            ivHeadImg.setImageResource(R.drawable.icon_add_template);
        } else {
            MedicineUtils.loadRoundedImage(ivHeadImg, mDatas.get(position).getFaceImg(), 100);
        }
        tvImgName.setText(mDatas.get(position).getTitle());

        // Only the image is clickable, not the title. The listener must be registered before the
        // first tap.
        ivHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(position);
            }
        });
    }

    public interface TemplateSelectListener {
        void select(int position);
    }

    private TemplateSelectListener listener;
    public void setOnTemplateSelectListener(TemplateSelectListener listener) {
        this.listener = listener;
    }
}
