/*
 * Binds doctor evaluation rows: review and prescription times, the patient name or an "anonymous"
 * fallback, symptoms, the comment, an overall rating label from avgScore and one phrase for each
 * of three sub-scores. The appeal and appointment buttons pass the row's bean to the
 * EvaluationActionListener, and an empty list uses a separate no-data layout.
 */
package com.misarel.android.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.DoctorEvalusteResponse;

import java.util.List;

public class EvaluationAdapter extends BaseRecyclerAdapter<DoctorEvalusteResponse.DataBean.RowsBean> {
    /**
     * Must be set before a row is tapped; the click handlers call it without a null check.
     */
    private EvaluationActionListener listener;
    /**
     * Kept as a field and reassigned on each bind, so a row's label comes from the branch its own
     * avgScore selects.
     */
    private String levelText;

    public EvaluationAdapter(List<DoctorEvalusteResponse.DataBean.RowsBean> datas){
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_evaluste;
    }

    @Override
    protected int getNoDataLayoutId(){
        return R.layout.item_evaluste_no_data;
    }

    public void setListener(EvaluationActionListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        if (mDatas.size() > position){
            setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_time), mDatas.get(position).getCreateTime() + "  评价");
            setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_prescription_time), mDatas.get(position).getPrescriptionTime() + "  开方");
            if (mDatas.get(position).getMemberName() != null) {
                setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_name), mDatas.get(position).getMemberName() );
            }else{
                setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_name), "匿名");
            }
            if (mDatas.get(position).getDiagnosis() != null){
                setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_diagnosis_content),"症状：" + mDatas.get(position).getDiagnosis());
            }else {
                setTextViewValue(((CommonViewHolder)viewHolder).getView(R.id.tv_diagnosis_content),"症状：无");
            }
            if (mDatas.get(position).getComments() != null) {
                setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_content), "用户评价：" + mDatas.get(position).getComments());
            }else{
                setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_content), "用户评价：暂无");
            }
            TextView tv_level = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.tv_level);
            // Below 4 is a bad rating, 4 up to but not including 6 is medium, and 6 or more is
            // good; e.g. 5 gives medium in orange.
            if (mDatas.get(position).getAvgScore() < 4){
                levelText = "差评";
                tv_level.setTextColor(Color.parseColor("#924d10"));
            }else if (mDatas.get(position).getAvgScore() >= 4
                && mDatas.get(position).getAvgScore() < 6){
                levelText = "中评";
                tv_level.setTextColor(Color.parseColor("#ff9d00"));
            }else if (mDatas.get(position).getAvgScore() >= 6){
                levelText = "好评";
                tv_level.setTextColor(Color.parseColor("#ff6235"));
            }
            setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_level),levelText );
            int inguiryScore = mDatas.get(position).getInquiryScore();
            int attitudeScore = mDatas.get(position).getAttitudeScore();
            int effectScore = mDatas.get(position).getEffectScore();
            String inguiryScoreText = "";
            String attitudeScoreText = "";
            String effectScoreText = "";
            // Each sub-score maps below 4, 4 to 7, 8 to 9 and exactly 10 to four phrases, e.g. 7
            // gives "average"; a score above 10 matches no branch and shows empty text.
            if (inguiryScore < 4){
                inguiryScoreText = "看诊不专业";
            }else if (inguiryScore < 8 && inguiryScore >= 4){
                inguiryScoreText = "看诊一般";
            }else if (inguiryScore < 10 && inguiryScore >= 8){
                inguiryScoreText = "看诊还不错";
            }else if (inguiryScore == 10){
                inguiryScoreText = "看诊非常专业";
            }
            setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_inquiryScore),inguiryScoreText );
            if (attitudeScore < 4){
                attitudeScoreText = "态度很不好";
            }else if (attitudeScore < 8 && attitudeScore >= 4){
                attitudeScoreText = "态度一般";
            }else if (attitudeScore < 10 && attitudeScore >= 8){
                attitudeScoreText = "态度还不错";
            }else if (attitudeScore == 10){
                attitudeScoreText = "态度非常好";
            }
            setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_attitudeScore),attitudeScoreText);
            if (effectScore < 4){
                effectScoreText = "药方效果很不好";
            }else if (effectScore < 8 && effectScore >= 4){
                effectScoreText = "药方效果一般";
            }else if (effectScore < 10 && effectScore >= 8){
                effectScoreText = "药方效果还不错";
            }else if (effectScore == 10){
                effectScoreText = "药方效果非常好";
            }
            setTextViewValue(((CommonViewHolder) viewHolder).getView(R.id.tv_effectScore),effectScoreText);
            TextView tv_appeal = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.tv_appeal);
            TextView tv_appointment = (TextView) ((CommonViewHolder) viewHolder).getView(R.id.tv_appointment);
            if (!"common".equals(mDatas.get(position).getStatusX())){
                tv_appeal.setText(mDatas.get(position).getStatusCN());
                tv_appeal.setTextColor(Color.parseColor("#f8260d"));
                tv_appeal.setEnabled(false);
            }else {
                tv_appeal.setEnabled(true);
                tv_appeal.setText("我要申诉");
                tv_appeal.setTextColor(Color.parseColor("#1677FF"));
            }
            tv_appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked against the current size, so a tap on a row bound
                    // before the list shrank does not read past the end.
                    if(position < mDatas.size() ){
                        listener.onAppealClick(mDatas.get(position));
                    }
                }
            });
            tv_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position < mDatas.size() ){
                        listener.onAppointClick(mDatas.get(position));
                    }
                }
            });

        }

    }

    public interface EvaluationActionListener{
        void onAppealClick(DoctorEvalusteResponse.DataBean.RowsBean upLoadBean);
        void onAppointClick(DoctorEvalusteResponse.DataBean.RowsBean upLoadBean);
    }
}
