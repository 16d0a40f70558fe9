/*
 * Renders video background choices as cells with an image, a generated label and a highlight for
 * the selected item. Selection lives in each item's isSelect flag, which this adapter only reads.
 * A tap just reports the position to the VideoBgSelectListener, so the owner must update the flags
 * and rebind for the highlight to move.
 */
package com.misarel.android.view.home.numberdoctor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.VideoBgResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class VideoBgAdapter extends BaseRecyclerAdapter<VideoBgResponse.Data> {

    public VideoBgAdapter(List<VideoBgResponse.Data> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_video_bg;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder,  final int position) {
        BaseRecyclerAdapter.CommonViewHolder holder = (BaseRecyclerAdapter.CommonViewHolder) viewHolder;

        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.rl_layout_bg);
        ImageView ivHeadImg = (ImageView) holder.getView(R.id.iv_img_bg);
        TextView tvImgName = (TextView) holder.getView(R.id.tv_img_name);

        // An item with a null or empty img skips image loading entirely.
        if (!TextUtils.isEmpty(mDatas.get(position).getImg())) {
            MedicineUtils.loadImageWithPlaceholder(ivHeadImg, mDatas.get(position).getImg());
        }
        // Labels are numbered from one by position rather than taken from the data: position 0
        // shows "模板1" and position 4 shows "模板5".
        tvImgName.setText("模板" + (position + 1));

        if (mDatas.get(position).isSelect()) {
            layout.setBackgroundResource(R.drawable.salesman_backgroud_shape_10);
        } else {
            // Resource id 0 removes the background, which clears a highlight left on a recycled
            // cell by a previously selected item.
            layout.setBackgroundResource(0);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(position);
            }
        });
    }

    public interface VideoBgSelectListener {
        void select(int position);
    }

    private VideoBgSelectListener listener;
    public void setOnSelectListener(VideoBgSelectListener listener) {
        this.listener = listener;
    }
}
