/*
 * Binds study rows, showing cover, period name and a watched percentage, and reports row taps by
 * position to an optional listener. The percentage is the furthest watched point divided by the
 * duration, capped at 100 and truncated to a whole number.
 */
package com.misarel.android.view.mine.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.GetByCategoryNo;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class StudyAdapter extends BaseRecyclerAdapter<GetByCategoryNo.DataBean.ContentListBean> {

    private StudyItemClickListener  clickListener;


    public interface  StudyItemClickListener{
        void  onItemClick(int position);
    }

    public void setClickListener(StudyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public StudyAdapter(List<GetByCategoryNo.DataBean.ContentListBean> dataList) {
        super(dataList);
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Rows are bound only when the position lies inside the data list.
        if (mDatas.size()> position){
            /**封面 */
            ImageView curriculum_image = (ImageView) commonViewHolder.getView(R.id.curriculum_image);
             /**课程名*/
            TextView curriculum_tit = (TextView) commonViewHolder.getView(R.id.curriculum_tit);
           TextView speed_progress = (TextView) commonViewHolder.getView(R.id.speed_progress);
            /**课程封面 */
            MedicineUtils.loadAvatar(curriculum_image,mDatas.get(position).getScreenUrl());
            // Any exception while computing the percentage is swallowed, and the progress text
            // keeps whatever it held before.
            try {
                // The float cast makes this a floating-point division: maxWatch 45 with duration
                // 60 gives 0.75, shown as "已学习75%". A zero duration gives Infinity, shown as 100%,
                // or NaN for 0/0, shown as 0%, instead of throwing.
                double   d = (float)mDatas.get(position).getMaxWatch()/mDatas.get(position).getDuration() ;
                // Capped so that progress past the duration still reads 100%.
                if( d >= 1){
                    speed_progress.setText("已学习100%");
                }else {
                    // The int cast truncates, so 0.999 is shown as 99% and not 100%.
                    speed_progress.setText("已学习"+(int)(d*100)+"%");
                }
            }catch (Exception e){

            }

            /**课程名称 */
            curriculum_tit.setText(mDatas.get(position).getPeriodName());

            /**条目点击 */
            commonViewHolder.getView(R.id.curriculum_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener !=null ){
                        // Reports the position captured when the row was last bound.
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.atudy_all_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        // Layout used by the base adapter for the no-data row.
        return R.layout.item_study_null;
    }
}
