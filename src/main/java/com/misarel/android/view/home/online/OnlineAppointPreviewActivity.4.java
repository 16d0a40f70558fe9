package com.misarel.android.view.home.online;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.ZcyDetailBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DeleteResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.common.okhttp.response.UserInqueryTodayResponse;
import com.misarel.android.common.okhttp.response.VoucherInfoResponse;
import com.misarel.android.common.okhttp.response.medical.GetAllPictureResponse;
import com.misarel.android.common.okhttp.response.medical.UploadPictureResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.AppConstants;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consilia.PictureListActivity;
import com.misarel.android.view.home.consultation.ReturnVisitAdapter;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.ProprietaryActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {

    private int positionInput;

    private String changeReason;

    private ClassicalOrderResponse.DataBean classicalOrder;

    private TextView phoneLabel;

    private TextView ageLabel;

    private TextView remissionText;

    private TextView doseText;

    private TextView commitPrescriptionButton;

    private LinearLayout doctorLayout;

    private LinearLayout feedbackLayout;

    private LinearLayout bottomLayout;

    private TextView chiefComplaintText;

    private TextView diagnosisText;

    private RecyclerView diagnosisRecycler;

    private RecyclerView pulseRecycler;

    private LinearLayout prescriptionLayout;

    private LinearLayout moreTreatmentLayout;

    private RecyclerView moreTreatmentList;

    private ImageView arrowImage;

    private TextView amountText;

    private TextView orderRow;

    private ObtainTreatmentFeedbackResponse.DataBean feedbackData;

    private boolean fromSickState;

    private TextView addressText2;
    private TextView doctorText;
    private TextView dateText2;
    private TextView chiefComplaint11Text;
    private TextView dateLabelTwo;
    private TextView compoundPathogenesisText;
    private TextView priceText2;
    private TextView allergicText;
    private TextView isNewPastSickText;
    private TextView ageText3;
    private TextView followUpText;
    private TextView eyesCountText;
    private OrderListResponse.DataBean.RowsBean orderRow2;

    private String consultType;
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData2;
    private List<String> diagnosisImages2;
    private List<String> remissionImages;
    private AnimationDrawable loadingAnimation;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            // The branches are checked in order, so a reply containing both "SD" and "补发" takes
            // the editor path. A "补发" reply is the result of the order-row request. Any other
            // string is passed to shareWebpage.
            if (baseStringResponse.getData().contains("SD")) {
                // Only an isClassics of exactly "k" opens the "granules" editor. A null, empty or
                // any other value opens the "medicine" editor.
                if (TextUtils.isEmpty(classicalOrder.getIsClassics()) || !classicalOrder.getIsClassics().equals("k")) {
                    Intent intent = new Intent(mContext, RootpageActivity.class);
                    intent.putExtra("kind", "medicine");
                    intent.putExtra("prescription", "修改处方");
                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                    // The "change" extra is added only when the reason is non-null and non-empty,
                    // so receivers find the key absent rather than empty.
                    if (!"".equals(changeReason) && null != changeReason) {
                        intent.putExtra("change", changeReason);
                    }
                    startActivity(intent);
                } else {
                    // Every prescription is set to liquid handling and "汤剂", and its is_over_sign
                    // is cleared. This changes classicalOrder itself, which is the object put into
                    // the intent just below.
                    for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                        classicalOrder.getPrescriptions().get(i).setIs_over_sign(null);
                        classicalOrder.getPrescriptions().get(i).setHandleType(MedicinalType.liquid);
                        classicalOrder.getPrescriptions().get(i).setDecoctMedicineCN("汤剂");
                    }
                    Intent intent = new Intent(mContext, RootpageActivity.class);
                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                    intent.putExtra("keliji", "看诊详情");
                    intent.putExtra("kind", "granules");
                    intent.putExtra("prescription", "修改处方");
                    intent.putExtra("particlesupdate", "update");
                    if ("wechat".equals(classicalOrder.getHandleStatus())) {
                        intent.putExtra("isShowLocal", "wechat");
                    }
                    startActivity(intent);
                }
                // Both editor paths close this preview, so back navigation from the editor skips
                // it.
                finish();
            } else if (baseStringResponse.getData().contains("补发")) {

                ToastUtils2.show(baseStringResponse.getData());
                // Hiding the row after the reply stops it from being tapped again on this screen.
                orderRow.setVisibility(View.GONE);
            } else {
                shareWebpage(baseStringResponse.getData());
            }
        } else if (response instanceof GetAllPictureResponse) {
            GetAllPictureResponse doctorUploadShareImg = (GetAllPictureResponse) response;
            // containSign becomes true if any record has a non-empty supplementImg or
            // diagnosisImg. Once set, it stays true for the rest of the loop.
            boolean containSign = false;
            if (doctorUploadShareImg.getData() != null) {
                for (UploadPictureResponse.DoctorUploadShareImg b : doctorUploadShareImg.getData()
                ) {
                    if (b.supplementImg != null && !b.supplementImg.equals("")) {
                        containSign = true;
                    }
                    if (b.diagnosisImg != null && !b.diagnosisImg.equals("")) {
                        containSign = true;
                    }
                }

                if (containSign) {
                    DialogUtils.showThreeButtonDialog(mContext, "提示", "详情中有症状图片，请选择是否直接分享？", "直接分享", "处理图片后再分享", "取消", new DialogUtils.ThreeButtonListener() {
                        @Override
                        public void onFirstClick(androidx.appcompat.app.AlertDialog c2) {
                            c2.dismiss();
                            UploadPictureResponse uploadPictureResponse = new UploadPictureResponse();
                            uploadPictureResponse.fistRecordNo = classicalOrder.getFistRecordNo();
                            // Direct sharing sends only fistRecordNo and leaves
                            // doctorUploadShareImgs as constructed. The server reply comes back
                            // here as a BaseStringResponse.
                            getDataFromServer("https://api.example:8443/api/record/updateShareImg", uploadPictureResponse, BaseStringResponse.class, true, null);
                        }

                        @Override
                        public void onSecondClick(androidx.appcompat.app.AlertDialog c2) {
                            c2.dismiss();
                            //跳转处理图片页面
                            List<UploadPictureResponse.DoctorUploadShareImg> urlList = new ArrayList<>();
                            UploadPictureResponse uploadPictureResponse = new UploadPictureResponse();
                            uploadPictureResponse.fistRecordNo = classicalOrder.getFistRecordNo();
                            for (UploadPictureResponse.DoctorUploadShareImg b : doctorUploadShareImg.getData()
                            ) {
                                String[] supplementImgArr = new String[]{};
                                if (b.supplementImg != null) {
                                    supplementImgArr = b.supplementImg.split(",");
                                }
                                String[] diagnosisImgArr = new String[]{};
                                if (b.diagnosisImg != null) {
                                    diagnosisImgArr = b.diagnosisImg.split(",");
                                }
                                // Each record expands to exactly three slots, with recordNo
                                // suffixed "0001" to "0003". Images past the third in either comma
                                // list are dropped, and missing ones become "". For example,
                                // recordNo "R" with supplementImg "a,b" and a null diagnosisImg
                                // gives R0001(a, ""), R0002(b, "") and R0003("", "").
                                for (int i = 1; i < 4; i++) {
                                    UploadPictureResponse.DoctorUploadShareImg dp = new UploadPictureResponse.DoctorUploadShareImg();
                                    dp.recordNo = b.recordNo + "000" + i;
                                    if (i - 1 < supplementImgArr.length) {
                                        dp.supplementImg = supplementImgArr[i - 1];
                                    } else {
                                        dp.supplementImg = "";
                                    }
                                    if (i - 1 < diagnosisImgArr.length) {
                                        dp.diagnosisImg = diagnosisImgArr[i - 1];
                                    } else {
                                        dp.diagnosisImg = "";
                                    }
                                    urlList.add(dp);
                                }

                            }
                            uploadPictureResponse.doctorUploadShareImgs = urlList;
                            Intent alertPicture = new Intent(mContext, PictureListActivity.class);
                            alertPicture.putExtra("urlList", uploadPictureResponse);
                            alertPicture.putExtra("name", classicalOrder.getDoctorName() + "看诊");
                            // The text sent as bewrite comes from the order's sick state when the
                            // screen was opened from the sick state or with positionInput 1.
                            // Otherwise it comes from the feedback data. A null value is sent as
                            // "".
                            if (fromSickState) {
                                if (classicalOrder.getSickState().getBewrite() == null) {
                                    alertPicture.putExtra("bewrite", "");
                                } else {
                                    alertPicture.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                                }
                            } else {
                                if (positionInput == 1) {
                                    if (classicalOrder.getSickState().getBewrite() == null) {
                                        alertPicture.putExtra("bewrite", "");
                                    } else {
                                        alertPicture.putExtra("bewrite", classicalOrder.getSickState().getBewrite());
                                    }
                                } else {
                                    if (feedbackData2.bewrite == null) {
                                        alertPicture.putExtra("bewrite", "");
                                    } else {
                                        alertPicture.putExtra("bewrite", feedbackData2.bewrite);
                                    }
                                }
                            }
                            mContext.startActivity(alertPicture);
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog c2) {
                            c2.dismiss();
                        }
                    });

                } else {
                    // When there are no symptom images, no dialog is shown and the share images
                    // are updated directly.
                    updateShareImages(classicalOrder.getFistRecordNo(), doctorUploadShareImg.getData());
                }
            }
        } else if (response instanceof ObtainTreatmentFeedbackResponse) {
            // The feedback is kept in a field because the picture-list flow reads its bewrite
            // later. A null data object leaves the screen as it is.
            feedbackData2 = ((ObtainTreatmentFeedbackResponse) response).getData();
            if (feedbackData2 != null) {
                if (classicalOrder.getIsNew() != null) {
                    // isClassics values "s" and "z" keep the default labels; every other value
                    // gets the "主诉辨证" wording.
                    if (!classicalOrder.getIsClassics().equals("s") && !classicalOrder.getIsClassics().equals("z")) {
                        chiefComplaint11Text.setText("主诉辨证");
                        ageLabel.setText("主诉及辨证");
                    }

                    // Only isNew "n" fills the complaint, diagnosis, examination, allergy and
                    // past-illness fields from the feedback and hides feedbackLayout.
                    if (classicalOrder.getIsNew().equals("n")) {
                        feedbackLayout.setVisibility(View.GONE);
                        chiefComplaintText.setText(feedbackData2.bewrite);
                        diagnosisText.setText(feedbackData2.diagnosis);
                        dateLabelTwo.setText(feedbackData2.examination);
                        allergicText.setText(feedbackData2.allergic);
                        isNewPastSickText.setText(feedbackData2.pastSick);
                        if (feedbackData2.diagnosisImg != null && !feedbackData2.diagnosisImg.equals("")) {

                            diagnosisImages2 = new ArrayList<>();
                            try {
                                diagnosisImages2.addAll(Arrays.asList(feedbackData2.diagnosisImg.split(",")));
                            } catch (Exception e) {
                                diagnosisImages2.add(feedbackData2.diagnosisImg);
                            }
                            ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, diagnosisImages2);
                            // Diagnosis images are shown in a three-column grid.
                            diagnosisRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                            diagnosisRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            diagnosisRecycler.setAdapter(imagePreviewAdapter);
                            imagePreviewAdapter.notifyDataSetChanged();
                        } else {

                            diagnosisRecycler.setVisibility(View.GONE);
                        }


                    }
                    // A returnVisitFlag of "y" shows the prescription section with the remission
                    // text, the supplement text and the supplement images.
                    if ("y".equals(feedbackData2.returnVisitFlag)) {

                        prescriptionLayout.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.GONE);
                        remissionText.setText(feedbackData2.remissionCN);
                        doseText.setText(feedbackData2.supplement);
                        if (feedbackData2.supplementImg != null && !feedbackData2.supplementImg.equals("")) {

                            remissionImages = new ArrayList<>();
                            try {
                                remissionImages.addAll(Arrays.asList(feedbackData2.supplementImg.split(",")));
                            } catch (Exception e) {
                                remissionImages.add(feedbackData2.supplementImg);
                            }
                            ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, remissionImages);
                            pulseRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                            pulseRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            pulseRecycler.setAdapter(imagePreviewAdapter);
                            imagePreviewAdapter.notifyDataSetChanged();
                        } else {

                            pulseRecycler.setVisibility(View.GONE);
                        }
                        // feedbackData is assigned only here, so it stays unchanged unless
                        // returnVisitFlag is "y".
                        if (feedbackData2.returnVisitFlag.equals("y")) {
                            phoneLabel.setVisibility(View.VISIBLE);
                            remissionText.setVisibility(View.VISIBLE);
                            feedbackData = feedbackData2;
                        } else {
                            remissionText.setVisibility(View.GONE);
                            phoneLabel.setVisibility(View.GONE);
                        }
                        // The order row is shown only when returnVisit is 0 and subscribe is 1.
                        // Any other combination hides it.
                        if (classicalOrder.getReturnVisit() == 0 && classicalOrder.getSubscribe() == 1) {
                            orderRow.setVisibility(View.VISIBLE);

                            orderRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //补发
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.l("token", AppConstants.authToken);
                                    // The request identifies the order by prescriptionNo when
                                    // orderRow2 is set, otherwise by recordNo. The reply is
                                    // handled by the "补发" branch above.
                                    if (orderRow2 != null) {
                                        httpParams.l("prescriptionNo", orderRow2.getPrescriptionNo());
                                    } else {
                                        if (classicalOrder != null) {
                                            httpParams.l("recordNo", classicalOrder.getRecordNo());
                                        }
                                    }
                                    getDataFromServer("https://api.example:8443/api/returnVisit/supplement", httpParams, BaseStringResponse.class, true, null);

                                }
                            });
                        } else {
                            orderRow.setVisibility(View.GONE);
                        }

                    }
                    // This check runs after the returnVisitFlag block, so a "nopay" order hides
                    // prescriptionLayout even if that block just showed it.
                    if ("nopay".equals(classicalOrder.getPayStatus())) {
                        prescriptionLayout.setVisibility(View.GONE);
                    }

                    // For isClassics "f", a "支付完成" pay status hides doctorLayout. Any other
                    // status, including null, hides the amount and turns the commit button into
                    // "修改".
                    if (classicalOrder.getIsClassics().equals("f")) {
                        if (classicalOrder.getPayStatusCN() != null && classicalOrder.getPayStatusCN().equals("支付完成")) {
                            doctorLayout.setVisibility(View.GONE);
                        } else {
                            amountText.setVisibility(View.GONE);
                            commitPrescriptionButton.setText("修改");
                            commitPrescriptionButton.setVisibility(View.VISIBLE);

                        }
                    }
                    if (feedbackData2.returnVisitList != null) {
                        // The list is built only when there is more than one visit, because the
                        // current record is filtered out of it. For example, three visits
                        // including this one give the adapter two entries.
                        if (feedbackData2.returnVisitList.size() > 1) {
                            List<ObtainTreatmentFeedbackResponse.DataBean.ReturnVisitListBean> returnVisitListBeans = new ArrayList<>();
                            // The "more treatment" section is made visible only on a screen opened
                            // with positionInput 0.
                            if (positionInput == 0) {
                                moreTreatmentLayout.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i <= feedbackData2.returnVisitList.size() - 1; i++) {
                                if (!feedbackData2.returnVisitList.get(i).recordNo.equals(classicalOrder.getRecordNo())) {
                                    returnVisitListBeans.add(feedbackData2.returnVisitList.get(i));
                                }
                            }
                            ReturnVisitAdapter returnVisitAdapter = new ReturnVisitAdapter(returnVisitListBeans);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                            moreTreatmentList.setLayoutManager(gridLayoutManager);
                            moreTreatmentList.setAdapter(returnVisitAdapter);
                            returnVisitAdapter.setOnItemClickListener2(new ReturnVisitAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(String s, int position) {
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.l("token", AppConstants.authToken);
                                    httpParams.l("recordNo", s);
                                    // positionInput is set before the request so that the
                                    // ClassicalOrderResponse branch passes it to the new preview.
                                    // The first list item becomes 1, which the picture flow treats
                                    // like the sick-state entry.
                                    positionInput = position + 1;
                                    getDataFromServer("https://api.example:8443/api/userPrescription/detail", httpParams, ClassicalOrderResponse.class, true, null);
                                }
                            });
                        }
                    }

                } else {

                    feedbackLayout.setVisibility(View.GONE);
                }
            }
        } else if (response instanceof UserInqueryTodayResponse) {
            UserInqueryTodayResponse.DataBean data = ((UserInqueryTodayResponse) response).getData();
            // orderRow2 takes priority over classicalOrder. Whichever is used gets "inquiry" with
            // the inquiry price and number when today's data exists, and "saoyisao" when it is
            // null.
            if (orderRow2 != null) {
                if (data != null) {
                    orderRow2.setOrderType("inquiry");
                    orderRow2.setInquiryPrice(data.getInquiryPrice());
                    orderRow2.setInquiryNo(data.getInquiryNo());

                } else {
                    orderRow2.setOrderType("saoyisao");
                }

                Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                intent.putExtra("updatePrescription", orderRow2);

                if (!"".equals(changeReason) && null != changeReason) {
                    intent.putExtra("change", changeReason);
                }
                startActivity(intent);
                finish();
            } else {
                if (classicalOrder != null) {
                    // Every prescription is flagged isOrderPay before the editor opens with this
                    // order.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : classicalOrder.getPrescriptions()
                    ) {
                        prescriptionsBean.setIsOrderPay(true);
                    }
                    if (data != null) {
                        classicalOrder.setChannelType("inquiry");
                        classicalOrder.setInquiryPrice(data.getInquiryPrice());
                        classicalOrder.setInquiryNo(data.getInquiryNo());

                    } else {
                        classicalOrder.setChannelType("saoyisao");
                    }
                    Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : classicalOrder.getPrescriptions()
                    ) {
                        prescriptionsBean.setIsOrderPay(true);
                    }
                    intent.putExtra("updatePrescriptionSec", classicalOrder);

                    if (!"".equals(changeReason) && null != changeReason) {
                        intent.putExtra("change", changeReason);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        } else if (response instanceof VoucherInfoResponse) {
            VoucherInfoResponse voucherInfoResponse = (VoucherInfoResponse) response;
            voucherInfoResponse.getData();

        } else if (response instanceof DeleteResponse) {
            ToastUtils2.show("删除成功");
            Intent intent = new Intent();
            // The result code is the literal 200 rather than RESULT_OK, so the caller has to check
            // for 200.
            setResult(200, intent);
            finish();
        } else if (response instanceof ClassicalOrderResponse) {
            // This opens another instance of this activity on top without finishing the current
            // one, so back returns here. The "change" extra is set unless payStatus is
            // "completepay".
            ClassicalOrderResponse.DataBean data1 = ((ClassicalOrderResponse) response).getData();
            if (data1 != null) {
                Intent intent = new Intent(mContext, OnlineAppointPreviewActivity.class);
                intent.putExtra("dataBean", data1);
                intent.putExtra("positionInput", positionInput);
                if (!"completepay".equals(data1.getPayStatus())) {
                    intent.putExtra("change", "change");
                }
                startActivity(intent);
            }
        } else if (response instanceof ZcyDetailBean) {
            ArrayList<SupplierResponse.DataBean> dataBeans = new ArrayList<>();
            ZcyDetailBean zcyDetailBean = (ZcyDetailBean) response;
            // Null or empty catalog data does nothing here: there is no navigation and no message.
            if (zcyDetailBean.getData() != null && zcyDetailBean.getData().size() != 0) {
                if (classicalOrder.getPrescriptions() != null) {
                    for (int j = 0; j < classicalOrder.getPrescriptions().size(); j++) {
                        for (int k = 0; k < classicalOrder.getPrescriptions().get(j).getList().size(); k++) {
                            for (int i = 0; i < zcyDetailBean.getData().size(); i++) {
                                // Items are matched by id. Every matching catalog entry adds one
                                // dataBean, so an id listed twice in the catalog yields two
                                // entries. Each entry combines catalog fields with the order
                                // item's quantity, usage and price.
                                if (classicalOrder.getPrescriptions().get(j).getList().get(k).getId() == zcyDetailBean.getData().get(i).getId()) {
                                    SupplierResponse.DataBean dataBean = new SupplierResponse.DataBean();
                                    dataBean.setId(zcyDetailBean.getData().get(i).getId());
                                    // The cast to int drops any fraction of the medicine number,
                                    // so 2.5 becomes 2.
                                    dataBean.setShoppingNum((int) classicalOrder.getPrescriptions().get(j).getList().get(k).getMedicineNum());
                                    dataBean.setCompany(zcyDetailBean.getData().get(i).getCompany());
                                    dataBean.setDiet(zcyDetailBean.getData().get(i).getDiet());
                                    dataBean.setEffect(zcyDetailBean.getData().get(i).getEffect());
                                    dataBean.setExpressFee(zcyDetailBean.getData().get(i).getExpressFee());
                                    dataBean.setPercent(zcyDetailBean.getData().get(i).getPercent());
                                    dataBean.setExpressRange(zcyDetailBean.getData().get(i).getExpressRange());
                                    dataBean.setExpressThroat(zcyDetailBean.getData().get(i).getExpressThroat());
                                    dataBean.setKind(zcyDetailBean.getData().get(i).getKind());
                                    dataBean.setImage(zcyDetailBean.getData().get(i).getImage());
                                    dataBean.setUsage(classicalOrder.getPrescriptions().get(j).getList().get(k).getUsage());
                                    dataBean.setUnit(zcyDetailBean.getData().get(i).getUnit());
                                    dataBean.setSalePrice(classicalOrder.getPrescriptions().get(j).getList().get(k).getPrice());
                                    dataBean.setServiceZone(zcyDetailBean.getData().get(i).getServiceZone());
                                    dataBean.setSpecification(zcyDetailBean.getData().get(i).getSpecification());
                                    dataBean.setPartnerName(zcyDetailBean.getData().get(i).getPartnerName());
                                    dataBean.setName(zcyDetailBean.getData().get(i).getName());
                                    dataBean.setStock(zcyDetailBean.getData().get(i).getStock());
                                    dataBean.setFeeMode(zcyDetailBean.getData().get(i).getFeeMode());
                                    dataBean.setSelfFee(zcyDetailBean.getData().get(i).getSelfFee());
                                    dataBeans.add(dataBean);
                                }

                            }
                        }
                    }
                }
                Intent intent = new Intent(this, ProprietaryActivity.class);
                // A consultType other than these three leaves "zcy" and "anotherSide" unset.
                if (consultType.equals("复制开方")) {
                    intent.putExtra("zcy", "复制开方");
                    intent.putExtra("anotherSide", "yes");
                } else if (consultType.equals("修改处方")) {
                    intent.putExtra("zcy", "修改处方");
                    intent.putExtra("anotherSide", "yes");
                } else if (consultType.equals("复诊带处方")) {
                    intent.putExtra("zcy", "复诊带处方");
                    intent.putExtra("anotherSide", "yes");
                }
                if ("wechat".equals(classicalOrder.getHandleStatus())) {
                    intent.putExtra("isShowLocal", "wechat");
                }
                // The screen navigates only when the order's areaNo equals the doctor's current
                // work number. Otherwise it shows a toast and stays open.
                if (classicalOrder.getAreaNo().equals(MainActivity.doctorInfo.getCurrenWorkNo())) {
                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                    intent.putExtra("dataList", dataBeans);

                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils2.show("机构不一致，无法复制或复诊开方");
                }
            }
        } else if (response instanceof ADDBaseResponse) {
            ToastUtils2.show("保存成功");
        } else {
            // RESULT_OK is set first, and the "无需修改" branch then replaces it with 200. The commit
            // button's current text decides which message is shown.
            setResult(RESULT_OK);
            if ("取消老师指导".equals(commitPrescriptionButton.getText())) {
                ToastUtils2.show(response.getMsg());
            } else if ("无需修改".equals(commitPrescriptionButton.getText())) {
                ToastUtils2.show(response.getMsg());
                Intent intent = new Intent();
                setResult(200, intent);
            } else {
                // After opening the order list, an intent with the MAIN action and no extras is
                // broadcast. The screen then finishes in all three cases.
                ToastUtils2.show("处方提交成功");
                startActivity(new Intent(mContext, OrderListActivity.class));
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                sendBroadcast(intent);
            }
            finish();
        }
    }

}
