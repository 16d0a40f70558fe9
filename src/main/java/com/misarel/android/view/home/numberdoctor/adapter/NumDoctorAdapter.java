/*
 * Binds NumDoctorResponse items into rows that show a rounded face image, a title, and controls
 * whose visibility depends on the item's status. Play and save taps are not handled here. They are
 * forwarded with the row position to the NumDoctorItemListener registered through
 * setOnItemClickListener3. That registration must happen before the first tap, because the click
 * handlers call the listener directly.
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

public class NumDoctorAdapter extends BaseRecyclerAdapter<NumDoctorResponse.Data.DataBean> {

    public NumDoctorAdapter(List<NumDoctorResponse.Data.DataBean> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_num_doctor;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_no_data;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder,  final int position) {
        BaseRecyclerAdapter.CommonViewHolder holder = (BaseRecyclerAdapter.CommonViewHolder) viewHolder;
        ImageView ivHeadImg = (ImageView) holder.getView(R.id.iv_show_img);
        TextView tvImgName = (TextView) holder.getView(R.id.tv_img_name);

        TextView tvHint = (TextView) holder.getView(R.id.tv_hint);
        ImageView saveImg = (ImageView) holder.getView(R.id.iv_save);
        ImageView playImg = (ImageView) holder.getView(R.id.iv_paly);

        MedicineUtils.loadRoundedImage(ivHeadImg, mDatas.get(position).getFaceImg(), 200);
        tvImgName.setText(mDatas.get(position).getTitle());

        // Only the exact, case-sensitive status "success" shows save and play and hides the hint.
        // A null status, or a variant such as "Success", takes the else branch.
        if ("success".equals(mDatas.get(position).getStatus())){
            saveImg.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
            playImg.setVisibility(View.VISIBLE);
        } else {
            saveImg.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
            playImg.setVisibility(View.GONE);
        }

        // The position is captured when the row is bound, so the listener receives the index the
        // row had at its last bind.
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.play(position);
            }
        });

        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.save(position);
            }
        });
    }

    /**
     * Callbacks carry only the position, not the item, so the receiver must index into the same
     * list that backs this adapter.
     */
    public interface NumDoctorItemListener {
        void play(int position);
        void save(int position);
    }

    private NumDoctorItemListener listener;
    public void setOnItemClickListener3(NumDoctorItemListener listener) {
        this.listener = listener;
    }
}
