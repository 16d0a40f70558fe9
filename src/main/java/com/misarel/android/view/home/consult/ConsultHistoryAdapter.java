/*
 * Fills one card of a consultation-history list for each record the base adapter holds, in the
 * layout returned by getLayoutId. On each bind, bindData reads the record at the given position
 * and writes its patient details, age, illness notes, image grids and prescription list into the
 * card's views. It then attaches click handlers that open BrowseImageActvity or fold and unfold
 * the card body. The nested RecyclerViews get a new adapter and layout manager on every bind, so
 * nothing is carried over from the record a recycled row showed before. The visit number counts
 * down from the list size, so the first row gets the highest number.
 */
package com.misarel.android.view.home.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.adapter.MedicineListAdapter;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.ChineseNumberUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.view.home.BrowseImageActvity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter over consultation records. It relies on the inherited mDatas list and mContext, plus the
 * two references kept below.
 */
public class ConsultHistoryAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean> {

    /**
     * Passed to each ImagePreviewAdapter that builds an image grid.
     */
    Activity activity;

    /**
     * Starts BrowseImageActvity and is passed to HistoricalPrescriptionAdapter, while intents and
     * layout managers are built with the inherited mContext.
     */
    Context context;

    public ConsultHistoryAdapter(List<ClassicalOrderResponse.DataBean> mList, Activity activity, Context context) {

        // Hands the record list to the base adapter.
        super(mList);
        this.activity = activity;
        this.context = context;

    }

    /**
     * Row layout the base adapter inflates for every item.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_historical_details;
    }

    /**
     * Resolves every view of the row first, then fills it only when position is inside mDatas.
     * Each branch below sets both the visible and the hidden state, so a recycled row never keeps
     * visibility or text from its earlier record.
     */
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder vh = (CommonViewHolder) holder;
        final CardView llconsulthideshow;
        final LinearLayout isshow, lldiagnosis, llallergy;
        final TextView patientCodeTv, tvconsultfrequency, tvconsulttime, pastSick, tvconsultbrew, isclass, isclass1;
        final ImageView imageView, tvphamcyimg;

        llconsulthideshow = vh.getView(R.id.ll_consult_hide_show);
        isshow = vh.getView(R.id.is_show);
        lldiagnosis = vh.getView(R.id.ll_diagnosis);
        llallergy = vh.getView(R.id.ll_allergy);
        patientCodeTv = vh.getView(R.id.text_view_count);
        tvconsultfrequency = vh.getView(R.id.tv_consult_frequency);
        tvconsulttime = vh.getView(R.id.tv_consult_time);
        pastSick = vh.getView(R.id.pastSick);

        tvconsultbrew = vh.getView(R.id.tv_consult_brew);
        isclass = vh.getView(R.id.isclass);
        isclass1 = vh.getView(R.id.isclass1);

        LinearLayout treatment_process=vh.getView(R.id.treatment_process);//辩证过程
        
        //药房信息
        final RelativeLayout llpharmacymsg = vh.getView(R.id.ll_pharmacy_msg);
        tvphamcyimg = vh.getView(R.id.tv_pharmacy_img);
        TextView tvphamcyname = vh.getView(R.id.tv_pharmacy_name);

        TextView tvallergy = vh.getView(R.id.allergy);
        TextView tvdiagnosis = vh.getView(R.id.diagnosis);
        imageView = vh.getView(R.id.iv_treatment_effect);
        // Hidden on every bind and never shown again in this method.
        imageView.setVisibility(View.GONE);

        final TextView tvtreatmenteffecttype = vh.getView(R.id.tv_treatment_effect_type);
        final EditText ettreatmenteffectexplain = vh.getView(R.id.et_treatment_effect_explain);

        final RecyclerView recyclerViewPicture = vh.getView(R.id.recyclerView_picture);
        final RecyclerView rcy_pic_wen = vh.getView(R.id.rcy_pic_wen);

        final LinearLayout ll_layout_idea = vh.getView(R.id.ll_layout_idea);
        final TextView tvRootIdea = vh.getView(R.id.tv_root_idea);
        final RelativeLayout llEysLayout = vh.getView(R.id.rl_eys_layout);
        final RelativeLayout llTongueLayout = vh.getView(R.id.rl_tongue_layout);
        final ImageView ivDiagnosisImg = vh.getView(R.id.iv_diagnosis_img);
        final ImageView ivTongueImg = vh.getView(R.id.iv_tongue_img);

