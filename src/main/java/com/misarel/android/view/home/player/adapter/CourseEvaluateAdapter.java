/*
 * Binds course reviews: the reviewer's masked name, the time, an avatar, a star rating with a
 * matching label, the review text and, when present, the lesson the review refers to. The rows are
 * display only, with no click handling.
 */
package com.misarel.android.view.home.player.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.ScoreGetByCourseNo;
import com.misarel.android.widget.CircleImageView;

import java.util.List;

public class CourseEvaluateAdapter extends BaseRecyclerAdapter<ScoreGetByCourseNo.DataEntity.ContentListBean> {

    public CourseEvaluateAdapter(List<ScoreGetByCourseNo.DataEntity.ContentListBean> mData) {
        super(mData);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            TextView user_name = (TextView) viewHolder.getView(R.id.user_name);
            TextView user_time = (TextView) viewHolder.getView(R.id.user_time);
            TextView classHourEvaluation = (TextView) viewHolder.getView(R.id.classHourEvaluation);
            TextView text_negative_comment = (TextView) viewHolder.getView(R.id.text_negative_comment);
            TextView content = (TextView) viewHolder.getView(R.id.content);
            CircleImageView civ_head_portrait = (CircleImageView) viewHolder.getView(R.id.civ_head_portrait);
            RatingBar rb_normal = (RatingBar) viewHolder.getView(R.id.rb_normal);

            // A null explanation is written as empty text, so a recycled row does not show the
            // previous review's text.
            if(mDatas.get(position).getScoreExplain()!=null) {
                content.setText(mDatas.get(position).getScoreExplain());
            }else {
                content.setText("");
            }
            rb_normal.setRating(mDatas.get(position).getHierarchy());
            // Only ratings 1, 3 and 5 get a label: 1 is "negative", 3 is "neutral" and 5 is
            // "positive". Any other value, such as 4, clears the label while the bar still shows
            // its stars.
            if (mDatas.get(position).getHierarchy()==1){
                text_negative_comment.setText("差评");
            }else if (mDatas.get(position).getHierarchy()==3){
                text_negative_comment.setText("中评");
            }else if (mDatas.get(position).getHierarchy()==5){
                text_negative_comment.setText("好评");
            }else {
                text_negative_comment.setText("");
            }

            // A null or empty periodSerial hides the lesson line. Otherwise a serial of 3 reads
            // "学习课时3评论".
            if (mDatas.get(position).getPeriodSerial()==null||"".equals(mDatas.get(position).getPeriodSerial())){
                classHourEvaluation.setVisibility(View.GONE);
            }else {
                classHourEvaluation.setVisibility(View.VISIBLE);
                classHourEvaluation.setText("学习课时"+mDatas.get(position).getPeriodSerial()+"评论");
            }


            user_time.setText(mDatas.get(position).getCreateTime());
            String doctorName = mDatas.get(position).getDoctorName();
            // Masks the name to its first character plus two asterisks, so a name starting with
            // 'L' becomes "L**". A null or empty name shows nothing.
            user_name.setText(doctorName == null || doctorName.isEmpty() ? "" : doctorName.substring(0,1)+"**");
            // Avatar loading is delegated to the inherited setImageViewValue, using the raw head
            // path.
            setImageViewValue(civ_head_portrait,mDatas.get(position).getHeadPath());

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.curriculum_evaluate_adapter;
    }
    @Override
    protected int getNoDataLayoutId() {
        return  R.layout.item_null;
    }

}
