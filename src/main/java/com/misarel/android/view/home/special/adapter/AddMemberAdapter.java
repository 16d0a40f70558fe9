/*
 * Binds a list of PhoneResponse.DataBean contacts into rows that show avatar, name and phone, with
 * a fixed "添加" button on each. The only outward path is OnAddClickListener. A single tap on the
 * button reports the row's adapter position, and the host looks the contact up in its own list by
 * that index.
 */
package com.misarel.android.view.home.special.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.PhoneResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.widget.CircleImageView;

import java.util.List;

/**
 * 添加成员适配器
 */
public class AddMemberAdapter extends BaseRecyclerAdapter<PhoneResponse.DataBean> {
    /**
     * Receives add taps. setListener must have run before the first tap, because the click handler
     * calls this listener without a null check.
     */
    private OnAddClickListener listener;

    public AddMemberAdapter(List<PhoneResponse.DataBean> mDatas) {
        super(mDatas);
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        CircleImageView civHead = (CircleImageView) viewHolder.getView(R.id.civ_user_icon);
        TextView tvName = (TextView) viewHolder.getView(R.id.user_name);
        TextView tvPhone = (TextView) viewHolder.getView(R.id.user_phone);
        TextView tvAdd = (TextView) viewHolder.getView(R.id.tv_confirm);
        tvAdd.setText("添加");
        MedicineUtils.loadImageWithPlaceholder(civHead, mDatas.get(position).getHeadPath());
        tvName.setText(mDatas.get(position).getName());
        tvPhone.setText(mDatas.get(position).getPhone());
        // SingleClickListener splits taps into single and fast ones. Fast taps are ignored here
        // because onFastClick is empty.
        tvAdd.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onAddClick(position);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_shudent;
    }

    public interface OnAddClickListener {

        void onAddClick(int position);
    }
}
