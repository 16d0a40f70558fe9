/*
 * Each string item is a flag for one row. The row's user_bac view gets the shape_c9_5dp background
 * for "y" and shape_ddddd_5dp for any other value, so a recycled row always gets one of the two.
 * item_null is the no-data layout.
 */
package com.misarel.android.view.home;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;

import java.util.List;

public class UserBrowseImageAdapter extends BaseRecyclerAdapter<String> {
    public UserBrowseImageAdapter(Activity activity, List<String> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder baseHolder, int position) {
        BaseRecyclerAdapter.CommonViewHolder holder = (BaseRecyclerAdapter.CommonViewHolder) baseHolder;
        if (this.mDatas.size() > position) {
            TextView textView = (TextView) holder.getView(R.id.user_bac);
            // Calling equals on the literal lets a null entry fall through to the shape_ddddd_5dp
            // background.
            if ("y".equals(mDatas.get(position))){
                textView.setBackgroundResource(R.drawable.shape_c9_5dp);
            }else {
                textView.setBackgroundResource(R.drawable.shape_ddddd_5dp);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_browse_image;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }
}
