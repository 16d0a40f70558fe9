/*
 * Lists a course's lessons for the player. Each row shows a status badge (unpublished, locked,
 * free, trial or purchased), study progress where watching is allowed, and the duration in
 * minutes. The lesson whose periodNo equals selectedPeriodNo is highlighted with an animated
 * marker, and setSelectedPeriodNo moves that highlight and rebinds every row. Taps must pass two
 * gates, a missing fileId and the already selected lesson, before reaching the optional
 * CourseClickListener with the position.
 */
package com.misarel.android.view.home.player.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.GetAllByCourse;
import com.misarel.android.utils.ToastUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CourseListAdapter extends BaseRecyclerAdapter<GetAllByCourse.DataEntity> {

    private CourseClickListener listener;
    /**
     * An empty string means no lesson is selected. The value must not be null, because bindData
     * and the click handler call equals on it.
     */
    private String selectedPeriodNo = "";

    public CourseListAdapter(List<GetAllByCourse.DataEntity> data) {
        super(data);
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPeriodNo(String selectedPeriodNo) {
        this.selectedPeriodNo = selectedPeriodNo;
        // A full refresh is used because both the old and the new selected row need rebinding, and
        // their positions are not known here.
        notifyDataSetChanged();
    }

    /**
     * Works like the one-argument constructor but starts with a lesson highlighted. No refresh is
     * needed, since nothing is bound yet.
     */
    public CourseListAdapter(List<GetAllByCourse.DataEntity> data, String selectedPeriodNo) {
        super(data);
        this.selectedPeriodNo = selectedPeriodNo;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            TextView name = (TextView) viewHolder.getView(R.id.name);
            TextView isLetSee = (TextView) viewHolder.getView(R.id.isLetSee);
            TextView fen = (TextView) viewHolder.getView(R.id.fen);
            TextView speed_progress = (TextView) viewHolder.getView(R.id.speed_progress);
            ImageView isLetSee_im = (ImageView) viewHolder.getView(R.id.isLetSee_im);
            GifImageView gif_click = (GifImageView) viewHolder.getView(R.id.gif_click);
            // Cleared first because only the free, trial and purchased branches write progress.
            // Rows with other statuses would otherwise keep a recycled row's value.
            speed_progress.setText("");
            // A status value that matches no branch leaves the badge views as they were.
            if("UNPUBLISHED".equals(mDatas.get(position).getStatus())){
                isLetSee.setText(" 未发布 ");
                isLetSee.setVisibility(View.VISIBLE);
                isLetSee.setBackgroundResource(R.drawable.shape_open_prescription_green);
                isLetSee_im.setVisibility(View.GONE);
            }
            else if("NOT_PURCHASED".equals(mDatas.get(position).getStatus())){
                isLetSee_im.setVisibility(View.VISIBLE);
                isLetSee_im.setImageResource(R.mipmap.curriculum_lock);
                isLetSee.setVisibility(View.GONE);
                isLetSee.setBackgroundResource(R.drawable.shape_open_prescription_green);
            }
            else if("FREE".equals(mDatas.get(position).getStatus())){
                isLetSee_im.setImageResource(R.mipmap.curriculum_pay);
                isLetSee_im.setVisibility(View.VISIBLE);
                isLetSee.setVisibility(View.GONE);
                isLetSee.setBackgroundColor(Color.WHITE);
                try {
                    // Progress is maxWatch divided by the parsed duration, in floating point. For
                    // example, maxWatch 90 with duration "120" gives 0.75 and shows "已学习75%". A
                    // duration of "0" with a positive maxWatch yields Infinity and shows 100%. A
                    // null or non-numeric duration throws, the exception is swallowed, and the
                    // cleared empty text stays.
                    double a = mDatas.get(position).getMaxWatch() / Float.parseFloat(mDatas.get(position).getDuration());
                    if(a>=1.0){
                        speed_progress.setText("已学习100%");
                    }
                    else{
                        // The cast truncates, so 0.999 shows 99% rather than 100%.
                        speed_progress.setText("已学习"+((int )(a*100.0))+"%");
                    }
                }catch (Exception e){
                }
            }
            else if("TRY_SEE".equals(mDatas.get(position).getStatus())){
                isLetSee_im.setVisibility(View.GONE);
                isLetSee.setText(" 可试看 ");
                isLetSee.setVisibility(View.VISIBLE);
                isLetSee.setBackgroundResource(R.drawable.shape_open_prescription_green);
                try {
                    double a = mDatas.get(position).getMaxWatch() / Float.parseFloat(mDatas.get(position).getDuration());
                    if(a>=1.0){
                        speed_progress.setText("已学习100%");
                    }
                    else{
                        speed_progress.setText("已学习"+((int )(a*100.0))+"%");
                    }
                }catch (Exception e){
                }
            }
            else if("PURCHASED".equals(mDatas.get(position).getStatus())){
                isLetSee_im.setImageResource(R.mipmap.curriculum_pay);
                isLetSee_im.setVisibility(View.VISIBLE);
                isLetSee.setVisibility(View.GONE);
                isLetSee.setBackgroundColor(Color.WHITE);
                try {
                    double a = mDatas.get(position).getMaxWatch() / Float.parseFloat(mDatas.get(position).getDuration());
                    if(a>=1.0){
                        speed_progress.setText("已学习100%");
                    }
                    else{
                        speed_progress.setText("已学习"+((int )(a*100.0))+"%");
                    }
                }catch (Exception e){
                }
            }
            // With no selection, every row hides the animated marker.
            if("".equals(selectedPeriodNo)){
                name.setText(mDatas.get(position).getPeriodName());
                gif_click.setVisibility(View.GONE);
            }
            else{
                name.setText(mDatas.get(position).getPeriodName());
                // The match is by periodNo, so only the lesson equal to selectedPeriodNo turns
                // green and shows the marker. Every other row is reset to dark grey with the
                // marker hidden.
                if(selectedPeriodNo.equals(mDatas.get(position).getPeriodNo())){
                    name.setTextColor(Color.parseColor("#24B973"));
                    gif_click.setVisibility(View.VISIBLE);
                }
                else{
                    gif_click.setVisibility(View.GONE);
                    name.setTextColor(Color.parseColor("#333333"));
                }
            }
            try {
                // Duration is in seconds and truncated to whole minutes, so "150.5" shows 2分钟.
                // Under 60 seconds hides the label, and a parse failure here is swallowed, hiding
                // the label.
                int min = (int) Float.parseFloat(mDatas.get(position).getDuration()) / 60;
                if (min == 0) {
                    fen.setVisibility(View.GONE);
                } else {
                    fen.setVisibility(View.VISIBLE);
                    fen.setText((int) Float.parseFloat(mDatas.get(position).getDuration()) / 60 + "分钟");
                }
            }catch (Exception e){
                fen.setVisibility(View.GONE);
            }
            viewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A lesson without a fileId cannot be opened. A toast says the video is not
                    // yet published, and the listener is not called.
                    if(mDatas.get(position).getFileId()==null||"".equals(mDatas.get(position).getFileId())){
                        ToastUtils.showToast("视频未发布 ，暂不可观看");
                        return;
                    }
                    // Tapping the lesson that is already selected does nothing.
                    if(selectedPeriodNo.equals(mDatas.get(position).getPeriodNo())){
                        return;
                    }
                    // Taps that happen before setListener is called are ignored.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.get_all_by_course_no;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public interface CourseClickListener {
        void onItemClick(int position);
    }

}
