/*
 * Shows a course's chapter list with the chapter now playing marked and each other chapter's watch
 * progress as a percentage. bindData reads the row's entry from the adapter's data list, fills
 * name, progress and length, and wires a row click that reports the chapter to the registered
 * OnChapterClickListener. playingPosition is the one piece of shared state: it is set in the
 * constructor or by setPlayingPosition, which re-binds every row.
 */
package com.misarel.android.view.home.player.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.GetAllByCourse;
import com.misarel.android.utils.ToastUtils2;

import java.util.List;

public class CatalogAdapter2 extends BaseRecyclerAdapter<GetAllByCourse.DataEntity> {
    /**
     * Index of the chapter now playing; its row is highlighted, and clicks on it are ignored.
     */
    private int playingPosition;
    private OnChapterClickListener listener;

    public CatalogAdapter2(List<GetAllByCourse.DataEntity> list,int playingPosition) {
        super(list);
        this.playingPosition=playingPosition;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder=(CommonViewHolder)holder;
        // Positions past the end of the data list leave the row unbound.
        if(mDatas.size()>position) {
            TextView name=(TextView) viewHolder.getView(R.id.name);
            TextView fen=(TextView) viewHolder.getView(R.id.fen);
            TextView speedProgress=(TextView) viewHolder.getView(R.id.speed_progress);
            LinearLayout llitem = (LinearLayout) viewHolder.getView(R.id.ll_item);
            name.setText(mDatas.get(position).getPeriodName());
            viewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the chapter already playing does nothing, so the same video is
                    // not restarted.
                    if(playingPosition==position){
                        return;
                    }
                    // With no listener set, a click does nothing at all, not even the
                    // unpublished-video toast.
                    if (listener != null) {
                        // A missing or empty file id is treated as not yet released.
                        if(mDatas.get(position).getFileId()==null||"".equals(mDatas.get(position).getFileId())){
                            ToastUtils2.showToast("视频未发布，暂不可观看");
                        }else {
                            listener.onChapterClick(position);
                        }
                    }
                }
            });
            //设置播放状态
            if(playingPosition==position){
                speedProgress.setText("正在播放");
                speedProgress.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                llitem.setBackgroundResource(R.drawable.shape_back_05);
            }else {//设置背景和学习进度
                llitem.setBackgroundResource(R.mipmap.catalog_click);
                speedProgress.setVisibility(View.VISIBLE);
                speedProgress.setTextColor(Color.parseColor("#999999"));
                // Progress is watched time over total duration; if the duration is null or not a
                // number, the exception is swallowed and p stays 0. For example, maxWatch 90 with
                // duration "120" gives 0.75, shown as 已学习75%.
                float p=0;
                try {
                    p=mDatas.get(position).getMaxWatch()/Float.parseFloat(mDatas.get(position).getDuration());
                }catch (Exception e){}
                // Unpublished and not-purchased chapters always show 0% whatever their stored
                // watch time.
                if("UNPUBLISHED".equals(mDatas.get(position).getStatus())){
                    speedProgress.setText("已学习0%");
                }else if("NOT_PURCHASED".equals(mDatas.get(position).getStatus())){
                    speedProgress.setText("已学习0%");
                }else {
                    // Values of 1 or more are capped at 100%, so a watch time past the duration
                    // never shows as, say, 110%.
                    if(p>=1){
                        speedProgress.setText("已学习100%");
                    }else {
                        speedProgress.setText("已学习"+(int)(p*100)+"%");
                    }
                }
            }
            try {
                // The float is cast to int before the integer division by 60, so a duration of
                // "150.5" shows as 2 minutes. A duration that fails to parse clears the text.
                fen.setText((int)Float.parseFloat(mDatas.get(position).getDuration())/60+"分钟");
            }catch (Exception e){
                fen.setText("");
            }
        }
    }


    /** 设置监听*/
    public void setOnChapterClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }
    /** 设置播放的位置 */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition=playingPosition;
        // Every row is re-bound so the old playing row loses its highlight and the new one gains
        // it.
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.see_class_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    /** 监听接口*/
    public interface OnChapterClickListener{
        /**
         * Receives the adapter position of a clicked chapter that has a file id and is not already
         * playing.
         */
        void onChapterClick(int postion);
    }
}
