/*
 * Lists course entries as numbered titles: position 0 with title "Intro" shows "1, Intro". It
 * supplies item_no_data as its no-data layout, and each item tap is forwarded with its position to
 * the inherited onItemClickListener.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.OperationCourseResponse;

import java.util.List;

/**
 * 课程列表适配器
 */
public class OperationCourseAdapter extends BaseRecyclerAdapter<OperationCourseResponse.DataBean> {

    public OperationCourseAdapter(List<OperationCourseResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_operation_course;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_no_data;
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;

        if (mDatas.size() > position) {

            // A null or empty title leaves the title view as it was; otherwise the one-based
            // position is prefixed.
            if (!TextUtils.isEmpty(mDatas.get(position).getTitle())) {

                setTextViewValue(commonViewHolder.getView(R.id.tv_operation_course_title), String.valueOf(position + 1).concat(", ").concat(mDatas.get(position).getTitle()));

            }

            // onItemClickListener is called without a null check, so it must be set before items
            // can be tapped.
            commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });

        }

    }

}
