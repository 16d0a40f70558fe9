/*
 * Shows user groups as rows with a name and a selected or unselected icon, and passes a row tap by
 * position to the listener. The flag that drives the icon depends on searchText: while it is
 * non-empty the icon follows isExist, otherwise it follows isSeclet. Set the search text before
 * refreshing the list. Clicks go through SingleClickListener, so only onSingleClick reaches the
 * listener.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.GroupResonpse;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class GroupAdapter2 extends BaseRecyclerAdapter<GroupResonpse.DataBean>{
    private OnGroupClickListener listener;
    /**
     * Empty by default, which means the non-search mode that reads isSeclet.
     */
    private String searchText = "";

    public GroupAdapter2(List<GroupResonpse.DataBean> datas) {
        super(datas);
    }

    /**
     * Only stores the text and requests no refresh, so rows already on screen keep their icon
     * until they are rebound.
     */
    public void setSearchText(String searchText){
        this.searchText = searchText;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder)holder;
        RelativeLayout relativeLayout = (RelativeLayout) commonViewHolder.getView(R.id.rl_layout);
        TextView textView = (TextView) commonViewHolder.getView(R.id.tv_title);
        ImageView imageView = (ImageView) commonViewHolder.getView(R.id.iv_select);
        textView.setText(mDatas.get(position).getName());
        if(!TextUtils.isEmpty(searchText)){
            if(mDatas.get(position).isExist()){
                imageView.setImageResource(R.drawable.icon_select_item);
            } else {
                imageView.setImageResource(R.drawable.icon_no_select_item);
            }
        } else {
            if(mDatas.get(position).isSeclet()){
                imageView.setImageResource(R.drawable.icon_select_item);
            } else {
                imageView.setImageResource(R.drawable.icon_no_select_item);
            }
        }
        relativeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // Passes the bind-time position.
                listener.onGroupClick(position);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupClickListener{
        void onGroupClick(int position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_group;
    }
}
