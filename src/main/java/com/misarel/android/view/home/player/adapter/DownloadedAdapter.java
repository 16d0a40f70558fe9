/*
 * Displays already downloaded courses as static rows, each with the title, cover, institution name
 * and size taken from a CurriculumItem. It takes no listener and sets no click handling.
 */
package com.misarel.android.view.home.player.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.player.CurriculumItem;

import java.util.List;

public class DownloadedAdapter extends BaseRecyclerAdapter<CurriculumItem> {

    public DownloadedAdapter(List<CurriculumItem> data) {
        super(data);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Positions beyond mDatas are left unbound. Each bound row has all four views set, so a
        // recycled row does not keep old values.
        if (mDatas.size() > position) {
            TextView curriculum_tit = (TextView) viewHolder.getView(R.id.curriculum_tit);
            ImageView curriculum_image = (ImageView) viewHolder.getView(R.id.curriculum_image);
            TextView curriculum_college = (TextView) viewHolder.getView(R.id.curriculum_college);
            TextView curriculum_size = (TextView) viewHolder.getView(R.id.curriculum_size);
            curriculum_tit.setText(mDatas.get(position).getTitle());
            curriculum_college.setText(mDatas.get(position).getCollegeName());
            // The size is shown exactly as the item supplies it, with no unit conversion here.
            curriculum_size.setText(mDatas.get(position).getSize());

            MedicineUtils.loadAvatar(curriculum_image, mDatas.get(position).getImageUrl());

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.down_load_alread_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

}
