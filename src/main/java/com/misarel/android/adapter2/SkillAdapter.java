/*
 * Shows a list of plain strings, one per row, in tv_content.
 */
package com.misarel.android.adapter2;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 业务员详情中的adapter
 */
public class SkillAdapter extends BaseRecyclerAdapter<String> {

    public SkillAdapter(List<String> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        CommonViewHolder holder = (CommonViewHolder) viewHolder;

        // Only checks that the list is non-empty. The position itself must still be a valid index,
        // or get throws.
        if (mDatas.size() > 0) {
            setTextViewValue(holder.getView(R.id.tv_content),mDatas.get(position));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycle_skill;
    }
}
