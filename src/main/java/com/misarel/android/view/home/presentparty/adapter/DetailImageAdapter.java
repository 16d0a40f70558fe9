/*
 * Binds a list of image address strings to rows of the item_detail_img layout, one image per row.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class DetailImageAdapter extends BaseRecyclerAdapter<String> {
    public DetailImageAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_detail_img;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        ImageView iv_show_img = (ImageView) commonViewHolder.getView(R.id.iv_show_img);
        // Loading, including any placeholder, is left to MedicineUtils, which receives the string
        // at this row's position.
        MedicineUtils.loadImageWithPlaceholder(iv_show_img, mDatas.get(position));
    }
}
