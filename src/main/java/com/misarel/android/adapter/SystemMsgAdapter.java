/*
 * Lists system messages with their creation time, title and content, and uses item_message_no_data
 * as the no-data layout. A tap anywhere on an item goes to the onItemClickListener inherited from
 * BaseRecyclerAdapter and is ignored when none is set.
 */
package com.misarel.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.SystemMsgResponse;

import java.util.List;

public class SystemMsgAdapter extends BaseRecyclerAdapter<SystemMsgResponse.DataBean.RowsBean> {

    public SystemMsgAdapter(List<SystemMsgResponse.DataBean.RowsBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_system_msg;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_message_no_data;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        // Text is filled only when the list exists and holds this position; the click listener
        // below is attached regardless.
        if (mDatas != null && mDatas.size() > position) {
            setTextViewValue(commonHolder.getView(R.id.tv_system_msg_time), mDatas.get(position).getCreateTime());
            setTextViewValue(commonHolder.getView(R.id.tv_system_msg_title), mDatas.get(position).getTitle());
            setTextViewValue(commonHolder.getView(R.id.tv_system_msg_content), mDatas.get(position).getContent());
        }
        // The listener sits on itemView, so the whole row is clickable, and the position is the
        // one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, position);
            }
        });
    }
}
