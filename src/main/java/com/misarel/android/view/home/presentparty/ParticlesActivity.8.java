package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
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
import com.misarel.android.common.okhttp.response.UserListResponse;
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
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Granule prescription screen. Every server response for this screen arrives in doGetDataSuccess,
 * which routes on the response type. It also implements the WeChat event handler so it can share a
 * payment link.
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private TextView titleTV;
    private boolean flag;
    private LinearLayout drugInfoLayout;
    private LinearLayout teacherLayout;
    private TextView moneyTV;
    private TeacherBeanResponse teacherBean;
    private String memberName;
    private int granulespriceLoadNumber;
    private String sourceType;
    private String areaNo;
    private String caseNo;
    private TextView commitPrescription;
    private TextView diagnosisResultTextView;
    private TextView diagnosisMoneyTV;
    private int expressFee;
    private LinearLayout discountLayout;
    private RecyclerView caseRecycler;
    private EditablePictureAdapter pictureAdapter;
    private LinearLayout prescriptionLinear;
    private List<PrescriptionKindsMoneyResponse.DataBean> handleFeeList;
    private AudioRecorderButton recordButton;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> handleFeeMap;
    private UserListResponse.DataBean.RowsBean userBean;
    private EditText phoneInputEd;
    private String memberNo;
    private EditText ageEditEd;
    private String cacheKey;
    private EditText sexInputEd;
    private EditText ageInputEd;
    private EditText heightInputEd;
    private TextView drugMoneyTV;
    private int teacherRatio;
    private String teacherNo;
    private EditText weightInputEd;
    private EditText remarkEd;
    private EditText ageMonthInputEd;
    private EditText allergyInputEd;
    private TextView ageTypeTv;
    private TextView partnerNameTv;
    private AppointmentDialog appointDialog2;
    private List<ReservationResponse.DataBean> dateResponse;
    private boolean isAgeMonth;
    private boolean isInquiryPaid;
    /**
     * Runtime permissions for camera and external storage.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private List<String> teacherList = new ArrayList<>();
    /**
     * Starts as an empty bean, not null, so reading the teacher number, handle status or record
     * number never needs a null check before the order loads.
     */
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicineList = new ArrayList<>();
    private int textPosition = 0;
    /**
     * Set once a new prescription is submitted and the pay step has started.
     */
    private boolean hasPayRequested = false;
    private int ageMonth = 0;
    private int expressThroat = 0;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionCaseList = new ArrayList<>();
    private Intent intent = new Intent();
    private String orderId = "";
    private GetPatientInfResponse.DataBean patientInfResponseDatabase = new GetPatientInfResponse.DataBean();
    private int pendingRequest = 0;


    /**
     * Dispatches on the runtime type of the response. Any type not named in a branch lands in the
     * final else, which treats it as a successful submission.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof TeacherBeanResponse) {

            teacherBean = (TeacherBeanResponse) e;
            // The teacher list is cleared only on the first load (counter at 0). Later loads
            // append their rows to what is already there.
            if (granulespriceLoadNumber == 0) {
                teacherList.clear();
            }

            // No teacher rows at all clears the selected teacher and its ratio and hides both
            // teacher-related layouts.
            if (null == teacherBean || null == teacherBean.getData() || null == teacherBean.getData().getRows() || teacherBean.getData().getRows().size() <= 0) {
                teacherNo = "";
                teacherRatio = 0;
                drugInfoLayout.setVisibility(View.GONE);
                teacherLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < teacherBean.getData().getRows().size(); i++) {
                    teacherList.add(teacherBean.getData().getRows().get(i).getName());
                }
            }
            // Runs after the teacher list is filled. A "waitPurch" order with no teacher hides the
            // layouts even when teachers came back.
            if (null != orderBean && "waitPurch".equals(orderBean.getHandleStatus()) && TextUtils.isEmpty(orderBean.getTeacherNo())) {
                drugInfoLayout.setVisibility(View.GONE);
                teacherLayout.setVisibility(View.GONE);
            }

        } else if (e instanceof BaseStringResponse) {

            BaseStringResponse baseStringResponse = (BaseStringResponse) e;

            // A record number on the order means an existing record is being submitted. No pay
            // step follows: the cached draft is cleared and the screen goes straight to the order
            // list.
            if (!TextUtils.isEmpty(orderBean.getRecordNo())) {
                PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
                PreferenceHelper.putPreference(mContext, cacheKey, "");
                if (!TextUtils.isEmpty(memberNo)) {
                    PreferenceHelper.putPreference(ParticlesActivity.this, memberNo, "");
                }
                ToastUtils2.showToast("处方提交成功");
                intent.setClass(mContext, OrderListActivity.class);
                // CLEAR_TOP reuses an OrderListActivity already in the task and closes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent home = new Intent();
                home.setAction(Intent.ACTION_MAIN);
                mContext.sendBroadcast(home);
                ParticlesActivity.this.finish();
                // Finishes every tracked activity except the main screen and the order list, so
                // Back cannot return to the finished form.
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } else {
                hasPayRequested = true; // 标记已经发起支付请求
                // For the "wechar" source, the returned data is shared as a web page.
                if ("wechar".equals(sourceType)) {
                    shareWebpage(baseStringResponse.getData());
                } else {
                    // With no phone number entered and a subscribe flag of 0, the patient cannot
                    // pay directly. The returned record number is used to request a pay-for-other
                    // link, and the draft is kept until that link arrives.
                    if (TextUtils.isEmpty(phoneInputEd.getText().toString()) && patientInfResponseDatabase.getSubscribe() == 0) {
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", baseStringResponse.getData());
                        getDataFromServer("https://app.clinic.example:8443/api/order/otherPayUrl", params, PayForOtherResponse.class, true, commitPrescription);
                    } else {
                        PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
                        PreferenceHelper.putPreference(mContext, cacheKey, "");
                        if (!TextUtils.isEmpty(memberNo)) {
                            PreferenceHelper.putPreference(ParticlesActivity.this, memberNo, "");
                        }
                        ToastUtils2.showToast("处方提交成功");
                        intent.setClass(mContext, OrderListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        Intent home = new Intent();
                        home.setAction(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(home);
                        ParticlesActivity.this.finish();
                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                    }
                }
            }
        } else if (e instanceof PayForOtherResponse) {

            PayForOtherResponse payForOtherResponse = (PayForOtherResponse) e;
            String url = payForOtherResponse.getData();
            if (!TextUtils.isEmpty(url)) {
                // The payment link is sent to a WeChat chat (WXSceneSession). An empty link only
                // shows a toast and sends nothing.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                //微信分享
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "示例应用";
                msg.description = "点击进行支付";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction string comes back in the WeChat response, which lets the
                // callback tell this request apart from others.
                req.transaction = appendTimestamp("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                //调起微信，发送给朋友
                wxapi.sendReq(req);
            } else {
                ToastUtils2.showToast("生成支付链接失败");
            }

        } else if (e instanceof GetPatientInfResponse) {
            GetPatientInfResponse getMemberDivResponse = (GetPatientInfResponse) e;
            patientInfResponseDatabase = getMemberDivResponse.getData();
            if (null != patientInfResponseDatabase) {
                // For the "old" source, the member number and name already held are kept and not
                // replaced by the server values.
                if (!"old".equals(sourceType)) {
                    memberNo = patientInfResponseDatabase.getMemberNo();
                    memberName = patientInfResponseDatabase.getMemberName();
                }

                // Patient fields are prefilled only for a copied prescription without a user bean,
                // or for the "sms" source. They are also left alone once the "seeting_the_man"
                // preference holds a value.
                if ((null == userBean && "复制开方".equals(getIntent().getStringExtra("keliji"))) || "sms".equals(sourceType)) {
                    if (TextUtils.isEmpty((String) PreferenceHelper.getPreference(ParticlesActivity.this, "seeting_the_man", ""))) {
                        heightInputEd.setText(patientInfResponseDatabase.getHeight());
                        weightInputEd.setText(patientInfResponseDatabase.getWeight());
                        allergyInputEd.setText(patientInfResponseDatabase.getAllergic());
                        // The past-illness value is written into ageMonthInputEd.
                        ageMonthInputEd.setText(patientInfResponseDatabase.getPastSick());
                        if (!TextUtils.isEmpty(patientInfResponseDatabase.getSex())) {
                            if ("male".equals(patientInfResponseDatabase.getSex().toLowerCase())) {
                                sexInputEd.setText("男");
                            } else if ("female".equals(patientInfResponseDatabase.getSex().toLowerCase())) {
                                sexInputEd.setText("女");
                            }
                        }
                        // A stored age of 0 months leaves the age blank in years. Up to 24 months
                        // is shown in months. Above 24 it is shown in whole years, rounded up: 30
                        // months shows 3 (30/12 = 2, remainder 6, so 2 + 1), and 36 months also
                        // shows 3.
                        if (patientInfResponseDatabase.getAgeMonth() == 0) {
                            isAgeMonth = false;
                            ageTypeTv.setText("岁");
                            ageInputEd.setText("");
                        } else if (patientInfResponseDatabase.getAgeMonth() <= 24) {
                            isAgeMonth = true;
                            ageTypeTv.setText("月");
                            ageMonth= patientInfResponseDatabase.getAgeMonth();
                            ageInputEd.setText(String.valueOf(ageMonth));
                        } else {
                            isAgeMonth = false;
                            ageTypeTv.setText("岁");
                            if (patientInfResponseDatabase.getAgeMonth() % 12 == 0) {
                                ageMonth = patientInfResponseDatabase.getAgeMonth() / 12;
                            } else {
                                ageMonth = patientInfResponseDatabase.getAgeMonth() / 12 + 1;
                            }
                            ageInputEd.setText(String.valueOf(ageMonth));
                        }
                        ageEditEd.setText(patientInfResponseDatabase.getMemberName());

                    }
                }
                // Outside the update flow, with an order id present, the allergy and past-illness
                // fields always follow the server. An empty server value clears the field instead
                // of keeping what was typed.
                if (null == getIntent().getSerializableExtra("updatePrescriptionSec") && !TextUtils.isEmpty(orderId)) {
                    if (!TextUtils.isEmpty(patientInfResponseDatabase.getAllergic())) {
                        allergyInputEd.setText(patientInfResponseDatabase.getAllergic());
                    } else {
                        allergyInputEd.setText("");
                    }
                    if (!TextUtils.isEmpty(patientInfResponseDatabase.getPastSick())) {
                        ageMonthInputEd.setText(patientInfResponseDatabase.getPastSick());
                    } else {
                        ageMonthInputEd.setText("");
                    }
                }
                // Past cases are listed only when no case number is fixed. A list that serializes
                // to "[]" is treated as empty and hides the section.
                if (TextUtils.isEmpty(caseNo)) {
                    if (null != patientInfResponseDatabase.getCaseList() && !JsonUtils.toJson(patientInfResponseDatabase.getCaseList()).equals("[]")) {
                        CaseListAdapter recordAdapter = new CaseListAdapter(patientInfResponseDatabase.getCaseList(), new HistoricalVisitAdapter.ItemClickListener() {
                            @Override
                            public void call(int position) {
                                intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                                intent.putExtra("memberNo", patientInfResponseDatabase.getCaseList().get(position).memberNo);
                                intent.putExtra("recordNo", patientInfResponseDatabase.getCaseList().get(position).recordNo);
                                intent.putExtra("memberName", patientInfResponseDatabase.getCaseList().get(position).memberName);
                                intent.putExtra("typeActivity", "颗粒剂");
                                // The case details screen is opened for result with request code
                                // 10010.
                                startActivityForResult(intent, 10010);
                            }
                        });
                        prescriptionLinear.setVisibility(View.VISIBLE);
                        caseRecycler.setAdapter(recordAdapter);

                        // A staggered grid with a single span lays the cases out as a plain
                        // vertical list.
                        caseRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        caseRecycler.setItemAnimator(new DefaultItemAnimator());
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        prescriptionLinear.setVisibility(View.GONE);
                    }
                }
                // Existing reservations are looked up only outside the "看诊详情" flow, and only when
                // a member number is known.
                if (!"看诊详情".equals(getIntent().getStringExtra("keliji"))) {
                    if (!TextUtils.isEmpty(memberNo)) {
                        HttpParams params = new HttpParams();
                        params.put("memberNo", memberNo);
                        getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                    }
                }
                // Runs only when patient data is present. With null data, the member number is
                // cleared and the case section is hidden.
                afterPatientInfoLoaded();
            } else {
                memberNo = "";
                prescriptionLinear.setVisibility(View.GONE);
            }
        } else if (e instanceof PrescriptionKindsMoneyResponse) {
            try {
                handleFeeList = ((PrescriptionKindsMoneyResponse) e).getData();
                // One entry per handle type. If the server sends a type twice, the later bean
                // replaces the earlier one.
                for (PrescriptionKindsMoneyResponse.DataBean bean : ((PrescriptionKindsMoneyResponse) e).getData()) {
                    handleFeeMap.put(bean.getHandleType(), bean);
                }
            } catch (Exception ex) {

            }
        } else if (e instanceof MedicineListBean) {
            MedicineListBean medicineListBean = (MedicineListBean) e;
            if (null != medicineListBean) {
                medicineList.addAll(medicineListBean.getData());
            }

            // An order not yet marked "k" has its area reset and is marked "k". This makes the
            // code below fall back to the first partner in the list.
            if (null != orderBean && !"k".equals(orderBean.getIsClassics())) {
                areaNo = "";
                orderBean.setIsClassics("k");
            }

            // With an area already chosen, its express fees come from the matching partner; if
            // several match, the last one wins. The stored version for that area, 0 when none is
            // stored, is sent so the price list request can compare it with the server's.
            if (!TextUtils.isEmpty(areaNo)) {
                for (int i = 0; i < medicineList.size(); i++) {
                    if (medicineList.get(i).getPartnerNo().equals(areaNo)) {
                        expressFee = medicineList.get(i).getExpressFee();
                        expressThroat = medicineList.get(i).getExpressThroat();
                    }
                }
                long medicineVersion = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L);
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("areaNo", areaNo);
                params.put("version", medicineVersion);
                getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
            } else {
                // With no area chosen, the first partner supplies the area, the express fees and
                // the displayed partner name.
                if (null != medicineListBean && null != medicineList && medicineList.size() > 0) {
                    areaNo = medicineList.get(0).getPartnerNo();
                    expressFee = medicineList.get(0).getExpressFee();
                    expressThroat = medicineList.get(0).getExpressThroat();
                    long medicineVersion = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L);
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("areaNo", areaNo);
                    params.put("version", medicineVersion);
                    getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
                    if (!TextUtils.isEmpty(medicineList.get(0).getPartnerName())) {
                        partnerNameTv.setText(medicineList.get(0).getPartnerName());
                    }
                }
            }
            // The handle-fee request is sent on every medicine-list response, even when the area
            // is still empty.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("shopNo", areaNo);
            getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
        } else if (e instanceof GetAllMedicineSecResponse) {
            GetAllMedicineSecResponse getAllMedicineResponse = (GetAllMedicineSecResponse) e;
            // A non-empty list replaces the medicine list completely. A null or empty list keeps
            // the entries cached for this area instead.
            if (null != getAllMedicineResponse.getData().getList() && getAllMedicineResponse.getData().getList().size() > 0) {
                allMedicineList.clear();
                for (int i = 0; i < getAllMedicineResponse.getData().getList().size(); i++) {
                    // An alias string containing "#" yields one entry per alias, all sharing the
                    // same id, price and other fields. For example "A#B" becomes two entries named
                    // A and B.
                    if (null != getAllMedicineResponse.getData().getList().get(i).getAllAlias() && getAllMedicineResponse.getData().getList().get(i).getAllAlias().contains("#")) {
                        // 每个别名生成一条药品记录
                        String[] datas = getAllMedicineResponse.getData().getList().get(i).getAllAlias().split("#");
                        for (int k = 0; k < datas.length; k++) {
                            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                            dataBean.setId(getAllMedicineResponse.getData().getList().get(i).getId());
                            dataBean.setName(datas[k]);
                            dataBean.setPrice(getAllMedicineResponse.getData().getList().get(i).getPrice());
                            dataBean.setUnit(getAllMedicineResponse.getData().getList().get(i).getUnit());
                            dataBean.setReverseIds(getAllMedicineResponse.getData().getList().get(i).getReverseIds());
                            dataBean.setHandle(getAllMedicineResponse.getData().getList().get(i).getHandle());
                            dataBean.setOverTip(getAllMedicineResponse.getData().getList().get(i).getOverTip());
                            dataBean.setOverquatity(getAllMedicineResponse.getData().getList().get(i).getOverquatity());
                            dataBean.setMatch(getAllMedicineResponse.getData().getList().get(i).getMatch());
                            dataBean.setKind(getAllMedicineResponse.getData().getList().get(i).getKind());
                            dataBean.setAllAlias(getAllMedicineResponse.getData().getList().get(i).getAllAlias());
                            allMedicineList.add(dataBean);
                        }
                    } else {
                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                        GetAllMedicineSecResponse.DataBean.ListBean bean = getAllMedicineResponse.getData().getList().get(i);
                        dataBean.setId(getAllMedicineResponse.getData().getList().get(i).getId());
                        dataBean.setPrice(getAllMedicineResponse.getData().getList().get(i).getPrice());
                        dataBean.setUnit(getAllMedicineResponse.getData().getList().get(i).getUnit());
                        dataBean.setReverseIds(getAllMedicineResponse.getData().getList().get(i).getReverseIds());
                        dataBean.setHandle(getAllMedicineResponse.getData().getList().get(i).getHandle());
                        dataBean.setOverTip(getAllMedicineResponse.getData().getList().get(i).getOverTip());
                        dataBean.setOverquatity(getAllMedicineResponse.getData().getList().get(i).getOverquatity());
                        dataBean.setMatch(getAllMedicineResponse.getData().getList().get(i).getMatch());
                        dataBean.setKind(getAllMedicineResponse.getData().getList().get(i).getKind());
                        dataBean.setAllAlias(getAllMedicineResponse.getData().getList().get(i).getAllAlias());
                        // Without "#", the whole alias string becomes the name, and a null alias
                        // becomes "".
                        if (null != bean.getAllAlias()) {
                            dataBean.setName(bean.getAllAlias());
                        } else {
                            dataBean.setName("");
                        }
                        allMedicineList.add(dataBean);
                    }
                }
                // When the current doctor is the order's teacher, the list is always cached under
                // "teacher_medicine". Otherwise it is cached per area, together with its version,
                // and only when that version differs from the stored one.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    PreferenceHelper.putPreference(mContext, "teacher_medicine", JsonUtils.toJson(allMedicineList));
                } else {
                    if ((long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L) != getAllMedicineResponse.getData().getVersion()) {
                        String allmedicine = JsonUtils.toJson(allMedicineList);
                        PreferenceHelper.putPreference(mContext, "third_party_medicine" + areaNo, allmedicine);
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + areaNo, getAllMedicineResponse.getData().getVersion());
                    }
                }

                updatePrices();
            } else {
                // Falls back to the list cached for this area. With no cached list, the medicine
                // list ends up empty and prices are not recomputed.
                String second_medicine = (String) PreferenceHelper.getPreference(ParticlesActivity.this, "third_party_medicine" + areaNo, "");

                if (!TextUtils.isEmpty(second_medicine)) {
                    allMedicineList = JsonUtils.toList(second_medicine, GetAllMedicineResponse.DataBean.class);
                    updatePrices();
                } else {
                    allMedicineList.clear();
                }
            }
        } else if (e instanceof ReservationResponse) {
            dateResponse = ((ReservationResponse) e).data;
            // No reservations means the inquiry fee is unpaid. All paint flags on the title are
            // reset, it is recoloured, both labels switch to the supplementary-fee text, and
            // prices are recomputed.
            if (null == dateResponse || dateResponse.size() == 0) {
                isInquiryPaid = false;
                titleTV.getPaint().setFlags(0);
                titleTV.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTV.setText("补充诊金");
                diagnosisResultTextView.setText("补充诊金");
                updatePrices();
            } else {
                // The reservation dialog is built once and reused on later responses.
                if (null == appointDialog2) {
                    showReservationDialog();
                }
                appointDialog2.show();
            }
        } else {
            // Every other response type is taken as a successful submission: the cached draft is
            // cleared and the screen moves to the order list.
            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
            PreferenceHelper.putPreference(mContext, cacheKey, "");
            if (!TextUtils.isEmpty(memberNo)) {
                PreferenceHelper.putPreference(ParticlesActivity.this, memberNo, "");
            }
            ToastUtils2.showToast("处方提交成功");
            intent.setClass(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Intent home = new Intent();
            home.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(home);
            ParticlesActivity.this.finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        }
    }
}
