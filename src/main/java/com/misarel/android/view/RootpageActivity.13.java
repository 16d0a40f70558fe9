package com.misarel.android.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.LastTowResonpse;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DataWebRespone;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prescription-writing screen. Each server response is told apart by its type in doGetDataSuccess.
 * Several handlers trigger the next request, so the chain runs partner list, then fee table, then
 * vouchers and medicine prices.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {
    private TeacherBeanResponse teacherBean;
    private PatientInfEntity patientInfo;
    private EditablePictureAdapter tagAdapter;
    private DataWebRespone dataWebResponse;
    private List<ReservationResponse.DataBean> reservations;
    private AppointmentDialog reservationDialog;
    private int currentPosition;
    private String memberNo;
    private String channel;
    private boolean isAgeInMonths;
    private int ageMonth;
    private String pendingText;
    private String medicinalType;
    private String extraText;
    private Integer selectedId;
    private String kind;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private String splitFlag;
    private String prescriptionUpdateNo;
    private String workNo;
    private String prescriptionMode;
    private VoucherResponse.DataBean selectedVoucher2;
    private float changeRatio;
    private PrescriptionListAdapter adapter;
    private SoftKeyboardListener keyboardListener;
    private boolean inquiryPending;
    private GetPatientInfResponse.DataBean patientData;
    private String voucherType;
    private PatientFormViews formViews;
    private float fontScale;
    private MedicalRecordViews classicalView;
    private PrescriptionView bindingHolder;
    private String percentLabel;
    private PrescriptionPanel adviceViews;
    private float screenDensity;
    private FollowUpFormView detailViews;
    private int teacherPercent;
    private String teacherNo;
    /**
     * These four start non-null, so the handlers use them without null checks.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap = new HashMap<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> selectedVouchers = new ArrayList<>();
    private VoucherResponse.DataBean selectedVoucher = null;
    private String searchKey = "";
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private String percentText = "30%";
    private boolean isSubmitting = false;
    /**
     * One Intent is reused for every navigation from this screen, so extras accumulate on it.
     */
    private Intent intent = new Intent();
    private String partnerNo = "";
    private int percent = 40;
    private int expressThreshold = 0;
    /**
     * While dirtyIds is empty, the medicine-list branch may replace the percent with the doctor's
     * default.
     */
    private List<String> dirtyIds = new ArrayList<>();
    private float voucherMoney = 0.0F;
    private List<String> teacherNames = new ArrayList<>();
    private int pageIndex = 0;
    private String lastPhone = "";
    private String extraInfo = "";
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Stays -1 until set. The submit branch shows the QR dialog only when it is 0.
     */
    private int payDialogState = -1;
    private int counter = 0;

    /**
     * Handles every successful response. Branches read and write shared fields, so the result
     * depends on which responses arrived earlier. The voucher branch, for example, uses orderData
     * and dataWebResponse as they stand at that moment.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof TeacherBeanResponse) {
            teacherBean = (TeacherBeanResponse) e;
            // The first page replaces the teacher names, and later pages append to them.
            if (pageIndex == 0) teacherNames.clear();
            // A missing or empty result clears the teacher number and share percent and hides both
            // teacher rows.
            if (teacherBean == null || teacherBean.getData() == null || teacherBean.getData().getRows() == null || teacherBean.getData().getRows().size() <= 0) {
                teacherNo = "";
                teacherPercent = 0;
                detailViews.teacherLayout.setVisibility(View.GONE);
                detailViews.teacherShareLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < teacherBean.getData().getRows().size(); i++) {
                    teacherNames.add(teacherBean.getData().getRows().get(i).getName());
                }
            }
            // With no names at all, the teacher row is hidden. The tip row is touched only on
            // screens with density 1.3 and width up to 1080.
            if (teacherNames != null && teacherNames.size() == 0) {
                detailViews.teacherLayout.setVisibility(View.GONE);
                if (screenDensity == 1.3f && ScreenUtils.getScreenWidth() <= 1080) {
                    if (teacherNames != null && teacherNames.size() == 0) {
                        detailViews.teacherTipLayout.setVisibility(View.GONE);
                    } else {
                        detailViews.teacherTipText.setText("(患者不");
                        detailViews.teacherTipLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (e instanceof GetPatientInfResponse) {
            patientData = ((GetPatientInfResponse) e).getData();
            if (patientData != null) {
                String moneyy = (String) PreferenceHelper.getPreference(RootpageActivity.this, "seeting_the_man", "");
                // Patient fields are filled only when no saved "seeting_the_man" value and no
                // prescriptionMode exist. An edit is excluded only when the update extra and the
                // update number are both set.
                if ((getIntent().getSerializableExtra("updatePrescriptionSec") == null || TextUtils.isEmpty(prescriptionUpdateNo)) && TextUtils.isEmpty(moneyy) && TextUtils.isEmpty(prescriptionMode)) {
                    memberNo = patientData.getMemberNo();
                    lastPhone = patientData.getMobileNo();
                    orderData.setRelativeId(patientData.getRelativeId());
                    formViews.phoneInput.setText(lastPhone);
                    formViews.heightInput.setText(patientData.getHeight());
                    formViews.weightInput.setText(patientData.getWeight());
                    if (!TextUtils.isEmpty(patientData.getSex())) {
                        // Sex is compared case-insensitively. Any value other than male or female
                        // leaves the field as it was.
                        if ("male".equals(patientData.getSex().toLowerCase())) {
                            formViews.sexInput.setText("男");
                        } else if ("female".equals(patientData.getSex().toLowerCase())) {
                            formViews.sexInput.setText("女");
                        }
                    }
                    // Age is stored in months. 0 shows a blank age in years, and up to 24 is shown
                    // in months as is. Above 24 it is rounded up to whole years: 30 gives 3, 36
                    // gives 3, 37 gives 4.
                    if (patientData.getAgeMonth() == 0) {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        formViews.ageInput.setText("");
                    } else {
                        if (patientData.getAgeMonth() <= 24) {
                            isAgeInMonths = true;
                            formViews.ageType.setText("月");
                            ageMonth = patientData.getAgeMonth();
                            formViews.ageInput.setText(String.valueOf(patientData.getAgeMonth()));
                        } else {
                            isAgeInMonths = false;
                            formViews.ageType.setText("岁");
                            if (patientData.getAgeMonth() % 12 == 0) {
                                ageMonth = patientData.getAgeMonth() / 12;
                            } else {
                                ageMonth = patientData.getAgeMonth() / 12 + 1;
                            }
                            formViews.ageInput.setText(String.valueOf(ageMonth));
                        }
                    }
                    if (!TextUtils.isEmpty(patientData.getHeight())) {
                        formViews.heightInput.setText(patientData.getHeight());
                    } else {
                        formViews.heightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(patientData.getWeight())) {
                        formViews.weightInput.setText(patientData.getWeight());
                    } else {
                        formViews.weightInput.setText("");
                    }
                    // In "复制开方" mode, or when patientInfo is already set, name, allergy and past
                    // illness keep what the form holds.
                    if (!"复制开方".equals(prescriptionMode)) {
                        if (patientInfo == null) {
                            formViews.nameInput.setText(patientData.getMemberName());
                            if (!TextUtils.isEmpty(patientData.getAllergic())) {
                                formViews.allergyInput.setText(patientData.getAllergic());
                            } else {
                                formViews.allergyInput.setText("");
                            }
                            if (!TextUtils.isEmpty(patientData.getPastSick())) {
                                formViews.pastSickInput.setText(patientData.getPastSick());
                            } else {
                                formViews.pastSickInput.setText("");
                            }
                        }
                    }
                }
                // The case list counts as empty when it is null or serializes to "[]".
                if (patientData.getCaseList() == null || JsonUtils.toJson(patientData.getCaseList()).equals("[]")) {
                    formViews.historicalVisitLayout.setVisibility(View.GONE);
                } else {
                    HistoricalVisitAdapter.ItemClickListener itemClickListener = new HistoricalVisitAdapter.ItemClickListener() {
                        @Override
                        public void call(int position) {
                            // The click reuses the activity's intent field, so extras put on it
                            // earlier stay on it. The result comes back with request code 10010.
                            intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                            intent.putExtra("memberNo", patientData.getCaseList().get(position).memberNo);
                            intent.putExtra("recordNo", patientData.getCaseList().get(position).recordNo);
                            intent.putExtra("memberName", patientData.getCaseList().get(position).memberName);
                            intent.putExtra("kind", kind);
                            startActivityForResult(intent, 10010);
                        }
                    };
                    RecyclerView.Adapter hisAdapter = new CaseListAdapter(patientData.getCaseList(),"y", itemClickListener);

                    // When editing an order that has a teacher number, the history list stays
                    // hidden.
                    if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                            formViews.historicalVisitLayout.setVisibility(View.GONE);
                        } else {
                            formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                    }
                    formViews.historicalVisitList.setAdapter(hisAdapter);
                    formViews.historicalVisitList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    formViews.historicalVisitList.setItemAnimator(new DefaultItemAnimator());
                    hisAdapter.notifyDataSetChanged();
                }
            } else {
                // With no patient record, memberNo and every patient field are cleared and the
                // history list is hidden.
                memberNo = "";
                formViews.nameInput.setText("");
                formViews.sexInput.setText("");
                formViews.ageInput.setText("");
                formViews.heightInput.setText("");
                formViews.weightInput.setText("");
                formViews.pastSickInput.setText("");
                formViews.allergyInput.setText("");
                formViews.historicalVisitLayout.setVisibility(View.GONE);
            }
            // The reservation lookup runs only outside edit mode, with no inquiry pending and a
            // known memberNo.
            if (!"修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (!inquiryPending) {
                    if (!TextUtils.isEmpty(memberNo)) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("memberNo", memberNo);
                        getDataFromServer("https://service.example:8443/api/reservation/byMemberNo", httpParams, ReservationResponse.class, true, null);
                    }
                }
            }
        }
        else if (e instanceof LastTowResonpse) {
            LastTowResonpse trResponse=(LastTowResonpse)e;
            // Recent visits are handled like the patient's case list above.
            if (trResponse == null || trResponse.getData() == null) {
                formViews.historicalVisitLayout.setVisibility(View.GONE);
            } else {
                if (trResponse.getData() == null || JsonUtils.toJson(trResponse.getData()).equals("[]")) {
                    formViews.historicalVisitLayout.setVisibility(View.GONE);
                } else {
                    HistoricalVisitAdapter.ItemClickListener itemClickListener = new HistoricalVisitAdapter.ItemClickListener() {
                        @Override
                        public void call(int position) {
                            intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                            intent.putExtra("memberNo", trResponse.getData().get(position).memberNo);
                            intent.putExtra("recordNo", trResponse.getData().get(position).recordNo);
                            intent.putExtra("memberName", trResponse.getData().get(position).memberName);
                            intent.putExtra("kind", kind);
                            startActivityForResult(intent, 10010);
                        }
                    };
                    RecyclerView.Adapter hisAdapter = new CaseListAdapter(trResponse.getData(),"y", itemClickListener);
                    if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                            formViews.historicalVisitLayout.setVisibility(View.GONE);
                        } else {
                            formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                    }
                    formViews.historicalVisitList.setAdapter(hisAdapter);
                    formViews.historicalVisitList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    formViews.historicalVisitList.setItemAnimator(new DefaultItemAnimator());
                    hisAdapter.notifyDataSetChanged();
                }
            }
            if (!"修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (!inquiryPending) {
                    if (!TextUtils.isEmpty(memberNo)) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("memberNo", memberNo);
                        getDataFromServer("https://service.example:8443/api/reservation/byMemberNo", httpParams, ReservationResponse.class, true, null);
                    }
                }
            } else {
                // In edit mode this hides the list even when the block above made it visible.
                formViews.historicalVisitLayout.setVisibility(View.GONE);
            }
        }
        else if (e instanceof ReservationResponse) {
            // An empty reservation list ends any pending inquiry and resets the fee display, the
            // counter and dirtyIds. The percent options and prescriptions are then rebuilt. Any
            // reservation shows the dialog instead.
            reservations = ((ReservationResponse) e).data;
            if (reservations.size() == 0) {
                inquiryPending = false;
                adviceViews.feeAmountText.getPaint().setFlags(0);
                adviceViews.feeAmountText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                detailViews.supplementFeeButton.setText("补 充 诊 金");
                adviceViews.supplementFeeText.setText("补充诊金");
                counter = 0;
                dirtyIds.clear();
                setupPercentOptions();
                refreshPrescriptions();
            } else {
                // The dialog is built once and reused on later responses.
                if (reservationDialog==null){
                        showReservationDialog();
                }
                reservationDialog.show();
            }
        }
        else if (e instanceof MedicineListBean) {
            MedicineListBean bean = (MedicineListBean) e;
            // A missing or empty list changes nothing and sends no fee request.
            if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                medicineList.clear();
                medicineList.addAll(bean.getData());

                // Partner numbers are joined with commas, for example "P1,P2". They are merged
                // with the list saved under this work number.
                String str = (String) PreferenceHelper.getPreference(this, "medicine_list_bean" + workNo, "");
                String strtt = "";
                for (int i = 0; i < medicineList.size(); i++) {
                    strtt = TextUtils.isEmpty(strtt) ? strtt + medicineList.get(i).getPartnerNo() : strtt + "," + medicineList.get(i).getPartnerNo();
                }
                if (!TextUtils.isEmpty(str)) {
                    strtt = SpanUtils.mergeIds(str, strtt);
                    PreferenceHelper.putPreference(this, "medicine_list_bean" + workNo, strtt);
                } else {
                    PreferenceHelper.putPreference(this, "medicine_list_bean" + workNo, strtt);
                }
                // Outside the copy and follow-up modes, the partner and the default percent are
                // chosen here.
                if (!"复制开方".equals(getIntent().getStringExtra("disanfang")) && !"复诊".equals(getIntent().getStringExtra("disanfang")) && !"复诊不带处方".equals(getIntent().getStringExtra("disanfang"))) {
                    if (TextUtils.isEmpty(partnerNo)) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            if (!partnerNo.equals(bean.getData().get(i).getPartnerNo())) {
                                partnerNo = "";
                            }
                        }
                        // With no partner chosen yet, the first entry becomes the partner and
                        // supplies type, split flag, express threshold and change ratio.
                        if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())) {
                            MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(0).getLabel());
                        } else {
                            classicalView.labelImage.setVisibility(View.GONE);
                        }
                        classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                        partnerNo = bean.getData().get(0).getPartnerNo();
                        medicinalType = bean.getData().get(0).getType();
                        splitFlag = medicineList.get(0).getSplitFlag();
                        expressThreshold = medicineList.get(0).getExpressThroat();
                        changeRatio=bean.getData().get(0).getChangeRatio();
                    } else {
                        // With a partner already chosen, its entry supplies the values. The loop
                        // does not stop at a match, so the last entry with that number wins. A
                        // "self" partner shows the self-pharmacy views and keeps the earlier
                        // expressThreshold.
                        boolean flag4 = false;
                        for (MedicineListBean.DataBean dataBean : medicineList) {
                            if (!TextUtils.isEmpty(dataBean.getPartnerNo()) && dataBean.getPartnerNo().equals(partnerNo)) {
                                flag4 = true;
                                medicinalType = dataBean.getType();
                                splitFlag = dataBean.getSplitFlag();
                                 changeRatio=dataBean.getChangeRatio();
                                classicalView.partnerNameText.setText(dataBean.getPartnerName());
                                if ("self".equals(medicinalType)) {
                                    detailViews.selfPharmacyView.setVisibility(View.VISIBLE);
                                   adviceViews.selfPharmacyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    expressThreshold = dataBean.getExpressThroat();
                                }
                                if (!TextUtils.isEmpty(dataBean.getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, dataBean.getLabel());
                                } else {
                                    classicalView.labelImage.setVisibility(View.GONE);
                                }
                            }
                        }
                        // If the chosen partner is no longer listed, the first entry replaces it.
                        if (!flag4) {
                            classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                            partnerNo = bean.getData().get(0).getPartnerNo();
                            medicinalType = bean.getData().get(0).getType();
                            expressThreshold = medicineList.get(0).getExpressThroat();
                            splitFlag = medicineList.get(0).getSplitFlag();
                            changeRatio=bean.getData().get(0).getChangeRatio();
                            if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, medicineList.get(0).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                        }
                    }
                    // In edit mode the loaded percent is kept, and setupPercentOptions is not
                    // called here.
                    if (!"修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        // dirtyIds is emptied here, so every "dirtyIds.size() == 0" test below
                        // holds. On this path the doctor's default percent therefore always
                        // replaces the current one.
                        dirtyIds.clear();
                        if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                            // For a "self" shop, kind "granules" takes the granules default and
                            // every other kind takes the prescription default.
                            if ("granules".equals(kind)) {
                                if (dirtyIds != null && dirtyIds.size() == 0) {
                                    // A default of 0 gives "0%", percent 0 and label "基础药费0%". A
                                    // default of 35 gives "35%", percent 35 and label "基础药费35%".
                                    if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                                        percentText = "0%";
                                        percent = 0;
                                        percentLabel = "基础药费0%";
                                    } else {
                                        percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                                        percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                                        percentLabel = "基础药费" + percentText;
                                    }
                                }
                            } else if (dirtyIds != null && dirtyIds.size() == 0) {
                                if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                    percentText = "0%";
                                    percent = 0;
                                    percentLabel = "基础药费0%";
                                } else {
                                    percentText = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                                    percent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                    percentLabel = "基础药费" + percentText;
                                }
                            }
                        } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)) {
                            if (dirtyIds != null && dirtyIds.size() == 0) {
                                if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                    percentText = "0%";
                                    percent = 0;
                                    percentLabel = "基础药费0%";
                                } else {
                                    percentText = MainActivity.doctorInfo.getDefaultDirectPercent() + "%";
                                    percent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                    percentLabel = "基础药费" + percentText;
                                }
                            }
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("kind")) && "granules".equals(getIntent().getStringExtra("kind"))) {
                            if (dirtyIds != null && dirtyIds.size() == 0) {
                                if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                                    percentText = "0%";
                                    percent = 0;
                                    percentLabel = "基础药费0%";
                                } else {
                                    percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                                    percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                                    percentLabel = "基础药费" + percentText;
                                }
                            }
                        } else if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultThirdPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                        setupPercentOptions();
                    }
                } else {
                    // In copy and follow-up modes with no partner, the first entry is used. With
                    // the "change" extra, expressThreshold is not taken from it.
                    if (TextUtils.isEmpty(partnerNo)) {
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("change"))) {
                            if (bean.getData().size() > 0) {
                                if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(0).getLabel());
                                } else {
                                    classicalView.labelImage.setVisibility(View.GONE);
                                }
                                classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                                partnerNo = bean.getData().get(0).getPartnerNo();
                                medicinalType = bean.getData().get(0).getType();
                                splitFlag = bean.getData().get(0).getSplitFlag();
                                 changeRatio=bean.getData().get(0).getChangeRatio();
                            }
                        } else {
                            if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(0).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                            classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                            partnerNo = bean.getData().get(0).getPartnerNo();
                            medicinalType = bean.getData().get(0).getType();
                            expressThreshold = medicineList.get(0).getExpressThroat();
                            splitFlag = bean.getData().get(0).getSplitFlag();
                            changeRatio=bean.getData().get(0).getChangeRatio();
                        }
                    } else if (medicineList != null && medicineList.size() > 0) {
                        // A partner that is still listed keeps its number. Otherwise the first
                        // entry takes over, as above.
                        boolean flag11 = false;
                        for (MedicineListBean.DataBean dataBean : medicineList) {
                            if (!TextUtils.isEmpty(dataBean.getPartnerNo()) && dataBean.getPartnerNo().equals(partnerNo)) {
                                flag11 = true;
                                medicinalType = dataBean.getType();
                                splitFlag = dataBean.getSplitFlag();
                                 changeRatio=dataBean.getChangeRatio();
                                classicalView.partnerNameText.setText(dataBean.getPartnerName());
                                if (!TextUtils.isEmpty(dataBean.getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, dataBean.getLabel());
                                } else {
                                    classicalView.labelImage.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (!flag11) {
                            classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                            partnerNo = bean.getData().get(0).getPartnerNo();
                            medicinalType = bean.getData().get(0).getType();
                            expressThreshold = medicineList.get(0).getExpressThroat();
                            splitFlag = medicineList.get(0).getSplitFlag();
                             changeRatio=bean.getData().get(0).getChangeRatio();
                            if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, medicineList.get(0).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Unlike the branch above, dirtyIds is not cleared first, so the defaults
                    // apply only while it is empty. Here a "self" shop always takes the
                    // prescription default, whatever the kind.
                    if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                        if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                    } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)) {
                        if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultDirectPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                    } else if (!TextUtils.isEmpty(getIntent().getStringExtra("kind")) && "granules".equals(getIntent().getStringExtra("kind"))) {
                        if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                    } else if (dirtyIds != null && dirtyIds.size() == 0) {
                        if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                            percentText = "0%";
                            percent = 0;
                            percentLabel = "基础药费0%";
                        } else {
                            percentText = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                            percent = MainActivity.doctorInfo.getDefaultThirdPercent();
                            percentLabel = "基础药费" + percentText;
                        }
                    }
                    setupPercentOptions();
                }
                // Java binds && tighter than ||, so this reads as (kind is set and equals "复诊") or
                // "复制开方". The isEmpty test guards only the first comparison. Whichever path runs,
                // exactly one handleFee request leaves this block.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("disanfang")) && "复诊".equals(getIntent().getStringExtra("disanfang")) || "复制开方".equals(getIntent().getStringExtra("disanfang"))) {
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        prescription.setDecoctMedicine("");
                        prescription.setDecoctMedicineCN("");
                    }
                    boolean flag5 = false;
                    for (int i = 0; i < medicineList.size(); i++) {
                        if (!TextUtils.isEmpty(medicineList.get(i).getHandleRange()) && prescription != null && prescription.getHandleType() != null) {
                            // bean.getData() and medicineList hold the same entries in the same
                            // order, because medicineList was refilled from it above. That keeps
                            // index i on the same partner in both lists. The label image is set
                            // for every entry that has a handle range, before the match test, so
                            // it ends on the last entry checked.
                            if (!TextUtils.isEmpty(bean.getData().get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(i).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                            // The handle type's text is inserted into a regular expression, so it
                            // is matched as a pattern, not as a literal. With type "liquid", a
                            // range "liquid,plaster" matches, and so does any range that merely
                            // contains those letters. The first matching entry wins, and its shop
                            // is the one sent to handleFee.
                            if (medicineList.get(i).getHandleRange().matches(".*" + prescription.getHandleType().toString() + ".*")) {
                                partnerNo = medicineList.get(i).getPartnerNo();
                                classicalView.partnerNameText.setText(bean.getData().get(i).getPartnerName());
                                medicinalType = bean.getData().get(i).getType();
                                expressThreshold = medicineList.get(i).getExpressThroat();
                                flag5 = true;
                                HttpParams httpParams = new HttpParams();
                                httpParams.put("token", StoragePaths.authToken);
                                httpParams.put("shopNo", partnerNo);
                                getDataFromServer("https://service.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);
                                break;
                            }
                        }
                    }
                    // No entry covered the prescription's handle type. The fee table is then
                    // requested for whatever partnerNo the selection above left.
                    if (!flag5) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        httpParams.put("shopNo", partnerNo);
                        getDataFromServer("https://service.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);
                    }
                } else {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    httpParams.put("shopNo", partnerNo);
                    getDataFromServer("https://service.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);
                }
            }
        }
        else if (e instanceof PrescriptionKindsMoneyResponse) {
            // Any exception in this block aborts the rest of it, and that includes a
            // NumberFormatException from a non-numeric dose item. The voucher request and
            // loadMedicinePrices are then skipped too.
            try {
                prescriptionKinds = ((PrescriptionKindsMoneyResponse) e).getData();
                // The map is rebuilt from scratch. Kinds without a handle type are left out, and a
                // later kind with the same type replaces an earlier one.
                kindMoneyMap.clear();
                for (PrescriptionKindsMoneyResponse.DataBean dataBean : prescriptionKinds) {
                    if (dataBean.getHandleType() != null) {
                        kindMoneyMap.put(dataBean.getHandleType(), dataBean);
                    }
                }
                initPrescriptionList();
                if (prescriptions != null && prescriptions.size() > 0) {
                    for (int i = 0; i < prescriptions.size(); i++) {
                        boolean index = false;
                        // Handle types are enum constants, so == compares identity. Only the first
                        // kind with the same type supplies the start and max make values.
                        for (int j = 0; j < prescriptionKinds.size(); j++) {
                            index = false;
                            if (prescriptionKinds.get(j).getHandleType() == prescriptions.get(i).getHandleType()) {
                                prescriptions.get(i).setStartMake(prescriptionKinds.get(j).getStartMake());
                                prescriptions.get(i).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                index = true;
                                break;
                            }
                        }
                        // index is true only if the shop still offers this prescription's handle
                        // type.
                        if (index) {
                            for (int k = 0; k < prescriptionKinds.size(); k++) {
                                if (prescriptions.get(i).getHandleType() != prescriptionKinds.get(k).getHandleType()) {
                                    continue;
                                }
                                // The decoct list is copied only when the kind has a non-empty
                                // one. An empty or missing list leaves the prescription's earlier
                                // list in place.
                                if (prescriptionKinds.get(k).getDecoctList() != null && prescriptionKinds.get(k).getDecoctList().size() > 0) {
                                    prescriptions.get(i).setDococtBeanList(prescriptionKinds.get(k).getDecoctList());
                                }
                                break;
                            }
                            // For plaster, every decoct option is first unselected. Then only the
                            // option whose code equals the prescription's code is selected again,
                            // and only when that code is "a", "b" or "c". Any other code, or no
                            // matching option, clears the decoct choice.
                            if (prescriptions.get(i).getHandleType() == MedicinalType.plaster) {
                                for (int k = 0; k < prescriptions.get(i).getDococtBeanList().size(); k++) {
                                    prescriptions.get(i).getDococtBeanList().get(k).setSelect(false);
                                }
                                index = false;
                                for (int k = 0; k < prescriptions.get(i).getDococtBeanList().size(); k++) {
                                    if ("a".equals(prescriptions.get(i).getDecoctMedicine()) && prescriptions.get(i).getDococtBeanList().get(k).getDecoct().equals(prescriptions.get(i).getDecoctMedicine())) {
                                        index = true;
                                        prescriptions.get(i).getDococtBeanList().get(k).setSelect(true);
                                        break;
                                    } else if ("b".equals(prescriptions.get(i).getDecoctMedicine()) && prescriptions.get(i).getDococtBeanList().get(k).getDecoct().equals(prescriptions.get(i).getDecoctMedicine())) {
                                        index = true;
                                        prescriptions.get(i).getDococtBeanList().get(k).setSelect(true);
                                        break;
                                    } else if ("c".equals(prescriptions.get(i).getDecoctMedicine()) && prescriptions.get(i).getDococtBeanList().get(k).getDecoct().equals(prescriptions.get(i).getDecoctMedicine())) {
                                        index = true;
                                        prescriptions.get(i).getDococtBeanList().get(k).setSelect(true);
                                        break;
                                    }
                                }
                                if (!index) {
                                    prescriptions.get(i).setDecoctMedicine("");
                                    prescriptions.get(i).setDecoctMedicineCN("");
                                }
                            } else if (prescriptions.get(i).getHandleType() == MedicinalType.liquid && prescriptions.get(i).getDococtBeanList() != null) {
                                prescriptions.get(i).getDococtBeanList().size();
                            }
                        } else {
                            // The shop no longer offers this handle type. Chosen vouchers are
                            // dropped, and the prescription's type, decoction, dose, per-treatment
                            // amount, treatment count and daily dose are reset to empty or 0.
                            if (selectedVouchers.size() != 0) {
                                selectedVouchers.clear();
                            }
                            prescriptions.get(i).setHandleType(null);
                            prescriptions.get(i).setHandleTypeCN("");
                            prescriptions.get(i).setDecoctMedicine("");
                            prescriptions.get(i).setDecoctMedicineCN("");
                            prescriptions.get(i).setDose(0);
                            prescriptions.get(i).setTreatmentPer(0);
                            prescriptions.get(i).setTreatmentNum(0);
                            prescriptions.get(i).setEveryDayAgent(0);
                        }
                        // Dose items come as a comma list from the first kind of the same type
                        // that has a non-empty list. For liquid, with items "150,200", a dose of 0
                        // or a dose not in the list becomes 150. No items at all gives 200.
                        if (MedicinalType.liquid == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.liquid == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(200);
                            } else {
                                if (prescriptions.get(i).getDose() == 0) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                } else if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.plaster == prescriptions.get(i).getHandleType() && "a".equals(prescriptions.get(i).getDecoctMedicine())) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.plaster == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.bhoney == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.bhoney == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.honey == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.honey == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.clear();
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.wbolus == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.wbolus == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.clear();
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        }
                    }
                }

                // Vouchers are requested only after the prescriptions were reconciled with the fee
                // table, and for the same shopNo.
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("shopNo", partnerNo);
                getDataFromServer("https://service.example:8443/api/doctor/getOwnedVoucherListV1", httpParams, VoucherResponse.class, true, null);
                loadMedicinePrices();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }

        else if (e instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse bean_vot = (GetAllMedicinesPesponse) e;
            // Only the first data element's list is used. A missing or empty list writes nothing,
            // but the handler message below still goes out when a partner is set.
            if (bean_vot.getData() != null && bean_vot.getData().size() > 0 && bean_vot.getData().get(0).getList() != null && bean_vot.getData().get(0).getList().size() > 0) {
                List<MedicinalBean> beanList = new ArrayList<>();
                for (GetAllMedicineSecResponse.DataBean.ListBean listBean : bean_vot.getData().get(0).getList()) {
                    // An alias string "A#B" yields two rows with the same id, one named A and one
                    // named B. Without "#", a single row is named by the whole alias string.
                    if (listBean.getAllAlias() != null && listBean.getAllAlias().contains("#")) {
                        // one entry per alias
                        String[] split = listBean.getAllAlias().split("#");
                        for (int i = 0; i < split.length; i++) {
                            MedicinalBean bean = new MedicinalBean();
                            bean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                            bean.setShopNo(partnerNo);
                            bean.setId(listBean.getId());
                            bean.setAllAlias(split[i]);
                            bean.setName(split[i]);
                            bean.setPrice(listBean.getPrice());
                            bean.setUnit(listBean.getUnit());
                            bean.setReverseIds(listBean.getReverseIds());
                            // A missing handle is stored as an empty string.
                            if (listBean.getHandle() == null) {
                                bean.setHandle("");
                            } else {
                                bean.setHandle(listBean.getHandle().getChName());
                            }
                            bean.setOverTip(listBean.getOverTip());
                            bean.setOverSign(listBean.getOverquatity());
                            bean.setChmatch(listBean.getMatch());
                            bean.setKind(listBean.getKind());
                            bean.setRatio(listBean.getRatio());
                            bean.setChangeRatio(listBean.getChangeRatio());
                            beanList.add(bean);
                        }
                    } else {
                        MedicinalBean bean = new MedicinalBean();
                        bean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                        bean.setShopNo(partnerNo);
                        bean.setId(listBean.getId());
                        bean.setAllAlias(listBean.getAllAlias());
                        bean.setName(listBean.getAllAlias());
                        bean.setPrice(listBean.getPrice());
                        bean.setUnit(listBean.getUnit());
                        bean.setReverseIds(listBean.getReverseIds());
                        if (listBean.getHandle() == null) {
                            bean.setHandle("");
                        } else {
                            bean.setHandle(listBean.getHandle().getChName());
                        }
                        bean.setOverTip(listBean.getOverTip());
                        bean.setOverSign(listBean.getOverquatity());
                        bean.setChmatch(listBean.getMatch());
                        bean.setKind(listBean.getKind());
                        bean.setRatio(listBean.getRatio());
                        bean.setChangeRatio(listBean.getChangeRatio());
                        beanList.add(bean);
                    }
                }
                allMedicines.clear();
                // The local table for this work number and shop is replaced in one call with the
                // rows built above.
                MedicinalBeanDao.getInstance(this).replaceAll(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo, beanList);
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    PreferenceHelper.putPreference(mContext, "teacher_medicine", JsonUtils.toJson(allMedicines));
                } else {
                    // The catalogue version is stored per work number and shop, and only for a
                    // doctor whose status name is "已认证". It is written only when it differs from
                    // the stored one.
                    if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                        long yy = (PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0)) == null || PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0)) == "") ? 0 : (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0));
                        if (yy != bean_vot.getData().get(0).getVersion()) {
                            PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, bean_vot.getData().get(0).getVersion());
                        }
                    }
                }
            }
            // The handler is signalled only when a shop is known.
            if (!TextUtils.isEmpty(partnerNo)) {
                messageHandler.sendEmptyMessage(android.R.attr.childIndicatorRight);
            }
        }

        else if (e instanceof VoucherResponse) {
            // vouchers is cleared first. When the response has entries, it is replaced by the
            // response's own list. The restored order voucher below is then appended to that list.
            vouchers.clear();
            VoucherResponse bean3 = (VoucherResponse) e;
            if (bean3.getData() != null) {
                if (bean3.getData().size() == 0) {
                    detailViews.voucherHintText.setText("暂无可用券");
                    detailViews.voucherCountText.setVisibility(View.GONE);
                } else {
                    vouchers = bean3.getData();
                    detailViews.voucherCountText.setVisibility(View.VISIBLE);
                    detailViews.voucherCountText.setText(vouchers.size() + "张可使用");
                }
            } else {
                detailViews.voucherHintText.setText("暂无可用券");
                detailViews.voucherCountText.setVisibility(View.GONE);
            }

            // restore the voucher already attached to the order
            if (orderData != null && orderData.getVoucherId() != 0 && orderData.getVoucherId() != -1&& orderData.getVoucher()!= null) {
                    // A voucher id of 0 or -1 counts as no voucher. The order's voucher is rebuilt
                    // and appended whether or not the owned list already holds the same id. This
                    // runs on every voucher response.
                    selectedVoucher2 = new VoucherResponse.DataBean();
                    selectedVoucher2.setVoucherType(orderData.getVoucher().getVoucherType());
                    selectedVoucher2.setVoucherTypeCN(orderData.getVoucher().getVoucherTypeCN());
                    selectedVoucher2.setExpiryTime(orderData.getVoucher().getExpiryDateStr());
                    selectedVoucher2.setMoney(orderData.getVoucher().getMoney());
                    selectedVoucher2.setThroat(orderData.getVoucher().getThroat());
                    selectedVoucher2.setId(orderData.getVoucherId());
                    selectedVoucher = selectedVoucher2;
                    vouchers.add(selectedVoucher);
                    orderData.setVoucherThroat(orderData.getVoucher().getThroat());
                    // Voucher money is in cents and is shown through formatCentsToYuan. CASH and
                    // DELIVERY hide the voucher row and reset the throat to 0, and the text says
                    // they are settled on the order. HANDLE also resets the throat.
                    if (orderData.getVoucher().getVoucherType().equals("CASH")) {
                        adviceViews.voucherLayout.setVisibility(View.GONE);
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元,订单处结算");
                        orderData.setVoucherThroat(0);
                        adviceViews.voucherAmountText.setText("");
                    } else if (orderData.getVoucher().getVoucherType().equals("PRESCRIPTION")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        // voucherMoney is the cent amount divided by 100, so 1500 cents gives 15.
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        adviceViews.voucherDescText.setText("药材优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }else if (orderData.getVoucher().getVoucherType().equals("HANDLE")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = 0;
                        detailViews.voucherValueText.setText("免加工费");
                        orderData.setVoucherThroat(0);
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("DELIVERY")) {
                        adviceViews.voucherLayout.setVisibility(View.GONE);
                        voucherMoney = 0;
                        adviceViews.voucherAmountText.setText("");
                        orderData.setVoucherThroat(0);
                        adviceViews.voucherDescText.setText("免快递费,订单处结算");
                        detailViews.voucherValueText.setText("免快递费");
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("liquid")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("汤剂优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney())  + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("plaster")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("膏方优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("powder")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("粉剂优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("enriched")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("浓缩优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("honey")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("蜜丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("wbolus")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("水丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("ebolus")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("浓缩水丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("hbolus")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("浓缩蜜丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }
                    // A voucher type not listed above leaves voucherMoney at its previous value,
                    // and that value is still written to the order.
                    orderData.setVoucherMoney(voucherMoney);
                    voucherType = orderData.getVoucher().getVoucherType();

                    detailViews.voucherCountText.setVisibility(View.GONE);
                    detailViews.voucherHintText.setVisibility(View.GONE);
                    detailViews.voucherValueText.setVisibility(View.VISIBLE);
                }

            // Common prescriptions replace every current prescription. Each medicine takes
            // over-limit data, price, kind, unit and handle from the catalogue entry with the same
            // id. Medicines without a match keep their own values, and an empty catalogue changes
            // nothing.
            if (dataWebResponse != null) {
                bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                prescriptions.clear();
                if (dataWebResponse.getData() != null && dataWebResponse.getData().size() > 0) {
                    for (int i = 0; i < dataWebResponse.getData().size(); i++) {
                        if (allMedicines != null && allMedicines.size() > 0) {
                            for (int m = 0; m < dataWebResponse.getData().get(i).getMedicineList().size(); m++) {
                                for (int y = 0; y < allMedicines.size(); y++) {
                                    if (dataWebResponse.getData().get(i).getMedicineList().get(m).getId() == allMedicines.get(y).getId()) {
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setOverTip(allMedicines.get(y).getOverTip());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setReverseIds(allMedicines.get(y).getReverseIds());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setOverSign("" + allMedicines.get(y).getOverSign());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setIs_over_sign(allMedicines.get(y).getIs_over_sign());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setPrice(allMedicines.get(y).getPrice());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setKind(allMedicines.get(y).getKind());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setUnit(allMedicines.get(y).getUnit());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setHandle(allMedicines.get(y).getHandle());
                                    }
                                }
                            }
                        }
                    }
                    if (dataWebResponse.getData() != null && dataWebResponse.getData().size() > 0) {
                        for (int k = 0; k < dataWebResponse.getData().size(); k++) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
                            prescriptionsBean.setPrescriptionName(dataWebResponse.getData().get(k).getPrescriptionName());
                            prescriptionsBean.setList(dataWebResponse.getData().get(k).getMedicineList());
                            prescriptionsBean.setPriceFactor(dataWebResponse.getData().get(k).getPriceFactor());
                            prescriptions.add(prescriptionsBean);
                            // Every common prescription is set to liquid and linked back to its
                            // source through commonPId.
                            prescriptions.get(k).setHandleType(MedicinalType.liquid);
                            prescriptions.get(k).setCommonPId(dataWebResponse.getData().get(k).getId());
                        }
                        medicineList2.clear();
                    }
                }
                refreshPrescriptionView();
            }
        } else if (e instanceof BaseStringResponse) {
            BaseStringResponse dataBean = (BaseStringResponse) e;
            // A record number means the record already exists, so saved data is cleared first.
            if (!TextUtils.isEmpty(orderData.getRecordNo())) {
                clearSavedData();
                if (!"复制开方".equals(getIntent().getStringExtra("disanfang")) && !"复诊".equals(getIntent().getStringExtra("disanfang")) && !"复诊不带处方".equals(getIntent().getStringExtra("disanfang"))) {
                    ToastUtils.show("处方提交成功");
                    // To leave the screen: open the order list with CLEAR_TOP, send an ACTION_MAIN
                    // broadcast, finish this screen, then close every tracked activity except
                    // MainActivity and OrderListActivity.
                    intent.setClass(mContext, OrderListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Intent intent0 = new Intent();
                    intent0.setAction(Intent.ACTION_MAIN);
                    mContext.sendBroadcast(intent0);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                } else {
                    // In copy or follow-up mode with no phone and no subscription, the result is
                    // shared instead of leaving the screen. isSubmitting is set before sharing.
                    if (TextUtils.isEmpty(formViews.phoneInput.getText().toString().trim()) && orderData.getSubscribe() == 0) {
                        isSubmitting = true;
                        shareToWeChat(dataBean.getData());
                    } else {
                        ToastUtils.show("处方提交成功");
                        intent.setClass(mContext, OrderListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Intent intent0 = new Intent();
                        intent0.setAction(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(intent0);
                        finish();
                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                    }

                }
            } else {
                // New record: isSubmitting is set before any payment step.
                isSubmitting = true;
                if ("wechat".equals(channel)) {
                    // For WeChat, payDialogState 0 shows a QR code, and the screen is left only
                    // when that dialog is confirmed. Dismissing it keeps the screen open. Any
                    // other state shares the data instead.
                    if (payDialogState == 0) {
                        DialogUtils.showQrCodeDialog(RootpageActivity.this, dataBean.getData(), new DialogUtils.ConfirmDismissListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                clearSavedData();
                                intent.setClass(mContext, OrderListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Intent intent0 = new Intent();
                                intent0.setAction(Intent.ACTION_MAIN);
                                mContext.sendBroadcast(intent0);
                                finish();
                                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        shareToWeChat(dataBean.getData());
                    }
                }else{
                    // Channels other than WeChat leave at once after clearing saved data.
                    clearSavedData();
                    ToastUtils.show("处方提交成功");
                    intent.setClass(mContext, OrderListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Intent intent0 = new Intent();
                    intent0.setAction(Intent.ACTION_MAIN);
                    mContext.sendBroadcast(intent0);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                }
            }
        } else if (e instanceof PayForOtherResponse) {
            shareToWeChat(((PayForOtherResponse) e).getData());
        }
    }
}
