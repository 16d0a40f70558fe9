/*
 * Binds each followed entry in a recycler list, showing its name and avatar and passing taps back
 * to a listener. A null name or avatar path is replaced with an empty string. A tap on the title
 * sends the position and the lecturer number, and a tap on the follow view sends the position
 * alone.
 */
package com.misarel.android.view.mine.player.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.ByCategoryNo;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class FollowAdapter extends BaseRecyclerAdapter<ByCategoryNo.DataBean> {

    /**
     * Optional; while it is null, taps are ignored.
     */
    private FollowClickListener clickListener;
    public interface  FollowClickListener{
        void onFollowClick(int position);
        void  onLecturerClick(int position,String lecturerNo);
    }

    public void setClickListener(FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public FollowAdapter(List<ByCategoryNo.DataBean> dataList) {
        super(dataList);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Rows are bound only when the position lies inside the data list; any other position is
        // left untouched.
        if (mDatas.size()> position){
            ImageView civ_head_portrait = (ImageView) commonViewHolder.getView(R.id.civ_head_portrait);
            /**讲师名称  */
            setTextViewValue(commonViewHolder.getView(R.id.name),mDatas.get(position).getAttentionName()!=null?mDatas.get(position).getAttentionName():"");
            /**头像*/
            MedicineUtils.loadAvatar(civ_head_portrait,mDatas.get(position).getAttentionHeadPath()!=null? mDatas.get(position).getAttentionHeadPath():"");
            /**点击讲师*/
            commonViewHolder.getView(R.id.titie).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener !=null ){
                        // The position was captured at bind time, so the lecturer number is read
                        // from whatever entry holds that index when the tap happens.
                        clickListener.onLecturerClick(position,mDatas.get(position).getLecturerNo());
                    }

                }
            });

            commonViewHolder.getView(R.id.follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener !=null ){
                        clickListener.onFollowClick(position);
                    }
                }
            });

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_follow_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        // Layout used by the base adapter for the no-data row.
        return R.layout.item_follow_null;
    }
}
