package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方饮片
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView priceText;
    private String memberName;
    private LinearLayout followUpTeacherLayout;
    private LinearLayout followUpTeacherEarningsLayout;
    private TextView serviceFeeText;
    private TextView submitButton;
    private boolean ageInMonths;
    private TextView consultFeeBottomText;
    private boolean hasReservation;
    private boolean isRecordCreated;
    private TextView consultFeeText;
    private List<ReservationResponse.DataBean> reservationList;
    private LinearLayout consultLayout;
    private LinearLayout prescriptionLayout;
    private int teacherPercent;
    private String teacherNo;
    private ImageView closeImage;
    private String feeLabel;
    private String channel;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText sexEdit;
    private AppointmentDialog reservationDialog;
    private EditText ageEdit;
    private EditText heightEdit;
    private RecyclerView decoctRecyclerView;
    private RecyclerView caseRecycler;
    private EditText weightEdit;
    private int[] feeArray;
    private EditText amountEdit;
    private EditText pastSickEdit;
    private String memberNo;
    private TeacherBeanResponse teacherResponse;
    private String areaCode;
    private EditText allergyEdit;
    private int teacherPageIndex;
    private TextView ageUnitText;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private MedicinalType medicinalType;
    private TextView partnerNameText;
    private PrescriptionAdapter medicineAdapter;
    private MedicineTypeAdapter medicinalTypeAdapter;//处方类型
    private String partnerNo;//合作方
    private String chargeType;
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private List<String> teacherNames = new ArrayList<>();
    private int ageValue = 0;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> feeRuleMap = new HashMap<>();
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<MedicainalTypeBean> medicinalTypes = new ArrayList<>();
    private Intent intent = new Intent();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private String decoctMedicine = "";
    private List<String> percentOptions = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private String defaultPercent = "30%";
    private String createRecordUrl = "https://app.clinic.example:8443/api/record/create";
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    /**
     * Handles every successful request from this screen, chosen by response type. A partner list
     * response triggers both the medicine price list and the fee-rule request. A patient response
     * triggers the reservation lookup.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E responseObject) {
        super.doGetDataSuccess(responseObject);
        if (responseObject instanceof TeacherBeanResponse) {
            teacherResponse = (TeacherBeanResponse) responseObject;
            // Page 0 starts a fresh name list; later pages append to it.
            if (teacherPageIndex == 0) {
                teacherNames.clear();
            }

            if (teacherResponse != null && teacherResponse.getData() != null && teacherResponse.getData().getRows() != null && teacherResponse.getData().getRows().size() > 0) {
                for (int i = 0; i < teacherResponse.getData().getRows().size(); i++) {
                    teacherNames.add(teacherResponse.getData().getRows().get(i).getName());
                }
            } else {
                // Any response with no rows hides both follow-up teacher rows, including an empty
                // later page.
                followUpTeacherLayout.setVisibility(View.GONE);
                followUpTeacherEarningsLayout.setVisibility(View.GONE);
            }

            // Teacher number and percent are taken from the order being edited, not from the
            // fetched list. Without a teacher on the order they reset to "" and 0.
            if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                teacherPercent = orderData.getTeacherPercent();
                teacherNo = orderData.getTeacherNo();
            } else {
                teacherNo = "";
                teacherPercent = 0;
            }
        } else if (responseObject instanceof BaseStringResponse) {
            BaseStringResponse response = (BaseStringResponse) responseObject;
            // A record number on the order means an existing record was saved. The draft cache is
            // cleared and the order list opened.
            if (!TextUtils.isEmpty(orderData.getRecordNo())) {
                PreferenceHelper.clearCachedAppointData(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
                PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");

                ToastUtils2.showToast("处方提交成功");
                intent.setClass(mContext, OrderListActivity.class);
                // CLEAR_TOP removes activities above an existing OrderListActivity instance. The
                // shared intent field also carries any extras put on it by the case-list click.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_MAIN);
                // Implicit broadcast with only ACTION_MAIN set; receivers registered for that
                // action get it.
                mContext.sendBroadcast(mIntent);
                finish();
                // Finishes every tracked activity except the main screen and the order list, so
                // back does not return into the prescribing flow.
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } else {
                // For a new record the response data is its record number, used for sharing or for
                // the pay link.
                isRecordCreated = true;
                if ("wecar".equals(channel)) {
                    shareWebpage(response.getData());
                } else {
                    // With no phone entered and a patient whose subscribe flag is 0, a
                    // pay-for-other link is requested for the new record. It is shared through
                    // WeChat when it arrives. Every other case ends as in the existing-record
                    // path.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) && patientInfo.getSubscribe() == 0) {
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", response.getData());
                        String url3 = "https://app.clinic.example:8443/api/order/otherPayUrl";
                        getDataFromServer(url3, params, PayForOtherResponse.class, true, submitButton);
                    } else {
                        PreferenceHelper.clearCachedAppointData(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
                        PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");

                        ToastUtils2.showToast("处方提交成功");
                        intent.setClass(mContext, OrderListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(mIntent);
                        finish();

                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                    }
                }
            }
        } else if (responseObject instanceof PayForOtherResponse) {
            PayForOtherResponse payForOtherResponse = (PayForOtherResponse) responseObject;
            String urlGet = payForOtherResponse.getData();
            // An empty link only shows a toast; the record already exists at this point.
            if (!TextUtils.isEmpty(urlGet)) {
                //通过微信把支付链接分享出去
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = urlGet;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = "示例中医医生";
                message.description = "点击进行支付";
                message.thumbData = BitmapUtils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                // WXSceneSession sends the link into a chat rather than to a timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = message;
                api.sendReq(req);
            } else {
                ToastUtils2.showToast("生成支付链接失败");
            }
        } else if (responseObject instanceof PrescriptionKindsMoneyResponse) {
            // Any exception while rebuilding the types is swallowed, and totals are still
            // recalculated after the block.
            try {
                PrescriptionKindsMoneyResponse kindsMoneyResponse = (PrescriptionKindsMoneyResponse) responseObject;
                kindsMoneyList = kindsMoneyResponse.getData();
                feeRuleMap.clear();
                medicinalTypes.clear();
                boolean isCheckType = false;
                // Keyed by handle type; if two entries share one, the later wins.
                for (PrescriptionKindsMoneyResponse.DataBean dataBean : kindsMoneyList) {
                    feeRuleMap.put(dataBean.getHandleType(), dataBean);
                }

                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if ("self".equals(chargeType)) {
                        medicinalTypes.add(new MedicainalTypeBean(kindsMoneyList.get(i).getHandleType(), false));
                    } else {
                        medicinalTypes.add(new MedicainalTypeBean(kindsMoneyList.get(i).getHandleType(), false));
                    }
                }

                // Identity comparison on the enum. Every entry equal to the prescription's type is
                // marked.
                for (int i1 = 0; i1 < medicinalTypes.size(); i1++) {
                    if (medicinalTypes.get(i1).getMedicinalType() == prescription.getHandleType()) {
                        medicinalTypes.get(i1).setSelect(true);
                        isCheckType = true;
                    }
                }
                //判断是否选中初始处方类型
                if (isCheckType) {
                    applyMedicinalType(prescription.getHandleType());
                    medicinalType = prescription.getHandleType();
                } else {
                    if (prescriptionList != null && prescriptionList.size() > 0) {
                        prescriptionList.get(0).setDose(0);
                        prescriptionList.get(0).setTreatmentNum(0);
                        prescriptionList.get(0).setTreatmentPer(0);
                        medicineAdapter.notifyDataSetChanged();
                    }
                    // Only index 0 is acted on. With no offered types nothing is selected and
                    // medicinalType keeps its old value.
                    for (int i = 0; i < medicinalTypes.size(); i++) {
                        if (i == 0) {
                            decoctMedicine = "";
                            prescription.setDecoctMedicine("");
                            prescription.setDecoctMedicineCN("");
                            medicinalTypes.get(i).setSelect(true);
                            medicinalType = medicinalTypes.get(i).getMedicinalType();
                            applyMedicinalType(medicinalTypes.get(i).getMedicinalType());
                        }
                    }
                }

                medicinalTypeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            recalculateTotals();
        } else if (responseObject instanceof MedicineListBean) {
            //合作方列表
            MedicineListBean bean = (MedicineListBean) responseObject;
            if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                // Appends rather than replaces, so a second partner response leaves earlier
                // partners in front of the new ones.
                partnerList.addAll(bean.getData());

                if (!TextUtils.isEmpty(this.getIntent().getStringExtra("disanfang")) && !this.getIntent().getStringExtra("disanfang").equals("复制开方") &&
                        !this.getIntent().getStringExtra("disanfang").equals("复诊") && !this.getIntent().getStringExtra("disanfang").equals("复诊不带处方")) {
                    // Outside area code "t" the first partner of this response is taken, together
                    // with its name and charge type.
                    if (!"t".equals(areaCode)) {
                        for (int i1 = 0; i1 < bean.getData().size(); i1++) {
                            // partnerNo must be non-null here, since equals is called on it.
                            if (!partnerNo.equals(bean.getData().get(i1).getPartnerNo())) {
                                partnerNo = "";
                            }
                        }
                        partnerNameText.setText(bean.getData().get(0).getPartnerName());
                        partnerNo = bean.getData().get(0).getPartnerNo();
                        chargeType = bean.getData().get(0).getType();
                        partnerList.get(0).getExpressThroat();
                    }

                    for (MedicineListBean.DataBean dataBean : partnerList) {
                        if (dataBean.getPartnerNo().equals(partnerNo)) {
                            dataBean.getExpressThroat();
                        }
                    }
                } else if (TextUtils.isEmpty(partnerNo)) {
                    partnerNameText.setText(bean.getData().get(0).getPartnerName());
                    partnerNo = bean.getData().get(0).getPartnerNo();
                    chargeType = bean.getData().get(0).getType();
                    partnerList.get(0).getExpressThroat();

                    // A "self" partner takes the doctor's prescription percents. Any other charge
                    // type takes the third-party percents.
                    if (!TextUtils.isEmpty(chargeType) && "self".equals(chargeType)) {
                        defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                        feeLabel = "基础药费" + defaultPercent;
                        // Options are built once per screen. When the default percent is 0 the
                        // list stays empty and feeArray gets length 0.
                        if (percentOptions != null && percentOptions.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultPrescriptionPercent().intValue() == 0) {
                                defaultPercent = "0%";
                                feeLabel = "基础药费0%";
                            } else {
                                // Steps of 10 from 0 up to and including the maximum. A maximum of
                                // 30 gives 0%, 10%, 20%, 30%; a maximum of 25 stops at 20%.
                                for (int i1 = 0; i1 <= MainActivity.doctorInfo.getPrescriptionPercent(); i1 += 10) {
                                    percentOptions.add(i1 + "%");
                                }

                                defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                                feeLabel = "基础药费" + defaultPercent;
                            }
                            // One fee slot per percentage option, so the two share indexes.
                            feeArray = new int[percentOptions.size()];
                            refreshPrice();
                        }
                    } else {
                        defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                        feeLabel = "基础药费" + defaultPercent;
                        if (percentOptions != null && percentOptions.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultThirdPercent().intValue() == 0) {
                                defaultPercent = "0%";
                                feeLabel = "基础药费0%";
                            } else {
                                for (int i1 = 0; i1 <= MainActivity.doctorInfo.getThirdPercent().intValue(); i1 += 10) {
                                    percentOptions.add(i1 + "%");
                                }

                                defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                                feeLabel = "基础药费" + defaultPercent;
                            }
                            feeArray = new int[percentOptions.size()];
                            refreshPrice();
                        }
                    }
                }

                // The cached medicine version is stored per partner under this prefix plus
                // partnerNo. 0 is sent when nothing is cached. The stored value must be a Long for
                // this cast.
                long versionDb = (Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + partnerNo, 0L);
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("areaNo", partnerNo);
                params.put("version", versionDb);
                getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);

                //复诊、复制开方时按原处方类型选择合作方
                if (!TextUtils.isEmpty(this.getIntent().getStringExtra("disanfang")) &&
                        "复诊".equals(this.getIntent().getStringExtra("disanfang"))
                        || "复制开方".equals(this.getIntent().getStringExtra("disanfang"))) {
                    // A decoction of "e" is cleared before the partner is matched.
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        prescription.setDecoctMedicine("");
                        prescription.setDecoctMedicineCN("");
                    }

                    boolean isFlag = false;
                    for (int ii = 0; ii < partnerList.size(); ii++) {
                        // The handle range is tested with String.matches, so the type's toString
                        // is used as a regular expression inside ".*….*". Any substring hit
                        // counts, and characters with regex meaning in the type name would be read
                        // as pattern syntax. The first matching partner wins.
                        if (!TextUtils.isEmpty(partnerList.get(ii).getHandleRange()) && prescription != null
                                && prescription.getHandleType() != null && partnerList.get(ii).getHandleRange().matches(".*" + prescription.getHandleType().toString() + ".*")) {
                            partnerNo = partnerList.get(ii).getPartnerNo();
                            // Name and charge type come from bean.getData() at the index found in
                            // partnerList. The two line up only while partnerList was empty before
                            // this response, because partnerList is appended to, not replaced.
                            partnerNameText.setText(bean.getData().get(ii).getPartnerName());
                            chargeType = bean.getData().get(ii).getType();
                            partnerList.get(ii).getExpressThroat();
                            isFlag = true;

                            HttpParams params2 = new HttpParams();
                            params2.put("token", StoragePaths.authToken);
                            params2.put("areaNo", partnerNo);
                            // Exactly one fee request is sent on every path through this block.
                            // Its response rebuilds the medicinal types.
                            getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params2, PrescriptionKindsMoneyResponse.class, true, null);
                            break;
                        }
                    }

                    if (!isFlag) {
                        HttpParams params2 = new HttpParams();
                        params2.put("token", StoragePaths.authToken);
                        params2.put("areaNo", partnerNo);
                        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params2, PrescriptionKindsMoneyResponse.class, true, null);
                    }
                } else {
                    HttpParams params2 = new HttpParams();
                    params2.put("token", StoragePaths.authToken);
                    params2.put("areaNo", partnerNo);
                    getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params2, PrescriptionKindsMoneyResponse.class, true, null);
                }
            }
        } else if (responseObject instanceof GetAllMedicineSecResponse) {
            GetAllMedicineSecResponse medicineResponse = (GetAllMedicineSecResponse) responseObject;
            // A non-empty list replaces allMedicines; an empty one falls back to the per-partner
            // cache.
            if (medicineResponse.getData().getList() != null && medicineResponse.getData().getList().size() > 0) {
                allMedicines.clear();
                for (int i = 0; i < medicineResponse.getData().getList().size(); i++) {
                    //判断是否有别名
                    boolean isAlias = medicineResponse.getData().getList().get(i).getAllAlias() != null && medicineResponse.getData().getList().get(i).getAllAlias().contains("#");
                    if (isAlias) {
                        //获取别名集合
                        String[] desKey = medicineResponse.getData().getList().get(i).getAllAlias().split("#");
                        for (int i1 = 0; i1 < desKey.length; i1++) {
                            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                            dataBean.setId(medicineResponse.getData().getList().get(i).getId());
                            dataBean.setName(desKey[i1]);
                            dataBean.setPrice(medicineResponse.getData().getList().get(i).getPrice());
                            dataBean.setUnit(medicineResponse.getData().getList().get(i).getUnit());
                            dataBean.setReverseIds(medicineResponse.getData().getList().get(i).getReverseIds());
                            dataBean.setHandle(medicineResponse.getData().getList().get(i).getHandle());
                            dataBean.setOverTip(medicineResponse.getData().getList().get(i).getOverTip());
                            dataBean.setOverquatity(medicineResponse.getData().getList().get(i).getOverquatity());
                            dataBean.setMatch(medicineResponse.getData().getList().get(i).getMatch());
                            dataBean.setKind(medicineResponse.getData().getList().get(i).getKind());
                            dataBean.setAllAlias(medicineResponse.getData().getList().get(i).getAllAlias());
                            allMedicines.add(dataBean);
                        }
                    } else {
                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                        GetAllMedicineSecResponse.DataBean.ListBean listBean = medicineResponse.getData().getList().get(i);
                        dataBean.setId(medicineResponse.getData().getList().get(i).getId());
                        dataBean.setPrice(medicineResponse.getData().getList().get(i).getPrice());
                        dataBean.setUnit(medicineResponse.getData().getList().get(i).getUnit());
                        dataBean.setReverseIds(medicineResponse.getData().getList().get(i).getReverseIds());
                        dataBean.setHandle(medicineResponse.getData().getList().get(i).getHandle());
                        dataBean.setOverTip(medicineResponse.getData().getList().get(i).getOverTip());
                        dataBean.setOverquatity(medicineResponse.getData().getList().get(i).getOverquatity());
                        dataBean.setMatch(medicineResponse.getData().getList().get(i).getMatch());
                        dataBean.setKind(medicineResponse.getData().getList().get(i).getKind());
                        dataBean.setAllAlias(medicineResponse.getData().getList().get(i).getAllAlias());

                        // Without "#", the whole alias string becomes the name, or "" when it is
                        // null.
                        if (listBean.getAllAlias() != null) {
                            dataBean.setName(listBean.getAllAlias());
                        } else {
                            dataBean.setName("");
                        }

                        allMedicines.add(dataBean);
                    }
                }

                // When this doctor is the order's teacher, the list goes under a single key with
                // no version. Otherwise the per-partner cache is written only when the server
                // version differs. getDoctorNo must be non-null.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    PreferenceHelper.putPreference(mContext, "teacher_medicine", JsonUtils.toJson(allMedicines));
                } else {
                    //判断是否有更新
                    long versionDb = (Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + partnerNo, 0L);
                    if (versionDb != medicineResponse.getData().getVersion()) {
                        String list = JsonUtils.toJson(allMedicines);
                        PreferenceHelper.putPreference(mContext, "third_party_medicine" + partnerNo, list);
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + partnerNo, medicineResponse.getData().getVersion());
                    }
                }
            } else {
                //取出全部的本地药材
                String medicineList = (String) PreferenceHelper.getPreference(this, "third_party_medicine" + partnerNo, "");
                if (!TextUtils.isEmpty(medicineList)) {
                    //解析出药材数据
                    allMedicines = JsonUtils.fromJsonList(medicineList, GetAllMedicineResponse.DataBean.class);
                } else {
                    allMedicines.clear();
                }
            }
            recalculateTotals();
        } else if (responseObject instanceof GetPatientInfResponse) {
            GetPatientInfResponse response = (GetPatientInfResponse) responseObject;
            patientInfo = response.getData();
            if (patientInfo != null) {
                memberNo = patientInfo.getMemberNo();
                memberName = patientInfo.getMemberName();

                // A non-empty "seeting_the_man" preference leaves the form's patient fields
                // untouched.
                String seetingTheMan = (String) PreferenceHelper.getPreference(this, "seeting_the_man", "");
                if (TextUtils.isEmpty(seetingTheMan)) {
                    heightEdit.setText(patientInfo.getHeight());
                    weightEdit.setText(patientInfo.getWeight());
                    allergyEdit.setText(patientInfo.getAllergic());
                    pastSickEdit.setText(patientInfo.getPastSick());

                    //性别转换
                    if (!TextUtils.isEmpty(patientInfo.getSex())) {
                        if ("male".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("男");
                        } else if ("female".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("女");
                        }
                    }

                    // Age in months: 0 leaves age blank in years, and 1 to 24 shows months. Above
                    // that, years are rounded up, so 25 gives 3, 36 gives 3 and 37 gives 4.
                    if (patientInfo.getAgeMonth() == 0) {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (patientInfo.getAgeMonth() <= 24) {
                        //设置月份
                        ageInMonths = true;
                        ageUnitText.setText("月");
                        ageValue = patientInfo.getAgeMonth();
                        ageEdit.setText(String.valueOf(ageValue));
                    } else {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        if (patientInfo.getAgeMonth() % 12 == 0) {
                            ageValue = patientInfo.getAgeMonth() / 12;
                        } else {
                            ageValue = patientInfo.getAgeMonth() / 12 + 1;
                        }
                        ageEdit.setText(String.valueOf(ageValue));
                    }
                    nameEdit.setText(patientInfo.getMemberName());

                    if (!TextUtils.isEmpty(patientInfo.getAllergic())) {
                        allergyEdit.setText(patientInfo.getAllergic());
                    } else {
                        allergyEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(patientInfo.getPastSick())) {
                        pastSickEdit.setText(patientInfo.getPastSick());
                    } else {
                        pastSickEdit.setText("");
                    }
                }

                //历史就诊记录
                if (TextUtils.isEmpty(this.getIntent().getStringExtra("disanfang")) || this.getIntent().getStringExtra("disanfang").equals("复制开方")) {
                    // An empty case list is detected by its JSON form "[]".
                    if (patientInfo.getCaseList() != null && !JsonUtils.toJson(patientInfo.getCaseList()).equals("[]")) {
                        CaseListAdapter adapter = new CaseListAdapter(patientInfo.getCaseList(), new HistoricalVisitAdapter.ItemClickListener() {
                            @Override
                            public void call(int position) {
                                intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                                intent.putExtra("memberNo", patientInfo.getCaseList().get(position).memberNo);
                                intent.putExtra("recordNo", patientInfo.getCaseList().get(position).recordNo);
                                intent.putExtra("memberName", patientInfo.getCaseList().get(position).memberName);
                                intent.putExtra("typeActivity", "第三方饮片");
                                // Request code 10010 identifies the return from the visit details
                                // screen.
                                startActivityForResult(intent, 10010);
                            }
                        });
                        prescriptionLayout.setVisibility(View.VISIBLE);
                        caseRecycler.setAdapter(adapter);
                        // One span in a staggered grid lays out as a single vertical list.
                        caseRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        caseRecycler.setItemAnimator(new DefaultItemAnimator());
                        adapter.notifyDataSetChanged();
                    } else {
                        prescriptionLayout.setVisibility(View.GONE);
                    }
                }

                //查询预约
                if (!"修改处方".equals(this.getIntent().getStringExtra("disanfang")) && !TextUtils.isEmpty(memberNo)) {
                    HttpParams params = new HttpParams();
                    params.put("memberNo", memberNo);
                    getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                }
            } else {
                // With no patient data the form and case history are cleared.
                memberNo = "";
                nameEdit.setText("");
                sexEdit.setText("");
                ageEdit.setText("");
                heightEdit.setText("");
                weightEdit.setText("");
                pastSickEdit.setText("");
                allergyEdit.setText("");
                prescriptionLayout.setVisibility(View.GONE);
            }
        } else if (responseObject instanceof ReservationResponse) {
            ReservationResponse response = (ReservationResponse) responseObject;
            reservationList = response.data;
            // Response data must be non-null. An empty list means no reservation, so the consult
            // fee is shown as a supplementary fee.
            if (reservationList.size() == 0) {
                hasReservation = false;
                // setFlags(0) clears every paint flag, including any strike-through and
                // anti-aliasing.
                priceText.getPaint().setFlags(0);
                priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));

                consultFeeText.setText("补充诊金");
                consultFeeBottomText.setText("补充诊金");

                recalculateTotals();
            } else {
                // The dialog is built once and reused for later responses.
                if (reservationDialog == null) {
                    showReservationDialog();
                }

                reservationDialog.show();
            }
        }
    }
}
