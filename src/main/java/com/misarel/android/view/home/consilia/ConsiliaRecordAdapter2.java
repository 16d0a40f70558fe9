/*
 * Renders each consilia visit record as one card showing visit number and date, bewrite text,
 * diagnosis, examination, two image grids, prescriptions, thinkWay, other notes and treatment
 * effect. Each bind builds fresh nested adapters: ImagePreviewAdapter for the two comma-separated
 * image fields and OnlinePrescriptionAdapter for the record's prescriptions. The edit button opens
 * AddConsiliaActivity with the record and its position. The share button is passed on to an
 * OnRecordClickListener set by the host.
 */
package com.misarel.android.view.home.consilia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.common.okhttp.response.medical.MedicalRecordDetailsResponse;
import com.misarel.android.utils.ChineseNumberUtils;
import com.misarel.android.view.home.online.OnlinePrescriptionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsiliaRecordAdapter2 extends BaseRecyclerAdapter<MedicalRecordDetailsResponse.DataBean> {

    /**
     * Passed to ImagePreviewAdapter for both image grids.
     */
    private Activity activity;
    /**
     * Handed to OnlinePrescriptionAdapter. Layout managers and intents use the inherited mContext
     * instead.
     */
    private Context context;
    /**
     * Optional. The share tap checks it for null before using it.
     */
    private OnRecordClickListener recordClickListener;

    public ConsiliaRecordAdapter2(Activity activity, List<MedicalRecordDetailsResponse.DataBean> datas,Context context) {
        super(datas);
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_consilia_details;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder)holder;
        TextView textView = commonViewHolder.getView(R.id.tv_consult_frequency);
        TextView textView2 = commonViewHolder.getView(R.id.tv_consult_time);
        TextView tv_edit_user = commonViewHolder.getView(R.id.tv_edit_user);
        TextView isnew_2 = commonViewHolder.getView(R.id.isnew_2);
        TextView zhusu = commonViewHolder.getView(R.id.zhusu);
        TextView diagnosis = commonViewHolder.getView(R.id.diagnosis);
        RecyclerView recyclerView_picture = commonViewHolder.getView(R.id.recyclerView_picture);
        RecyclerView rcy_pic_wen = commonViewHolder.getView(R.id.rcy_pic_wen);
        TextView et_thinkWay = commonViewHolder.getView(R.id.et_thinkWay);
        TextView other = commonViewHolder.getView(R.id.other);
        ImageView iv_treatment_effect = commonViewHolder.getView(R.id.iv_treatment_effect);
        TextView tv_treatment_effect_type = commonViewHolder.getView(R.id.tv_treatment_effect_type);
        TextView et_treatment_effect_explain = commonViewHolder.getView(R.id.et_treatment_effect_explain);
        TextView tv_edit_share = commonViewHolder.getView(R.id.tv_edit_share);
        LinearLayout ll_diagnosis = commonViewHolder.getView(R.id.ll_diagnosis);
        // The treatment explanation view is disabled, so it only displays supplement.
        et_treatment_effect_explain.setEnabled(false);
        RecyclerView recyclerView = commonViewHolder.getView(R.id.recyclerView);
        // A position outside mDatas leaves the card unbound.
        if (mDatas.size() > position) {
            // The treatment effect image is hidden for every record.
            iv_treatment_effect.setVisibility(View.GONE);
            // Shows the first ten characters of createTime in parentheses, so createTime must have
            // at least ten characters.
            textView2.setText("("+mDatas.get(position).createTime.substring(0,10)+")");
            // The label uses the one-based visit number: position 0 passes 1 and position 2 passes
            // 3 to ChineseNumberUtils.toChinese, and 诊 is appended.
            textView.setText(ChineseNumberUtils.toChinese(position+1)+"诊");
            zhusu.setText(mDatas.get(position).bewrite);
            diagnosis.setText(mDatas.get(position).diagnosis);
            setTextViewValue((TextView)commonViewHolder.getView(R.id.tv_examination), mDatas.get(position).examination);
            // A value such as "u1,u2" splits into two URLs shown three per row. A null or empty
            // value hides the grid, which also clears a reused view that earlier showed images.
            if (mDatas.get(position).diagnosisImg != null && !mDatas.get(position).diagnosisImg.equals("")) {
                List<String> list = new ArrayList<>();
                try {
                    list.addAll(Arrays.asList(mDatas.get(position).diagnosisImg.split(",")));
                }catch (Exception e){
                    list.add(mDatas.get(position).diagnosisImg);
                }
                // A new adapter, layout manager and animator are set on every bind, so nothing
                // from the previous record stays in the grid.
                RecyclerView.Adapter adapter = new ImagePreviewAdapter(activity, list);
                recyclerView_picture.setVisibility(View.VISIBLE);
                recyclerView_picture.setAdapter(adapter);
                recyclerView_picture.setLayoutManager(new GridLayoutManager(mContext, 3));
                recyclerView_picture.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
            } else {
                recyclerView_picture.setVisibility(View.GONE);
            }

            // Only the first record gets the opening heading; every later record gets the other
            // one.
            if (position==0) {
                isnew_2.setText("主           诉:");
            }else {
                isnew_2.setText("当 前 病 情:");
            }

            // 编辑
            tv_edit_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole DataBean is passed as a Serializable extra, together with its list
                    // position and the "upMedical" type. The cast needs DataBean to implement
                    // Serializable.
                    Intent intent = new Intent(mContext, AddConsiliaActivity.class);
                    intent.putExtra("type", "upMedical");
                    intent.putExtra("position", position);
                    intent.putExtra("dataBean", (Serializable) mDatas.get(position));
                    mContext.startActivity(intent);
                }
            });
            // The edit button is visible only when recordTypeCN equals "医案". Both branches set
            // visibility because views are reused across records.
            if (mDatas.get(position).recordTypeCN.equals("医案")){
                tv_edit_user.setVisibility(View.VISIBLE);
            }
            else {
                tv_edit_user.setVisibility(View.GONE);
            }
            // The record's prescriptions get their own list inside the card, built with context
            // and the "no" argument.
            RecyclerView.Adapter<RecyclerView.ViewHolder> presc = new OnlinePrescriptionAdapter(mDatas.get(position).prescriptions, context,"no");
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(presc);
            presc.notifyDataSetChanged();
            et_thinkWay.setText(mDatas.get(position).thinkWay);
            other.setText(mDatas.get(position).other);
            tv_treatment_effect_type.setText(mDatas.get(position).catabaticCN);
            et_treatment_effect_explain.setText(mDatas.get(position).supplement);
            // supplementImg is split and shown the same way as diagnosisImg, filling the second
            // grid.
            if (mDatas.get(position).supplementImg != null && !mDatas.get(position).supplementImg.equals("")) {
                List<String> list = new ArrayList<>();
                try {
                    list.addAll(Arrays.asList(mDatas.get(position).supplementImg.split(",")));
                }catch (Exception e){
                    list.add(mDatas.get(position).supplementImg);
                }
                RecyclerView.Adapter adapter = new ImagePreviewAdapter(activity, list);
                rcy_pic_wen.setVisibility(View.VISIBLE);
                rcy_pic_wen.setAdapter(adapter);
                rcy_pic_wen.setLayoutManager(new GridLayoutManager(mContext, 3));
                rcy_pic_wen.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
            } else {
                rcy_pic_wen.setVisibility(View.GONE);
            }

            // 点击了分享
            tv_edit_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share passes only the bind-time position. With no listener set, the tap does
                    // nothing.
                    if (recordClickListener != null){
                        recordClickListener.onRecordClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_prescription_no_data;
    }

    /**
     * Implemented by the host to react to a card's share button.
     */
    public interface OnRecordClickListener {
        public void onRecordClick(int position);
    }

    public void setOnRecordClickListener(OnRecordClickListener recordClickListener) {
        this.recordClickListener = recordClickListener;
    }
}