        // Turns the edit text into a read-only display of the supplement note.
        ettreatmenteffectexplain.setFocusable(false);

        final ImageView tvoptionlogo = vh.getView(R.id.iv_consult_hide);

        final RecyclerView rv_consult = vh.getView(R.id.rv_consult);

        // If the position is past the end of the list, nothing is rebound and the row keeps
        // whatever it showed before.
        if (mDatas.size() > position) {

            // The unpaid marker is shown only when the Chinese pay status equals "未支付".
            if ("未支付".equals(mDatas.get(position).getPayStatusCN())) {

                vh.getView(R.id.no_pay).setVisibility(View.VISIBLE);
            } else {

                vh.getView(R.id.no_pay).setVisibility(View.GONE);
            }

            // Expansion state comes from the position alone. Only the first row starts open, and a
            // row folded or unfolded by hand is reset when it is rebound after scrolling.
            if (position == 0) {

                llconsulthideshow.setVisibility(View.VISIBLE);
                tvoptionlogo.setImageResource(R.mipmap.item_re_historical_details_up);
            } else {

                llconsulthideshow.setVisibility(View.GONE);
                tvoptionlogo.setImageResource(R.mipmap.item_re_historical_details_down);
            }
            // Code "y" relabels the two headings and shows the treatment-process block, filled
            // from five fields of getSickTreatment.
            if (mDatas.get(position).getIsClassics().equals("y")){
                isclass.setText("病情记录:");
                isclass1.setText("病情描述:");
                treatment_process.setVisibility(View.VISIBLE);
                setTextViewValue(vh.getView(R.id.tv_epitope_input),mDatas.get(position).getSickTreatment().getSurface());

                setTextViewValue(vh.getView(R.id.tv_lunar_input),mDatas.get(position).getSickTreatment().getLunar());

                setTextViewValue(vh.getView(R.id.tv_Yangming_input),mDatas.get(position).getSickTreatment().getYangming());

                setTextViewValue(vh.getView(R.id.compound_pathogenesis),mDatas.get(position).getSickTreatment().getComplex());

                setTextViewValue(vh.getView(R.id.four_cards),mDatas.get(position).getSickTreatment().getFourpass());
            }else {

                // Any code other than "y" uses the complaint headings and hides the
                // treatment-process block.
                isclass1.setText("主诉及辨证:");
                isclass.setText("主诉辨证:");
                treatment_process.setVisibility(View.GONE);
            }

            // 联系电话
            setTextViewValue(vh.getView(R.id.et_phone), mDatas.get(position).getMobileNo());

            // 联系人
            setTextViewValue(vh.getView(R.id.et_name), mDatas.get(position).getMemberName());
        
            //身高信息
            if (mDatas.get(position).getHeight()!=null && !"".equals(mDatas.get(position).getHeight())){
                // Height and weight are written only when non-empty; otherwise the view is cleared.
                setTextViewValue(vh.getView(R.id.height), mDatas.get(position).getHeight()+"cm");
            } else {
                setTextViewValue(vh.getView(R.id.height), "");
            }
            //体重信息
            if (mDatas.get(position).getWeight()!=null && !"".equals(mDatas.get(position).getWeight())){
                setTextViewValue(vh.getView(R.id.weight), mDatas.get(position).getWeight()+"kg");
            } else {
                setTextViewValue(vh.getView(R.id.weight), "");
            }
            // 联系人性别
            if (Sex.MALE == mDatas.get(position).getMemberSex()) {

                setTextViewValue(vh.getView(R.id.et_sex), "男");
            } else {

                setTextViewValue(vh.getView(R.id.et_sex), "女");
            }

            // Up to 24 months, the age is shown in months. Above that it is shown in years,
            // rounded up. For 30 months, 30 % 12 = 6, so 30 / 12 + 1 = 3 years; for 36 months, 36
            // % 12 = 0, so 3 years.
            if (mDatas.get(position).getAgeMonth()<= 24) {
                // 联系人年龄
                
                setTextViewValue(vh.getView(R.id.et_age), "" + mDatas.get(position).getAgeMonth());
                setTextViewValue(vh.getView(R.id.tv_age_type), "月");
            } else {
                setTextViewValue(vh.getView(R.id.tv_age_type), "岁");
                if ((mDatas.get(position).getAgeMonth()%12)==0){

                    setTextViewValue(vh.getView(R.id.et_age), ""+mDatas.get(position).getAgeMonth()/12);
                }else {

                    setTextViewValue(vh.getView(R.id.et_age), ""+(mDatas.get(position).getAgeMonth()/12+1));
                }
            }

            // Allergy text and remission type are written as received, with no empty check.
            tvallergy.setText(mDatas.get(position).getAllergic());

            tvtreatmenteffecttype.setText(mDatas.get(position).getRemissionCN());

            // The supplement note is set twice with the same value; the second call leaves the
            // text unchanged.
            ettreatmenteffectexplain.setText(mDatas.get(position).getSupplement());

            ettreatmenteffectexplain.setText(mDatas.get(position).getSupplement());


            // Only a null value hides the grid. Otherwise the string is split on commas into image
            // entries, so "a.jpg,b.jpg" gives two cells. If splitting throws, the whole string
            // becomes one entry.
            if (mDatas.get(position).getSupplementImg() != null) {

                List<String> list = new ArrayList<>();

                try {

                    list.addAll(Arrays.asList(mDatas.get(position).getSupplementImg().split(",")));
                } catch (Exception e) {

                    list.add(mDatas.get(position).getSupplementImg());
                }

                // A fresh three-column grid adapter is built for this row on each bind.
                ImagePreviewAdapter adpater = new ImagePreviewAdapter(activity, list);

                rcy_pic_wen.setVisibility(View.VISIBLE);

                rcy_pic_wen.setAdapter(adpater);

                rcy_pic_wen.setLayoutManager(new GridLayoutManager(mContext, 3));

                rcy_pic_wen.setItemAnimator(new DefaultItemAnimator());

                adpater.notifyDataSetChanged();
            }else{
                rcy_pic_wen.setVisibility(View.GONE);// 图片显示
            }
            // The visit number is the list size minus the position. With 5 records, position 0
            // shows 5 and position 4 shows 1. The number is written in Chinese numerals followed
            // by "诊", and the plain digits go into the count view.
            tvconsultfrequency.setText(ChineseNumberUtils.toChinese(mDatas.size() - position) + "诊");
            patientCodeTv.setText("" + (mDatas.size() - position));
            // Shows the first 10 characters of the creation time in parentheses, so the time
            // string must have at least 10 characters.
            tvconsulttime.setText("(" + mDatas.get(position).getCreateTime().substring(0, 10) + ")");
            // With no sick state, its texts are cleared and its sections hidden.
            if (mDatas.get(position).getSickState() != null) {

                // A null description is written as an empty string so the recycled view is
                // cleared.
                if (mDatas.get(position).getSickState().getBewrite() != null) {

                    tvconsultbrew.setText(mDatas.get(position).getSickState().getBewrite());
                } else {
                    tvconsultbrew.setText("");
                }

                setTextViewValue(vh.getView(R.id.et_examination), mDatas.get(position).getSickState().getExamination());

                tvdiagnosis.setText(mDatas.get(position).getSickState().getDiagnosis());

                pastSick.setText(mDatas.get(position).getSickState().getPastSick());

                // Unlike the supplement images, a diagnosis image string must be both non-null and
                // non-empty before it is split into the grid.
                if (mDatas.get(position).getSickState().getDiagnosisImg() != null && !mDatas.get(position).getSickState().getDiagnosisImg().equals("")) {

                    List<String> list = new ArrayList<>();

                    try {

                        list.addAll(Arrays.asList(mDatas.get(position).getSickState().getDiagnosisImg().split(",")));
                    } catch (Exception e) {

                        list.add(mDatas.get(position).getSickState().getDiagnosisImg());
                    }

                    ImagePreviewAdapter adpater = new ImagePreviewAdapter(activity, list);

                    recyclerViewPicture.setVisibility(View.VISIBLE);

                    recyclerViewPicture.setAdapter(adpater);

                    recyclerViewPicture.setLayoutManager(new GridLayoutManager(mContext, 3));

                    recyclerViewPicture.setItemAnimator(new DefaultItemAnimator());

                    adpater.notifyDataSetChanged();
                } else {
                    recyclerViewPicture.setVisibility(View.GONE);
                }

                // The eye and tongue photo blocks appear only when their URL is non-empty, and
                // each loads through MedicineUtils with a placeholder.
                if (!TextUtils.isEmpty(mDatas.get(position).getSickState().getEyeImg())) {
                    llEysLayout.setVisibility(View.VISIBLE);

                    MedicineUtils.loadImageWithPlaceholder(ivDiagnosisImg, mDatas.get(position).getSickState().getEyeImg());
                } else {
                    llEysLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mDatas.get(position).getSickState().getTongueImg())) {
                    llTongueLayout.setVisibility(View.VISIBLE);
                    MedicineUtils.loadImageWithPlaceholder(ivTongueImg, mDatas.get(position).getSickState().getTongueImg());
                } else {
                    llTongueLayout.setVisibility(View.GONE);
                }

                // The reasoning text block appears only when a thinkWay value is present.
                if (!TextUtils.isEmpty(mDatas.get(position).getSickState().getThinkWay())){
                    tvRootIdea.setText(mDatas.get(position).getSickState().getThinkWay());
                    ll_layout_idea.setVisibility(View.VISIBLE);
                }else{
                    ll_layout_idea.setVisibility(View.GONE);
                }

            } else {
                tvconsultbrew.setText("");
                setTextViewValue(vh.getView(R.id.et_examination), "");
                tvdiagnosis.setText("");
                pastSick.setText("");
                recyclerViewPicture.setVisibility(View.GONE);
                llEysLayout.setVisibility(View.GONE);
                llTongueLayout.setVisibility(View.GONE);
                ll_layout_idea.setVisibility(View.GONE);
            }
            // The listener looks up the record through the captured position when it is clicked.
            // It sends a one-item list under the key "drawImgList" to BrowseImageActvity, started
            // from the context field.
            ivDiagnosisImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> drawImg = new ArrayList<>();
                    drawImg.add(mDatas.get(position).getSickState().getEyeImg());
                    Intent intent = new Intent(mContext,BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList",drawImg);
                    context.startActivity(intent);
                }
            });

            // Same flow as the eye image, but it sends the tongue image URL.
            ivTongueImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> drawImg = new ArrayList<>();
                    drawImg.add(mDatas.get(position).getSickState().getTongueImg());
                    Intent intent = new Intent(mContext,BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList",drawImg);
                    context.startActivity(intent);
                }
            });
            // Reads the body's current visibility and flips it. The arrow icon switches to up when
            // the body is open and to down when it is closed.
            tvoptionlogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (llconsulthideshow.getVisibility() == View.VISIBLE) {

                        llconsulthideshow.setVisibility(View.GONE);
                        tvoptionlogo.setImageResource(R.mipmap.item_re_historical_details_down);
                    } else {

                        llconsulthideshow.setVisibility(View.VISIBLE);
                        tvoptionlogo.setImageResource(R.mipmap.item_re_historical_details_up);
                    }
                }
            });

            // 按方剂类型选择处方列表的适配器
            if ("k".equals(mDatas.get(position).getIsClassics()) || "g".equals(mDatas.get(position).getIsClassics())) {
                // Codes "k" and "g" pass the code to HistoricalPrescriptionAdapter, so it receives
                // the prescription type as well as the prescriptions.
                HistoricalPrescriptionAdapter adapter = new HistoricalPrescriptionAdapter(mDatas.get(position).getPrescriptions(), context,mDatas.get(position).getIsClassics());
                // A staggered grid with one vertical span lays the prescriptions out as a single
                // column.
                rv_consult.setLayoutManager(new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL));
                rv_consult.setItemAnimator(new DefaultItemAnimator());
                rv_consult.setAdapter(adapter);
            }else if ("b".equals(mDatas.get(position).getIsClassics())) {
                // Code "b" shows only the medicine list of the first prescription, so the
                // prescription list must have at least one entry.
                MedicineListAdapter adapter = new MedicineListAdapter(mDatas.get(position).getPrescriptions().get(0).getList());
                rv_consult.setLayoutManager(new MyLinearLayoutManager(mContext));
                rv_consult.setAdapter(adapter);

            } else {
            	// Every other code, "y" included, uses the constructor without a type code.
            	HistoricalPrescriptionAdapter adapter = new HistoricalPrescriptionAdapter(mDatas.get(position).getPrescriptions(), context);
                rv_consult.setLayoutManager(new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL));
                rv_consult.setItemAnimator(new DefaultItemAnimator());
                rv_consult.setAdapter(adapter);
            }
        }
    }

}
