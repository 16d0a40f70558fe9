package com.misarel.android.view.home.diagnosis;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.request.BaseClassResponse;
import com.misarel.android.common.okhttp.response.AuxiDegreeResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ClassicalResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSick;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.JinxueTypeBean;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.wxapi.BitmapUtils;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.fyprescribing.FyInterrogationActivity;
import com.misarel.android.view.home.interrogation.QueryUserQuestionSheetDetailsActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.warkiz.widget.IndicatorSeekBar;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开经典辅助处方
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener{
    private TextView diagnosisImgNameView;
    private TextView priceTextSec;
    private ImageView clearIcon;
    private ImageView accountIconImage;
    private EditText phoneEdit;
    private PrescriptionAdapter2 prescriptionAdapter;
    private EditText ageEdit;
    private ImageView eyeImageView;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private EditText sexEdit;
    private ImageView addIcon;
    private EditText nameEdit;
    private TextView memberTips;
    private EditText priceEdit;
    private EditText diagnosisEdit;
    private ImageView partnerLabelImage;
    private TextView formula;
    private TextView partnerNameText;
    private EditText medicineRemarkEdit;
    private IndicatorSeekBar dosageSeekBar;
    private EditText heightEdit;
    private int currentPosition;
    private EditText weightEdit;
    private List<ReservationResponse.DataBean> responseDataList;
    private EditText medicineEverydayEdit;
    private EditText pastSickEdit;
    private AppointmentDialog presentPartyAdapter;
    private EditText allergyEdit;
    private int ageMonths;
    private TextView ageUnitText;
    private int inquiryId;
    private PatientInfEntity patientInfo;
    private TextView hintText;
    private String templateId;
    private TextView diagnosisMoneyTitleText;
    private String orderNo;
    private String showMode;
    private TextView loadingView;
    private TextView medicinalTypeText;
    private int pageType;
    private MedicinalTypeAdapter epitopeAdapter;
    private TextView lunarMedicinalTypeText;
    private String sex;
    private MedicinalTypeAdapter incubationAdapter;
    private TextView deliveryLabel;
    private BaseClassResponse baseClassResult;
    private TextView discountAmount;
    private MedicinalTypeAdapter lunarAdapter;
    private BiaoliAdapter biaoliAdapter;
    private List<MedicinalTypeItem> epitopeItems;
    private List<MedicinalTypeItem> liuBingOptions;
    private List<MedicinalTypeItem> yangmingItems;
    private InquiryListAdapter diagnosisDetailAdapter;
    private List<MedicinalTypeItem> biaoliOptions;
    private TextView priceText;
    private List<MedicinalTypeItem> pendingItems;
    private TextView diagnosisTypeText;
    private List<MedicinalTypeItem> lunarItems;
    private RelativeLayout layoutPercentList;
    private RecyclerView epitopeRecyclerView;
    private MedicinalPriceDao loadingHelper;
    private TextView memberTagText;
    private String partnerNo;
    private String areaType;
    private TextView noVoucherHint;
    private Map<MedicinalType , PrescriptionKindsMoneyResponse.DataBean> medicinalFeeMap;
    private TextView diagnosisImgHintView;
    private List<MedicinalType> medicinalTypes;
    private RecyclerView historicalVisitRecyclerView;
    private TextView historicalVisitMoreText;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private boolean loaded = false;
    private List<TabooBean> tabooList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private String memberNo = "";
    private List<FyInquiryAllBean.Data> inquiryDataList = new ArrayList<>();
    private float inquiryPrice = 0;
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private String eyeImageUrl = "";
    private int dosageLevel = 0;
    private GetMedicinalByBasicSickRe basicSickInfo = new GetMedicinalByBasicSickRe();
    private List<VoucherResponse.DataBean> allVouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> voucherList = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private List<MedicineListBean.DataBean> medicineList2;
    public boolean isSubmitting;
    private String cacheKey;
    private boolean preserveSelection;
    private Intent intent;
    private List<String> doseOptions;
    private boolean finishedFlag;
    private GetPatientInfResponse.DataBean patientInfoBean;
    private String selectedSyndrome;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseMessageBean) {
        // Image recognition result. A non-empty name means recognition succeeded. An empty name
        // resets the level to 0 and restores the upload placeholder.
        if (baseMessageBean instanceof JinxueTypeBean){
            JinxueTypeBean bean = (JinxueTypeBean) baseMessageBean;
            if (bean.getData() != null) {
                MedicineUtils.loadImageWithPlaceholder(eyeImageView,bean.getData().getUrl());

                eyeImageUrl = bean.getData().getUrl();
                addIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getData().getJinXueName())){
                    // The seek bar and dosageLevel are always set together, so the submitted level
                    // matches what is shown.
                    dosageSeekBar.setProgress(bean.getData().getJinxue());
                    dosageLevel = bean.getData().getJinxue();
                    diagnosisImgNameView.setText(bean.getData().getJinXueName());
                    diagnosisImgHintView.setVisibility(View.VISIBLE);
                    // Only one image is tracked, which is why the counter is the fixed "(1/1)".
                    diagnosisImgHintView.setText("(1/1)");
                }else {
                    dosageLevel = 0;
                    dosageSeekBar.setProgress(0);
                    eyeImageView.setImageResource(R.mipmap.upload_pic);
                    diagnosisImgNameView.setText("");
                    diagnosisImgHintView.setVisibility(View.INVISIBLE);
                    ToastUtils2.show("眼睑图识别失败");
                }
            }
        }  else  if (baseMessageBean instanceof BaseStringResponse) {
            BaseStringResponse stringResponse = (BaseStringResponse) baseMessageBean;
            // A non-empty record number means the order already exists. The flow goes straight to
            // the order list and skips the payment-link step below.
            if (!TextUtils.isEmpty(orderData.getRecordNo())){
                setResult(RESULT_OK);
                PreferenceHelper.saveOpenRecord(this.mContext, OpenPrescriptionSecActivity.openMode, orderData.getMemberNo(), "kai", (String) PreferenceHelper.get(this.mContext, "uid", ""));

                ToastUtils2.show("处方提交成功");

                // CLEAR_TOP reuses an existing order list instead of stacking a new one. The
                // ACTION_MAIN broadcast, finish() and finishAllExcept then leave only MainActivity
                // and OrderListActivity open.
                Intent intent = new Intent(this.mContext,OrderListActivity.class);
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_MAIN);
                this.mContext.sendBroadcast(intent2);
                finish();

                ActivityTracker
                        .getInstance()
                        .finishAllExcept(MainActivity.class,OrderListActivity.class);
            }else {
                // Set before any branch, so the flag is raised even when the WeChat share or
                // pay-link path is taken.
                isSubmitting = true;
                // In "wecar" mode the returned string is shared. The same string is sent as
                // recordNo in the pay-link request below.
                if ("wecar".equals(showMode)) {
                    shareToWeChat(stringResponse.getData());
                } else {

                    // No phone and subscribe == 0 requests a pay-for-other link, which the
                    // PayForOtherResponse branch sends to WeChat. patientInfoBean is only assigned
                    // in the patient-info branch, so this check needs that response to have
                    // arrived with data.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) && patientInfoBean.getSubscribe() == 0){
                        HttpParams params = new HttpParams();
                        params.l("token", StoragePaths.authToken);
                        params.l("recordNo", stringResponse.getData());
                        getDataFromServer("https://app.clinic.example:8443/api/order/otherPayUrl", params, PayForOtherResponse.class, true, loadingView);
                    }else {
                        setResult(RESULT_OK);
                        PreferenceHelper.saveOpenRecord(this.mContext, OpenPrescriptionSecActivity.openMode, orderData.getMemberNo(), "kai", (String) PreferenceHelper.get(this.mContext, "uid", ""));

                        ToastUtils2.show("处方提交成功");

                        Intent intent = new Intent(this.mContext,OrderListActivity.class);
                        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_MAIN);
                        this.mContext.sendBroadcast(intent2);
                        finish();

                        ActivityTracker
                                .getInstance()
                                .finishAllExcept(MainActivity.class,OrderListActivity.class);
                    }

                }
            }

        }else if (baseMessageBean instanceof PayForOtherResponse) {
            PayForOtherResponse payForOtherResponse = (PayForOtherResponse) baseMessageBean;
            String otherPayUrl = payForOtherResponse.getData();
            // An empty link shows a failure toast and sends nothing to WeChat.
            if (!TextUtils.isEmpty(otherPayUrl)){
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = otherPayUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "示例诊所";
                msg.description = "点击进行支付";

                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The WeChat SDK echoes the transaction back in its response, so the "webpage" tag
                // identifies which request returned.
                req.transaction = buildTimestampedId("webpage");
                // WXSceneSession sends the link to a single chat, not to the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;

                api.sendReq(req);

            }else {
                ToastUtils2.show("生成支付链接失败");
            }
        } else if (baseMessageBean instanceof GetPatientInfResponse){
            GetPatientInfResponse inf = (GetPatientInfResponse) baseMessageBean;
            if (inf.getData() != null){
                // Once finishedFlag is set, late patient-info responses are dropped. No fields are
                // filled and no follow-up requests are made.
                if (finishedFlag) {
                    return;
                }
                patientInfoBean = inf.getData();
                hintText.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.VISIBLE);
                // Form fields are auto-filled only while the "seeting_the_man" preference is
                // empty. The memberNo handling and the follow-up requests below run in either
                // case.
                if (TextUtils.isEmpty((String) PreferenceHelper.get(this, "seeting_the_man", ""))) {

                heightEdit.setText(patientInfoBean.getHeight());
                weightEdit.setText(patientInfoBean.getWeight());
                allergyEdit.setText(patientInfoBean.getAllergic());
                pastSickEdit.setText(patientInfoBean.getPastSick());
                if (!TextUtils.isEmpty(patientInfoBean.getSex())){
                    // Sex is compared case-insensitively. Any value other than male or female
                    // leaves the field unchanged.
                    if ("male".equals(patientInfoBean.getSex().toLowerCase())){
                        sexEdit.setText("男");
                    }else if ("female".equals(patientInfoBean.getSex().toLowerCase())){
                        sexEdit.setText("女");
                    }
                }

                // An ageMonth of 0 means no age, so the field is cleared. Up to 24 is shown in
                // months. Above 24 the age is rounded up to whole years: 36 gives 3, and 25 gives
                // 3 as well (2 years plus 1 month).
                if (patientInfoBean.getAgeMonth() == 0){
                    ageUnitText.setText("岁");
                    ageEdit.setText("");
                }else {
                    if (patientInfoBean.getAgeMonth() <= 24) {
                        ageUnitText.setText("月");
                        currentPosition = patientInfoBean.getAgeMonth();
                        ageEdit.setText(String.valueOf(currentPosition));
                    } else {
                        ageUnitText.setText("岁");

                        if (patientInfoBean.getAgeMonth() % 12 == 0){
                            currentPosition = patientInfoBean.getAgeMonth() / 12;
                        }else {
                            currentPosition = (patientInfoBean.getAgeMonth() / 12) + 1;
                        }

                        ageEdit.setText(String.valueOf(currentPosition));
                    }
                }
                nameEdit.setText(patientInfoBean.getMemberName());

                }
                memberNo = patientInfoBean.getMemberNo();
                if (orderData.isUserShow()) {
                    memberTagText.setVisibility(View.GONE);
                    accountIconImage.setVisibility(View.GONE);
                }
                // cacheKey is uid + separator + memberNo. The reservation lookup runs only for a
                // known member.
                if (memberNo != null && !"".equals(memberNo)){
                    cacheKey =  PreferenceHelper.get(this.mContext, "uid", "") + PreferenceHelper.KEY_SEPARATOR + memberNo;
                    HttpParams params = new HttpParams();
                    params.l("memberNo",memberNo);
                    getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true,null);
                }
                // Loads the member's earlier "classics" inquiries. The FyInquiryAllBean branch
                // fills the history list from them.
                if (!TextUtils.isEmpty(memberNo)) {
                    HttpParams params2 = new HttpParams();
                    params2.l("memberNo", memberNo);
                    params2.l("type","classics");
                    getDataFromServer("https://app.clinic.example:8443/api/fy/getFyInquiryAll", params2, FyInquiryAllBean.class, true,null);
                }
            }else {
                // No patient found: every field is cleared and made editable again, and memberNo
                // is reset to "".
                hintText.setVisibility(View.GONE);
                clearIcon.setVisibility(View.GONE);

                ageEdit.setText("");
                ageEdit.setFocusable(true);
                ageEdit.setFocusableInTouchMode(true);

                nameEdit.setText("");
                nameEdit.setFocusable(true);
                nameEdit.setFocusableInTouchMode(true);

                sexEdit.setText("");
                sexEdit.setEnabled(true);

                heightEdit.setText("");
                heightEdit.setFocusable(true);
                heightEdit.setFocusableInTouchMode(true);

                weightEdit.setText("");
                weightEdit.setFocusable(true);
                weightEdit.setFocusableInTouchMode(true);

                diagnosisEdit.setText("");
                diagnosisEdit.setFocusable(true);
                diagnosisEdit.setFocusableInTouchMode(true);

                pastSickEdit.setText("");
                pastSickEdit.setFocusable(true);
                pastSickEdit.setFocusableInTouchMode(true);

                allergyEdit.setText("");
                allergyEdit.setFocusable(true);
                allergyEdit.setFocusableInTouchMode(true);

                memberNo = "";
                // In "Show" mode the cache key stops at the separator because there is no member.
                // The fee falls back to the doctor's reservation price as a supplementary fee, and
                // the inquiry number and price are cleared.
                if ("Show".equals(showMode)) {
                    cacheKey =  PreferenceHelper.get(this.mContext, "uid", "") + PreferenceHelper.KEY_SEPARATOR;

                    priceEdit.setFocusable(true);
                    priceEdit.setFocusableInTouchMode(true);
                    priceEdit.setText(MedicineUtils.formatPrice(MainActivity.doctorInfo.getReservationPrice()));
                    diagnosisMoneyTitleText.setText("补充诊金");
                    diagnosisTypeText.setText("补充诊金");
                    orderData.setInquiryPrice(0);
                    orderData.setInquiryNo("");
                    orderData.setChannelType("saoyisao");

                    inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
                    // Only the displayed text is capped; inquiryPrice keeps the full value. The
                    // check divides by 100 as a float: 200050 / 100 = 2000.5 is over the limit, so
                    // 200000 is shown.
                    if (inquiryPrice / 100 > 2000 ){
                        priceText.setText("¥".concat(MedicineUtils.formatPrice(200000)));
                    }else {
                        priceText.setText("¥".concat(MedicineUtils.formatFloatPrice(inquiryPrice)));
                    }
                    recalculatePrices();
                }
            }
        } else if (baseMessageBean instanceof MedicineListBean){
            String ids = "";
            MedicineListBean bean = (MedicineListBean) baseMessageBean;
            // An empty or missing list leaves all state unchanged and skips the fee and voucher
            // requests.
            if (bean != null && bean.getData() != null && bean.getData().size() > 0){
                medicineList2.clear();
                medicineList2.addAll(bean.getData());
                // The preference keyed by work number holds comma-joined partner numbers. New
                // numbers are appended to any existing value.
                String party  = (String) PreferenceHelper.get(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo() , "");

                for (int i = 0; i < medicineList2.size(); i++){
                    if (TextUtils.isEmpty(partnerNo)){
                        ids = ids + medicineList2.get(i).getPartnerNo();
                    }else {
                        ids = ids + "," + medicineList2.get(i).getPartnerNo();
                    }
                }

                if (!TextUtils.isEmpty(party)){
                    PreferenceHelper.put(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), party + "," + ids);
                }else {
                    PreferenceHelper.put(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), ids);
                }

                // The first entry decides the partner. Its partnerNo is used by the fee request
                // and by loadVouchersAndPrices below.
                if (bean.getData().size() > 0){

                    if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())){
                        MedicineUtils.loadImageWithPlaceholder(partnerLabelImage, bean.getData().get(0).getLabel());
                    }else {
                        partnerLabelImage.setVisibility(View.GONE);
                    }
                    partnerNameText.setText(bean.getData().get(0).getPartnerName());
                    partnerNo = bean.getData().get(0).getPartnerNo();
                    areaType = bean.getData().get(0).getType();
                }

                HttpParams params = new HttpParams();
                params.l("token", StoragePaths.authToken);
                params.l("shopNo", partnerNo);
                getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true,null);

                loadVouchersAndPrices(partnerNo);
            }
        } else if (baseMessageBean instanceof GetAllMedicinesPesponse){
            GetAllMedicinesPesponse scanRecordSecondResponse = (GetAllMedicinesPesponse) baseMessageBean;
            if (scanRecordSecondResponse.getData() != null && scanRecordSecondResponse.getData().get(0).getList() != null && scanRecordSecondResponse.getData().get(0).getList().size() > 0) {
                medicineList = new ArrayList<>();
                List<GetAllMedicineSecResponse.DataBean.ListBean> beans = new ArrayList<>();

                // An alias field containing '#' is split into one entry per alias, each copying
                // the other fields. "a#b" gives two entries with the same id. Entries without '#'
                // are added unchanged.
                for (int i = 0; i < scanRecordSecondResponse.getData().get(0).getList().size(); i++) {
                    if (scanRecordSecondResponse.getData().get(0).getList().get(i).getAllAlias() != null && scanRecordSecondResponse.getData().get(0).getList().get(i).getAllAlias().contains("#")) {
                        String[] strings = scanRecordSecondResponse.getData().get(0).getList().get(i).getAllAlias().split("#");

                        // one entry per alias, sharing the other fields
                        for (int j = 0; j < strings.length; j++) {
                            GetAllMedicineSecResponse.DataBean.ListBean listBean = new GetAllMedicineSecResponse.DataBean.ListBean();
                            listBean.setId(scanRecordSecondResponse.getData().get(0).getList().get(i).getId());
                            listBean.setAllAlias(strings[j]);
                            listBean.setPrice(scanRecordSecondResponse.getData().get(0).getList().get(i).getPrice());
                            listBean.setUnit(scanRecordSecondResponse.getData().get(0).getList().get(i).getUnit());
                            listBean.setReverseIds(scanRecordSecondResponse.getData().get(0).getList().get(i).getReverseIds());
                            listBean.setHandle(scanRecordSecondResponse.getData().get(0).getList().get(i).getHandle());
                            listBean.setOverTip(scanRecordSecondResponse.getData().get(0).getList().get(i).getOverTip());
                            listBean.setOverquatity(scanRecordSecondResponse.getData().get(0).getList().get(i).getOverquatity());
                            listBean.setMatch(scanRecordSecondResponse.getData().get(0).getList().get(i).getMatch());
                            listBean.setKind(scanRecordSecondResponse.getData().get(0).getList().get(i).getKind());
                            listBean.setRatio(scanRecordSecondResponse.getData().get(0).getList().get(i).getRatio());
                            beans.add(listBean);
                        }

                    } else {
                        beans.add(scanRecordSecondResponse.getData().get(0).getList().get(i));
                    }
                }
                // Stored by work number and partnerNo. medicineList is then read back from the
                // database, so it reflects what was stored rather than the raw response.
                loadingHelper.insertList(beans, MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo);
                medicineList.clear();
                medicineList = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo));
                long medicineVersionSec = 0;
                // The JSON copy is cached only for certified doctors, and only when the stored
                // version differs from the response version. Both keys are written together so
                // they stay in step.
                if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())){
                    medicineVersionSec = (PreferenceHelper.get(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0)) != null && PreferenceHelper.get(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0)) != "") ? (Long) PreferenceHelper.get(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0)) : 0;

                    if (medicineVersionSec != scanRecordSecondResponse.getData().get(0).getVersion()) {
                        String json = JsonUtils.toJson(medicineList);
                        PreferenceHelper.put(this.mContext, "third_party_medicine" + partnerNo, json);
                        PreferenceHelper.put(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, scanRecordSecondResponse.getData().get(0).getVersion());
                    }
                }

            } else {
                // With no list in the response, the medicines come from the local database for the
                // same work number and partner.
                medicineList = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo));
            }
            // Runs on both paths, so the prescription always shows the list that was just loaded.
            refreshPrescriptionMedicines();
        } else if (baseMessageBean instanceof PrescriptionKindsMoneyResponse){

            // Exceptions are swallowed here. A failure leaves medicinalTypes and medicinalFeeMap
            // holding whatever was added before it, and skips the voucher request and dose check.
            try {
                medicinalTypes = new ArrayList<>();
                medicinalFeeMap = new HashMap<>();

                kindsMoneyList = ( (PrescriptionKindsMoneyResponse) baseMessageBean).getData();
                for (PrescriptionKindsMoneyResponse.DataBean dataBean : ( (PrescriptionKindsMoneyResponse) baseMessageBean).getData()){

                    // "enriched" gets a fee entry but is never offered as a selectable type.
                    medicinalFeeMap.put(dataBean.getHandleType(),dataBean);
                    if (dataBean.getHandleType().equals(MedicinalType.enriched)){
                        continue;
                    }
                    medicinalTypes.add(dataBean.getHandleType());
                }

                HttpParams params = new HttpParams();
                params.l("token", StoragePaths.authToken);
                params.l("shopNo", partnerNo);
                // Vouchers are requested only after the fee list has been read without error.
                getDataFromServer("https://app.clinic.example:8443/api/doctor/getOwnedVoucherListV1", params, VoucherResponse.class, true, null);

                List<String> optimalData = new ArrayList<>();
                if (kindsMoneyList != null && kindsMoneyList.size() > 0){
                    for (int i = 0 ; i < kindsMoneyList.size(); i++){
                        // Dose options come from the first liquid entry with a non-empty doseItem,
                        // split on commas. "150,200" gives two options.
                        if (MedicinalType.liquid == kindsMoneyList.get(i).getHandleType() && !TextUtils.isEmpty(kindsMoneyList.get(i).getDoseItem())){
                            optimalData.addAll(Arrays.asList(kindsMoneyList.get(i).getDoseItem().split(",")));
                            break;
                        }
                    }
                }

                // Doses are normalised. With no options, every prescription gets 200. A dose of 0,
                // or one not in the list, gets the first option: with options 150,200 a dose of
                // 180 becomes 150.
                if (prescriptions != null && prescriptions.size() > 0){
                    for (int i = 0; i < prescriptions.size(); i++){
                        if (optimalData.size() == 0){
                            prescriptions.get(i).setDose(200);
                        }else if (prescriptions.get(i).getDose() == 0){
                            prescriptions.get(i).setDose(Integer.parseInt(optimalData.get(0)));
                        }else if (!MedicineUtils.containsId(optimalData, prescriptions.get(i).getDose())){
                            prescriptions.get(i).setDose(Integer.parseInt(optimalData.get(0)));
                        }
                    }
                    prescriptionAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // ignored
            }

        } else if (baseMessageBean instanceof ReservationResponse) {
            orderData.setChannelType("saoyisao");
            if (!"inquiry".equals(orderData.getChannelType())) {

                // With no reservations, the supplementary-fee setup from "Show" mode is applied.
                // The colour is reset, setFlags(0) clears any strike-through on the price, and the
                // method returns without opening the dialog.
                responseDataList = ((ReservationResponse) baseMessageBean).data;
                if (responseDataList == null || responseDataList.size() == 0 || responseDataList.size() < 1) {

                    priceEdit.setFocusable(true);
                    priceEdit.setFocusableInTouchMode(true);
                    priceEdit.setText(MedicineUtils.formatPrice(MainActivity.doctorInfo.getReservationPrice()));
                    diagnosisMoneyTitleText.setText("补充诊金");
                    diagnosisTypeText.setText("补充诊金");
                    orderData.setInquiryPrice(0);
                    orderData.setInquiryNo("");
                    orderData.setChannelType("saoyisao");

                    inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
                    if (inquiryPrice / 100 > 2000 ){
                        priceText.setText("¥".concat(MedicineUtils.formatPrice(200000)));
                    }else {
                        priceText.setText("¥".concat(MedicineUtils.formatFloatPrice(inquiryPrice)));
                    }

                    priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    priceText.getPaint().setFlags(0);
                    recalculatePrices();
                    return;
                }

                // The keyboard is hidden before the dialog opens so it does not cover it. Errors
                // while showing the dialog are swallowed.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                try {
                    if (imm.isActive() && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    showReservationDialog();
                    // show() is skipped when the dialog is already visible, so repeated responses
                    // do not reopen it.
                    if (!presentPartyAdapter.isShowing()) {
                        presentPartyAdapter.show();
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        }  else if (baseMessageBean instanceof GetMedicinalByBasicSick){
            Intent intent = new Intent(this,GetMedicinalByBasicSickActivity.class);
            GetMedicinalByBasicSick.DataBean dataBean  =  ((GetMedicinalByBasicSick) baseMessageBean).getData();
            // basicSickInfo is passed both as a whole and as its sizheng and biao fields, together
            // with the response data.
            intent.putExtra("getMedicinalByBasicSickRe", basicSickInfo);
            intent.putExtra("sizheng",   basicSickInfo.getSiZheng());
            intent.putExtra("biao",   basicSickInfo.getInOutSide());
            intent.putExtra("data", dataBean);
            startActivity(intent);
        } else if (baseMessageBean instanceof ClassicalResponse) {

            ClassicalResponse classicalResponse = (ClassicalResponse) baseMessageBean;
            List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptionBeans = classicalResponse.getData();
            if (prescriptionBeans != null) {
                // The selected syndrome is copied into basicSickInfo before the extras are built,
                // so the next screen receives the current choice. "liubing" is always passed as
                // the fixed "无六病".
                preserveSelection = false;
                basicSickInfo.setSiZheng(selectedSyndrome);
                Intent intent = new Intent(this, ShowFzPrescriptionActivity.class);
                intent.putExtra("showPrescription", (Serializable) prescriptionBeans);
                intent.putExtra("sizheng",   basicSickInfo.getSiZheng());
                intent.putExtra("biao",   basicSickInfo.getInOutSide());
                intent.putExtra("liubing", "无六病");
                startActivity(intent);
            } else {
                // A null list shows the server message and does not navigate.
                ToastUtils2.show(classicalResponse.getMsg());
            }



        } else if (baseMessageBean instanceof MedicineAvoidsResponse){
            List<String> data = ((MedicineAvoidsResponse) baseMessageBean).getData();
            // Entries are added unselected. tabooList is not cleared first, so each response
            // appends to what is already there.
            for (int i = 0; i < data.size(); i++) {
                tabooList.add(new TabooBean(data.get(i),false));
            }
        } else if (baseMessageBean instanceof VoucherResponse){
            VoucherResponse voucherResponse = (VoucherResponse) baseMessageBean;
            if (voucherResponse.getData() != null){
                allVouchers.clear();
                // An empty list shows the no-voucher text and hides the count. A non-empty list
                // replaces allVouchers, shows "N张未使用" and hides the discount amount until one is
                // chosen.
                if (voucherResponse.getData().size() == 0){
                    deliveryLabel.setText("暂无可用券");
                    noVoucherHint.setVisibility(View.GONE);
                } else {
                    deliveryLabel.setText("点击选择优惠券");
                    allVouchers = voucherResponse.getData();
                    layoutPercentList.setVisibility(View.VISIBLE);
                    noVoucherHint.setVisibility(View.VISIBLE);
                    noVoucherHint.setText(allVouchers.size()+"张未使用");
                    discountAmount.setVisibility(View.GONE);
                }
            }
        } else if (baseMessageBean instanceof BaseClassResponse){

            baseClassResult = (BaseClassResponse) baseMessageBean;
            // Only status 1 is used. The id becomes templateId, and the name becomes orderNo,
            // which is later passed as "templateName".
            if (baseClassResult.getStatus() == 1) {
                baseClassResult.getData().getContent();
                templateId = baseClassResult.getData().getId();
                orderNo = baseClassResult.getData().getName();
            }
        } else if (baseMessageBean instanceof FyInquiryAllBean){
            FyInquiryAllBean bean = (FyInquiryAllBean) baseMessageBean;
            // The list is cleared first so a refresh does not duplicate rows. With no rows, one
            // empty Data is added so the adapter always has a row to show.
            inquiryDataList.clear();

            historicalVisitMoreText.setText("展开");
            if (bean.getData() != null && bean.getData().getRows() != null && bean.getData().getRows().size() > 0) {

                // More than two rows collapses the list to two and shows the expand text.
                if (bean.getData().getRows().size() > 2){
                    historicalVisitMoreText.setVisibility(View.VISIBLE);
                }else {
                    historicalVisitMoreText.setVisibility(View.GONE);
                }

                historicalVisitRecyclerView.setVisibility(View.VISIBLE);
                inquiryDataList.addAll(bean.getData().getRows());
            }else {
                inquiryDataList.add(new FyInquiryAllBean.Data());
            }
            diagnosisDetailAdapter = new InquiryListAdapter(inquiryDataList);
            historicalVisitRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            if (inquiryDataList.size() > 2){
                diagnosisDetailAdapter.setVisibleCount(2);
            }else {
                diagnosisDetailAdapter.setVisibleCount(inquiryDataList.size());
            }

            // A non-zero inquiryId in the launching intent switches the list to detail view mode.
            if (getIntent().getIntExtra("inquiryId",0) != 0){
                diagnosisDetailAdapter.setViewMode("看诊详情");
            }else {
                diagnosisDetailAdapter.setViewMode("");
            }
            historicalVisitRecyclerView.setAdapter(diagnosisDetailAdapter);
            diagnosisDetailAdapter.setActionListener(new InquiryListAdapter.InquiryActionListener() {
                @Override
                public void onAddFyClicked() {

                    // Phone, name, sex and age must all be filled in before a new questionnaire
                    // opens. Each missing field stops with its own toast.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                        ToastUtils2.show("手机号不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                        ToastUtils2.show("姓名不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(sexEdit.getText().toString().trim())){
                        ToastUtils2.show("性别不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(ageEdit.getText().toString().trim())){
                        ToastUtils2.show("年龄不能为空");
                        return;
                    }

                    // The age is converted to months. With the year unit, 3 becomes 36. With the
                    // month unit the number is used as is.
                    if (ageUnitText.getText().toString().equals("岁")){
                        ageMonths = Integer.parseInt(ageEdit.getText().toString().trim()) * 12;
                    }else {
                        ageMonths = Integer.parseInt(ageEdit.getText().toString().trim());
                    }

                    // A sex value other than 男 or 女 keeps whatever sex was set earlier.
                    if (sexEdit.getText().toString().trim().equals("男")){
                        sex = "MALE";
                    }else if (sexEdit.getText().toString().trim().equals("女"))
                        sex = "FEMALE";
                    intent.putExtra("sex",  sex);
                    intent.putExtra("agemonth",  ageMonths);
                    intent.putExtra("status",  "新问诊单");
                    intent.putExtra("answer",  "");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("templateName",  orderNo);
                    intent.putExtra("kaifang_leixing","经典辅助");

                    intent.setClass(AuxiliaryDiagnosisPrescriptionActivity.this, FyInterrogationActivity.class);
                    // Request code 10001 marks a new questionnaire; 10002 below marks viewing an
                    // existing one.
                    startActivityForResult(intent,10001);
                }

                @Override
                public void onViewDetailClicked(int position) {

                    intent.putExtra("userOrderId",Integer.parseInt(inquiryDataList.get(position).getId()));
                    intent.putExtra("queryType", "查看");

                    intent.setClass(AuxiliaryDiagnosisPrescriptionActivity.this, QueryUserQuestionSheetDetailsActivity.class);
                    startActivityForResult(intent,10002);
                }
            });
        } else if (baseMessageBean instanceof AuxiDegreeResponse){
            AuxiDegreeResponse bean = (AuxiDegreeResponse) baseMessageBean;
            if (bean.getData() != null){

                // Only a non-empty sizheng changes the selection. All items are cleared first,
                // then every item whose name matches is selected.
                if (!TextUtils.isEmpty(bean.getData().getSizheng())){
                    for (int i = 0; i < lunarItems.size(); i++){
                        lunarItems.get(i).setSelected(false);
                    }

                    selectedSyndrome = bean.getData().getSizheng();
                    for (int i = 0; i < lunarItems.size(); i++){
                        if (bean.getData().getSizheng().equals(lunarItems.get(i).getName())){
                            lunarItems.get(i).setSelected(true);
                        }
                    }

                    preserveSelection = false;
                    lunarAdapter.notifyDataSetChanged();
                }

                // The image and level are restored only while loaded is false, so a later response
                // does not overwrite the screen. A level of 0 resets the seek bar and hides the
                // counter.
                if (!loaded){
                    if (!TextUtils.isEmpty(eyeImageUrl)){
                        addIcon.setVisibility(View.VISIBLE);
                        MedicineUtils.loadImageWithPlaceholder(eyeImageView,eyeImageUrl);
                        diagnosisImgHintView.setVisibility(View.VISIBLE);
                        diagnosisImgHintView.setText("(1/1)");
                    }

                    if (bean.getData().getJingxue() != 0){
                        dosageSeekBar.setProgress(bean.getData().getJingxue());
                        dosageLevel = bean.getData().getJingxue();
                        dosageSeekBar.setProgress(bean.getData().getJingxue());
                        diagnosisImgNameView.setText(bean.getData().getJinxuename());
                    }else {
                        dosageLevel = 0;
                        dosageSeekBar.setProgress(0);
                        diagnosisImgNameView.setText("");
                        diagnosisImgHintView.setVisibility(View.INVISIBLE);
                    }
                }

                // All options are cleared first, then the one whose name equals side is selected.
                // The value "表里" also selects index 2, so biaoliOptions needs at least three
                // entries.
                for (int i = 0; i < biaoliOptions.size(); i++){
                    biaoliOptions.get(i).setSelected(false);
                }

                for (int i = 0; i < biaoliOptions.size(); i++){
                    if (!TextUtils.isEmpty(bean.getData().getSide())) {
                        if (bean.getData().getSide().equals(biaoliOptions.get(i).getName())) {
                            biaoliOptions.get(i).setSelected(true);
                        } else {
                            if (bean.getData().getSide().equals("表里")){
                                biaoliOptions.get(2).setSelected(true);
                            }
                        }
                    }
                }

                // inquiryId is updated only for a non-zero value, so a 0 in the response keeps the
                // earlier id.
                if (bean.getData().getInquiryID() != 0){
                    inquiryId = bean.getData().getInquiryID();
                    orderData.setInquiryId(inquiryId);
                }

                // An empty side leaves the earlier value in basicSickInfo.
                if (!TextUtils.isEmpty(bean.getData().getSide())){
                    basicSickInfo.setInOutSide(bean.getData().getSide());
                }
                biaoliAdapter.notifyDataSetChanged();
            } else {
                ToastUtils2.show(bean.getMsg());
            }
        } else {
            // Any unmatched response counts as a successful submission. It is recorded with the
            // "ai" tag under showMode and memberNo. Navigation matches the other success paths,
            // and loginRequired is reset at the end.
            Context context = this.mContext;
            PreferenceHelper.saveOpenRecord(context, showMode, memberNo, "ai", (String) PreferenceHelper.get(context, "uid", ""));

            ToastUtils2.show("处方提交成功");

            Intent intent = new Intent(this.mContext, OrderListActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Intent intent2 = new Intent();
            intent2.setAction(Intent.ACTION_MAIN);
            this.mContext.sendBroadcast(intent2);
            finish();
            ActivityTracker
                    .getInstance()
                    .finishAllExcept(MainActivity.class,OrderListActivity.class);
            StoragePaths.loginRequired = false;


        }
    }


}
