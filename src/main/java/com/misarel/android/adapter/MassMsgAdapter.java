/*
 * Shows group-message history rows, each with a "N recipients:" count, the time, the title and the
 * content, and uses the message no-data layout when the list is empty.
 */
package com.misarel.android.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.MassMsgItem;

import java.util.List;

public class MassMsgAdapter extends BaseRecyclerAdapter<MassMsgItem>{
    public MassMsgAdapter(List<MassMsgItem> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mass_msg;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_message_no_data;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {
        // Also guards against a null list; the count is formatted through %s, e.g. 12 gives
        // "12位收信人：".
        if(mDatas != null && mDatas.size() > position){
            setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_mass_msg_num),
                    String.format("%s位收信人：", mDatas.get(position).getUserNum()));
            setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_mass_msg_time),
                    mDatas.get(position).getTime());
            setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_mass_msg_title),
                    mDatas.get(position).getName());
            setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_mass_msg_content),
                    mDatas.get(position).getContent());
        }

    }
}
