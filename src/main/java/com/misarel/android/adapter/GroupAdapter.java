/*
 * Shows each group as an item_grouping row titled with its name and fan count: name "Friends" with
 * fansNum 12 gives "Friends(12)". A delete icon appears only on items whose isSeclet flag is true.
 * Taps go through SingleClickListener to a GroupActionListener: the icon calls onGroupDelete, and
 * the row calls onGroupClick only while the icon is hidden. Both onFastClick handlers do nothing.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.GroupResonpse;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class GroupAdapter extends BaseRecyclerAdapter<GroupResonpse.DataBean> {

    private GroupActionListener actionListener;

    public void setActionListener(GroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public GroupAdapter(List<GroupResonpse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        RelativeLayout rlLayout = commonViewHolder.getView(R.id.rl_layout);
        TextView tvTitle = commonViewHolder.getView(R.id.tv_title);
        ImageView ivDel = commonViewHolder.getView(R.id.iv_del);
        // The title is rebuilt from the bean on every bind, so a change to the fan count shows
        // after a refresh.
        tvTitle.setText(mDatas.get(position).getName()+"("+mDatas.get(position).getFansNum()+")");
        if (!mDatas.get(position).isSeclet()) {//选中状态才显示删除按钮
            ivDel.setVisibility(View.GONE);
        } else {
            ivDel.setVisibility(View.VISIBLE);
        }
        // actionListener is used without a null check, so setActionListener must be called before
        // the icons or rows can be tapped.
        ivDel.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                actionListener.onGroupDelete(position);

            }

            @Override
            protected void onFastClick() {
            }
        });
        rlLayout.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // Opening a group is blocked while its delete icon is visible, so a tap on such a
                // row does not open the group.
                if (ivDel.getVisibility() == View.GONE) {

                    actionListener.onGroupClick(position);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_grouping;
    }

    /**
     * Both callbacks receive the position captured at bind time.
     */
    public interface GroupActionListener {
        void onGroupDelete(int position);

        void onGroupClick(int position);
    }
}
