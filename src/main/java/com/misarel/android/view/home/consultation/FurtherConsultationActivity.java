/*
 * Shows a patient's follow-up record: it reads the order id passed in the Intent, requests the
 * order record from the server, and fills the patient, case, prescription and image views from the
 * reply. doGetDataSuccess handles two response types in sequence. The order response stores
 * orderData and, when it carries a record number, starts a second request. That second request's
 * feedback response fills the return-visit section and reads the stored orderData. The edit button
 * opens FeedbackFormworkActivity with fields from orderData, and coming back from it re-sends the
 * first request so every view is filled again. A details arrow shows or hides a collapsible
 * section.
 */
package com.misarel.android.view.home.consultation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.home.online.OnlinePrescriptionAdapter;
import com.misarel.android.view.home.special.adapter.PrescriptionDetailAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class FurtherConsultationActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneText;
    private TextView nameText;
    private TextView sexText;
    private TextView ageText;
    private TextView heightText;
    private TextView weightText;
    private TextView ageTypeText;
    private TextView debateText;
    private TextView diagnosisText;
    private TextView allergyText;
    private TextView treatmentEffectType;
    private TextView newPastSickText;
    private TextView classLabel;
    private TextView complaintHeadingText;
    private TextView diagnosisLabel;
    private TextView complaintLabel;
    private TextView newComplaintText;
    private TextView newDiagnosisText;
    private TextView newAllergyText;
    private EditText treatmentEffectExplain;
    private RecyclerView prescriptionList;
    private TextView otherText;
    private ImageView detailsImage;
    private TextView pastSickText;
    private LinearLayout detailsContainer;
    private LinearLayout treatmentProcessLayout;
    private ImageView treatmentEffectImage;
    private TextView editButton;
    private LinearLayout newRecordLayout;
    private RecyclerView newDiagnosisImageList;
    private RecyclerView supplementImageList;
    private RecyclerView diagnosisImageList;
    private TextView examinationText;
    private LinearLayout exteriorInteriorLayout;
    private TextView exteriorInteriorText;
    private LinearLayout sixDiseasesLayout;
    private TextView sixDiseasesText;

    private List<String> diagnosisImages;
    private List<String> newDiagnosisImages;
    private List<String> supplementImages;
    /**
     * Order id read from the launching Intent, defaulting to 0 when the extra is absent; it is
     * sent as the templateId parameter in both the initial and the refresh request.
     */
    private int userOrderId = 0;
    /**
     * Last order record received; it stays null until the first ClassicalOrderResponse arrives,
     * which is why onClick checks it before opening the editor.
     */
    private ClassicalOrderResponse.DataBean orderData;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_further_consultation, R.string.title_consilia_details);
    }

    @Override
    protected void initView() {
        //获得上一页传递的订单id:
        Intent intent = getIntent();
        // The extra key "userOrderId" must match what the launching screen puts into the Intent,
        // otherwise 0 is requested.
        userOrderId = intent.getIntExtra("userOrderId", 0);

        //设置控件样式:
        phoneText = findViewById(R.id.phone);
        nameText = findViewById(R.id.name);

        //复诊处方:
        prescriptionList = findViewById(R.id.recyclerView);
        debateText = findViewById(R.id.debate);
        diagnosisText = findViewById(R.id.diagnosis);
        allergyText = findViewById(R.id.allergy);
        newPastSickText = findViewById(R.id.isNew_pastSick);
        examinationText = findViewById(R.id.et_examination);

        //表里 - 六病:
        exteriorInteriorText = findViewById(R.id.tv_exterior_and_interior);
        exteriorInteriorLayout = findViewById(R.id.ll_exterior_and_interior);
        sixDiseasesText = findViewById(R.id.tv_six_diseases);
        sixDiseasesLayout = findViewById(R.id.ll_six_diseases);
        //主诉及辨证:
        complaintLabel = findViewById(R.id.complaint);

        classLabel = findViewById(R.id.tv_isClass);
        treatmentProcessLayout = findViewById(R.id.treatment_process);
        treatmentEffectImage = findViewById(R.id.iv_treatment_effect);
        // Starts hidden and is not shown again anywhere in this class.
        treatmentEffectImage.setVisibility(View.GONE);
        treatmentEffectType = findViewById(R.id.tv_treatment_effect_type);
        treatmentEffectExplain = findViewById(R.id.et_treatment_effect_explain);
        supplementImageList = findViewById(R.id.rcy_pic_wen);

        newRecordLayout = findViewById(R.id.isNew);
        //新复诊病情记录:
        newComplaintText = findViewById(R.id.isNew_zhusu);
        newDiagnosisText = findViewById(R.id.isNew_diagnosis);
        newAllergyText = findViewById(R.id.isNew_allergic_history);
        newDiagnosisImageList = findViewById(R.id.rcy_pic_is_new);

        //年龄and身高and体重
        sexText = findViewById(R.id.sex);
        ageText = findViewById(R.id.age);
        heightText = findViewById(R.id.height);
        weightText = findViewById(R.id.weight);
        ageTypeText = findViewById(R.id.age_type);
        pastSickText = findViewById(R.id.et_pastSick);

        //更多按钮
        detailsImage = findViewById(R.id.Image_view_datails);
        detailsContainer = findViewById(R.id.ll_isShow);
        diagnosisImageList = findViewById(R.id.rcy_pic_zhu);

        LinearLayout allergyLayout = findViewById(R.id.ll_allergy);
        LinearLayout diagnosisLayout = findViewById(R.id.ll_diagnosis);
        otherText = findViewById(R.id.Other);

        complaintHeadingText = findViewById(R.id.isnew_1);
        diagnosisLabel = findViewById(R.id.isnew_2);

        //查看更多按钮的点击事件
        detailsImage.setOnClickListener(this);

        // Not focusable, so the supplement text is display-only here; edits happen in
        // FeedbackFormworkActivity.
        treatmentEffectExplain.setFocusable(false);
        editButton = findViewById(R.id.tv_edit_single);
        editButton.setOnClickListener(this);

        // The reply is delivered to doGetDataSuccess as a ClassicalOrderResponse; the same
        // parameters are rebuilt in onActivityResult for the refresh.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("templateId", userOrderId);
        getDataFromServer("https://app.clinic.example:8443/api/record/withCatabatic", params, ClassicalOrderResponse.class,
                true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // The branch taken depends on the runtime response type, so both requests made by this
        // screen share this one callback.
        super.doGetDataSuccess(response);
        if (response instanceof ClassicalOrderResponse) {
            orderData = ((ClassicalOrderResponse) response).getData();

            // Title becomes the member name followed by the follow-up form suffix, for example a
            // name plus "的随访单".
            setToolBarTitle(orderData.getMemberName() + "的随访单");
            //电话和姓名:
            phoneText.setText(orderData.getMobileNo());
            nameText.setText(orderData.getMemberName());

            //身高,体重:
            if (null != orderData.getHeight() && !"".equals(orderData.getHeight())) {
                heightText.setText(orderData.getHeight() + "cm");
            }
            if (null != orderData.getWeight() && !"".equals(orderData.getWeight())) {
                weightText.setText(orderData.getWeight() + "kg");
            }

            //性别:
            try {
                // Shows only the first character of the Chinese sex label; if the label is null or
                // empty the substring call throws and the raw value is set instead.
                String sexStr = orderData.getMemberSexCN();
                sexText.setText(sexStr.substring(0, 1));
            } catch (Exception e) {
                sexText.setText(orderData.getMemberSexCN());
            }

            // This check runs after the block above, so the text finally shown comes from
            // getMemberSex: "女" for FEMALE and "男" for any other value. It calls toString on
            // getMemberSex without a null check.
            if ("FEMALE".equals(orderData.getMemberSex().toString())) {
                sexText.setText("女");
            } else {
                sexText.setText("男");
            }

            // Case-record mode is chosen when isClassics is "y" or "z": labels switch to the
            // illness-record wording and the treatment-process section is shown. Every other
            // value, including null and "s", takes the complaint-and-differentiation wording below
            // and hides that section.
            if (null != orderData.getIsClassics() && (orderData.getIsClassics().equals("y") || orderData.getIsClassics().equals("z"))) {

                complaintLabel.setText("病情记录");
                classLabel.setText("病 情 描 述:");
                complaintHeadingText.setText("病情记录");
                diagnosisLabel.setText("病情描述:");

                treatmentProcessLayout.setVisibility(View.VISIBLE);
                TextView epitopeText = findViewById(R.id.tv_epitope_input);
                TextView lunarInputText = findViewById(R.id.tv_lunar_input);
                TextView yangmingText = findViewById(R.id.tv_Yangming_input);
                TextView compoundPathogenesis = findViewById(R.id.compound_pathogenesis);
                TextView fourCardsText = findViewById(R.id.four_cards);
                // Each sickTreatment read has its own try block because getSickTreatment may
                // return null; an exception there leaves only that one view unchanged.
                try {
                    if (null != orderData.getSickTreatment().getSurface()) {
                        epitopeText.setText(orderData.getSickTreatment().getSurface());
                    }
                } catch (Exception e) {
                }

                // Only "z" also shows the exterior/interior and six-disease rows. Each row is
                // filled only when all the values it needs are non-null.
                if ("z".equals(orderData.getIsClassics())) {
                    exteriorInteriorLayout.setVisibility(View.VISIBLE);
                    sixDiseasesLayout.setVisibility(View.VISIBLE);
                    if (null != orderData.getSickTreatment() && null != orderData.getSickTreatment().getBiaoli()) {
                        exteriorInteriorText.setText(orderData.getSickTreatment().getBiaoli());
                    }
                    if (null != orderData.getSickTreatment() && null != orderData.getSickTreatment().getZhuzheng() && null != orderData.getSickTreatment().getSizheng()) {
                        // Joins the two values with a colon, for example "A" and "B" give "A:B";
                        // if either value is null the row keeps its previous text.
                        sixDiseasesText.setText(orderData.getSickTreatment().getZhuzheng() + ":" + orderData.getSickTreatment().getSizheng());
                    }
                }
                try {
                    if (null != orderData.getSickTreatment().getLunar()) {
                        lunarInputText.setText(orderData.getSickTreatment().getLunar());

                    }
                } catch (Exception e) {
                }
                try {
                    if (null != orderData.getSickTreatment().getYangming()) {
                        yangmingText.setText(orderData.getSickTreatment().getYangming());

                    }
                } catch (Exception e) {
                }
                // Unlike the fields above, the complex and four-pass views are cleared to empty
                // when the value is null or the read throws.
                try {
                    if (null != orderData.getSickTreatment().getComplex()) {
                        compoundPathogenesis.setText(orderData.getSickTreatment().getComplex());
                    } else {
                        compoundPathogenesis.setText("");
                    }
                } catch (Exception e) {
                    compoundPathogenesis.setText("");
                }
                try {
                    if (null != orderData.getSickTreatment().getFourpass()) {
                        fourCardsText.setText(orderData.getSickTreatment().getFourpass());
                    } else {
                        fourCardsText.setText("");
                    }
                } catch (Exception e) {
                    fourCardsText.setText("");
                }
            } else {
                complaintLabel.setText("主诉及辨证:");
                classLabel.setText("主 诉 辨 证:");
                treatmentProcessLayout.setVisibility(View.GONE);
                complaintHeadingText.setText("主诉辨证:");
                diagnosisLabel.setText("主诉辨证:");
            }
            // "s" orders use PrescriptionDetailAdapter; all other values, including null, use
            // OnlinePrescriptionAdapter. Both receive the same prescription list.
            if ("s".equals(orderData.getIsClassics())) {
                PrescriptionDetailAdapter adapter = new PrescriptionDetailAdapter(orderData.getPrescriptions(), this);
                prescriptionList.setLayoutManager(new LinearLayoutManager(mContext));
                prescriptionList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                //普通的处方
                OnlinePrescriptionAdapter adapter = new OnlinePrescriptionAdapter(orderData.getPrescriptions(), this);
                prescriptionList.setLayoutManager(new LinearLayoutManager(mContext));
                prescriptionList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            //年龄:
            if (orderData.getAgeMonth() == 0) {
                ageTypeText.setText("岁");
                ageText.setText("");
            } else if (orderData.getAgeMonth() <= 24) {
                ageTypeText.setText("月");
                ageText.setText(orderData.getAgeMonth() + "");
            } else {
                ageTypeText.setText("岁");
                if (orderData.getAgeMonth() % 12 == 0) {
                    ageText.setText((orderData.getAgeMonth() / 12) + "");
                } else {
                    ageText.setText((orderData.getAgeMonth() / 12 + 1) + "");
                }
            }

            // getSickState is called here with no null check, so this part expects the response to
            // always include a sick-state object.
            debateText.setText(orderData.getSickState().getBewrite());
            diagnosisText.setText(orderData.getSickState().getDiagnosis());
            allergyText.setText(orderData.getAllergic());
            //检查检验
            try {
                // An empty examination string leaves the view unchanged; a null one throws, and
                // the exception is swallowed.
                if (!orderData.getSickState().getExamination().isEmpty()) {
                    examinationText.setText(orderData.getSickState().getExamination());
                }
            } catch (Exception e) {
            }

            pastSickText.setText(orderData.getSickState().getPastSick());

            //设置数据
            if (null != orderData.getSickState().getDiagnosisImg() && !orderData.getSickState().getDiagnosisImg().equals("")) {
                diagnosisImages = new ArrayList<>();
                try {
                    diagnosisImages.addAll(java.util.Arrays.asList(orderData.getSickState().getDiagnosisImg().split(",")));
                } catch (Exception e) {
                    diagnosisImages.add(orderData.getSickState().getDiagnosisImg());
                }
                ImagePreviewAdapter adapter = new ImagePreviewAdapter(this, diagnosisImages);
                diagnosisImageList.setLayoutManager(new GridLayoutManager(this, 3));
                diagnosisImageList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                diagnosisImageList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                diagnosisImageList.setVisibility(View.GONE);
            }

            otherText.setText(orderData.getSickState().getOther());
            treatmentEffectType.setText(orderData.getRemissionCN());
            treatmentEffectExplain.setText(orderData.getSupplement());

            // Supplement images follow the same split-and-grid steps, but the list is made visible
            // again here, because an earlier refresh may have hidden it.
            if (null != orderData.getSupplementImg() && !orderData.getSupplementImg().equals("")) {
                supplementImages = new ArrayList<>();
                supplementImageList.setVisibility(View.VISIBLE);
                try {
                    supplementImages.addAll(java.util.Arrays.asList(orderData.getSupplementImg().split(",")));
                } catch (Exception e) {
                    supplementImages.add(orderData.getSupplementImg());
                }
                ImagePreviewAdapter adapter = new ImagePreviewAdapter(this, supplementImages);
                supplementImageList.setLayoutManager(new GridLayoutManager(this, 3));
                supplementImageList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                supplementImageList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                supplementImageList.setVisibility(View.GONE);
            }

            // The feedback request goes out only when a record number exists, so without one the
            // return-visit section is never filled.
            if (orderData.getRecordNo() != null && !orderData.getRecordNo().equals("")) {
                //获取复诊数据:
                HttpParams params1 = new HttpParams();
                params1.put("token", StoragePaths.authToken);
                params1.put("recordNo", orderData.getRecordNo());
                getDataFromServer("https://app.clinic.example:8443/api/record/effectDetail", params1,
                        ObtainTreatmentFeedbackResponse.class, true, null);
            }
        } else if (response instanceof ObtainTreatmentFeedbackResponse) {
            // The feedback handler reads orderData, so it depends on the order response having
            // been handled first; that order holds because this request is sent only from the
            // order branch above.
            ObtainTreatmentFeedbackResponse.DataBean dataBean = ((ObtainTreatmentFeedbackResponse) response).getData();
            if (null != dataBean) {
                //复诊
                if (null != orderData.getIsNew() && !orderData.getIsNew().equals("y")) {
                    newComplaintText.setText(dataBean.bewrite);
                    newDiagnosisText.setText(dataBean.diagnosis);
                    newAllergyText.setText(dataBean.allergic);
                    newPastSickText.setText(dataBean.pastSick);
                    // A non-null but empty diagnosisImg still yields one empty entry after split,
                    // so the image list stays visible.
                    if (null != dataBean.diagnosisImg) {
                        newDiagnosisImages = new ArrayList<>();
                        newDiagnosisImageList.setVisibility(View.VISIBLE);

                        try {
                            newDiagnosisImages.addAll(java.util.Arrays.asList(dataBean.diagnosisImg.split(",")));
                        } catch (Exception e) {
                            newDiagnosisImages.add(dataBean.diagnosisImg);
                        }

                        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this, newDiagnosisImages);
                        newDiagnosisImageList.setLayoutManager(new GridLayoutManager(this, 3));
                        newDiagnosisImageList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                        newDiagnosisImageList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        newDiagnosisImageList.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Reached only for responses that are neither of the two types above; the new-record
            // section is hidden in that case.
            newRecordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must match the request code passed to startActivityForResult in onClick. The reload
        // happens whatever the resultCode, so cancelling the editor also refreshes the screen.
        if (requestCode == 37376) {
            //编辑随访单返回
            //更新数据:
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("templateId", userOrderId);
            getDataFromServer("https://app.clinic.example:8443/api/record/withCatabatic", params, ClassicalOrderResponse.class,
                    true, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Editing is ignored until the order record has loaded, because each extra below is read
        // from orderData.
        if (v.getId() == R.id.tv_edit_single && null != orderData) {
            //编辑随访单
            Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
            intent.putExtra("type", "edit");
            // The editor receives the record number plus the current remission and supplement
            // values, so its form starts prefilled from this record.
            intent.putExtra("from", "chat");
            intent.putExtra("recordNo", orderData.getRecordNo());
            intent.putExtra("remission", orderData.getRemission());
            intent.putExtra("remissionCN", orderData.getRemissionCN());
            intent.putExtra("supplement", orderData.getSupplement());
            intent.putExtra("supplementImg", orderData.getSupplementImg());
            startActivityForResult(intent, 37376);
        } else if (v.getId() == R.id.Image_view_datails) {
            // Toggles the details section and swaps the arrow icon to match: up when expanded,
            // down when collapsed.
            if (detailsContainer.getVisibility() == View.VISIBLE) {
                detailsContainer.setVisibility(View.GONE);
                detailsImage.setImageResource(R.mipmap.item_re_historical_details_down);
            } else {
                detailsContainer.setVisibility(View.VISIBLE);
                detailsImage.setImageResource(R.mipmap.item_re_historical_details_up);
            }
        }
    }
}
