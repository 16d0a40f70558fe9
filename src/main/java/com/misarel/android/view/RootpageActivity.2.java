package com.misarel.android.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.VoucherDialog;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order entry screen made of the patient form, the medical record, the prescriptions, the
 * follow-up details and a voucher choice. It receives the callbacks of each of these views.
 */
public class RootpageActivity extends BaseUploadFileActivity implements
        PatientFormViews.OnFormActionListener,
        MedicalRecordViews.MedicalRecordListener,
        PrescriptionView.PrescriptionAddListener,
        FollowUpFormView.FollowUpFormListener,
        PrescriptionPanel.OnPanelClickListener,
        View.OnClickListener {

    private PatientFormViews formViews;
    private NestedScrollView scrollView;
    private List<String> actionLabels = new ArrayList<String>();
    private int ageMonth;
    private boolean isAgeInMonths;
    /**
     * Created up front and changed in place by every form step and by the voucher choice.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private GetPatientInfResponse.DataBean patientData;
    private EditablePictureAdapter tagAdapter;

    private MedicalRecordViews classicalView;

    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private PrescriptionView bindingHolder;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private PrescriptionListAdapter prescriptionAdapter2;
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap = new HashMap<>();

    private List<PrescriptionKindsMoneyResponse.DataBean> kindMoneyList;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<PrescriptionKindsMoneyResponse.DataBean.DococtBean>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> selectedVouchers = new ArrayList<VoucherResponse.DataBean>();
    private PrescriptionPanel adviceViews;
    private FollowUpFormView detailViews;

    /**
     * Only partnerNo starts as "". kind and channel stay null until assigned, and the code reading
     * them uses null-tolerant checks.
     */
    private String kind, channel, partnerNo = "";

    private boolean inquiryPending;
    private boolean feeWaived;
    private VoucherResponse.DataBean selectedVoucher = null;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap = new HashMap<>();

    /**
     * percent is the share applied to each unit price in calculateMedicineAmount; it defaults to
     * 40.
     */
    private int percent = 40, pageCount, liquidAmount = 0, powderAmount = 0;
    private List<String> dirtyIds = new ArrayList<String>();
    private String voucherType, memberNo;
    private List<TabooBean> tabooList = new ArrayList<>();//禁忌
    /**
     * Running amount per type key, stored as decimal strings.
     */
    private Map<String, String> typeAmounts = new HashMap<>();
    /**
     * Indexed in step with dirtyIds; slot 0 is reset to 0 on each calculation.
     */
    private int[] herbWeights;
    /**
     * voucherMoney is zero whenever no goods-based voucher is applied.
     */
    private float voucherMoney = 0f, discountRate;
    private String lastPhone = "";
    private List<String> imageUrls = new ArrayList<>();
    private int counter = 0;
    private PermissionHelper dialogHelper;


    private void showVoucherDialog() {
        new VoucherDialog(this, this, selectedVouchers, selectedVoucher, new VoucherDialog.VoucherSelectListener() {
            @Override
            public void onVoucherSelected(VoucherResponse.DataBean voucher) {
                selectedVoucher = voucher;
                // Only these goods-based types carry a money value and a throat into the order.
                // CASH, HANDLE and DELIVERY fall to the else branch, so they contribute 0 and a
                // throat of 0.
                if (voucher.getVoucherType().equals("PRESCRIPTION") || voucher.getVoucherType().equals("liquid") || voucher.getVoucherType().equals("plaster") || voucher.getVoucherType().equals("powder") || voucher.getVoucherType().equals("enriched")
                        || voucher.getVoucherType().equals("honey") || voucher.getVoucherType().equals("wbolus") || voucher.getVoucherType().equals("ebolus") || voucher.getVoucherType().equals("hbolus")) {
                    adviceViews.prescriptionTotal.setVisibility(View.VISIBLE);
                    voucherMoney = voucher.getMoney() / 100;
                    orderData.setVoucherThroat(voucher.getThroat());
                } else {
                    orderData.setVoucherThroat(0);
                    voucherMoney = 0f;
                }

                // Sets the labels for each type. The total row is hidden for CASH and DELIVERY and
                // stays as set above for the others.
                if (voucher.getVoucherType().equals("CASH")) {
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.prescriptionTotal.setVisibility(View.GONE);
                    adviceViews.voucherContent.setText("(订单优惠)");
                    adviceViews.voucherMoneyShow.setText("");
                } else if (voucher.getVoucherType().equals("PRESCRIPTION")) {
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(药材优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("HANDLE")) {
                    detailViews.voucherMoneyText.setText("免加工费");
                    adviceViews.voucherMoneyShow.setText("");
                } else if (voucher.getVoucherType().equals("DELIVERY")) {
                    adviceViews.voucherContent.setText("(免快递费,订单处结算)");
                    adviceViews.voucherMoneyShow.setText("");
                    detailViews.voucherMoneyText.setText("免快递费");
                    adviceViews.prescriptionTotal.setVisibility(View.GONE);
                } else if (voucher.getVoucherType().equals("liquid") || voucher.getVoucherType().equals("enriched")) {//汤剂
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(汤剂优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("plaster")) {//膏方
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(膏方优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("powder")) {//粉剂
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(粉剂优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("enriched")) {//浓缩
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(浓缩优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("honey")) {//蜜丸
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(蜜丸优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("wbolus")) {//水丸
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(水丸优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("ebolus")) {//浓缩
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(浓缩水丸)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("hbolus")) {//浓缩
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(浓缩蜜丸)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                }

                // HANDLE is outside the money list above, so its total row is shown separately
                // here.
                if (voucher.getVoucherType().equals("HANDLE")) {
                    adviceViews.prescriptionTotal.setVisibility(View.VISIBLE);
                }
                orderData.setVoucherId(voucher.getId());
                orderData.setVoucherMoney(voucherMoney);
                orderData.setVoucheType(voucher.getVoucherType());
                detailViews.tipsText.setVisibility(View.GONE);
                voucherType = voucher.getVoucherType();
                // Cleared before the percent options and the prescription view are rebuilt, so the
                // amounts are recomputed from zero under the new voucher.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
                detailViews.voucherMoneyText.setVisibility(View.VISIBLE);
                detailViews.voucherNumText.setVisibility(View.GONE);
            }

            @Override
            public void onVoucherCleared() {
                selectedVoucher = null;
                detailViews.tipsText.setVisibility(View.VISIBLE);
                adviceViews.voucherContent.setText("");
                detailViews.voucherMoneyText.setVisibility(View.GONE);
                detailViews.voucherNumText.setVisibility(View.VISIBLE);
                adviceViews.voucherMoneyShow.setText("¥0.00");
                adviceViews.prescriptionTotal.setVisibility(View.GONE);
                voucherMoney = 0f;
                voucherType = "";
                orderData.setVoucherMoney(0f);
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
                orderData.setVoucherId(-1);
            }
        }).show();
    }


    /**
     * Switches the age unit between months (position 0) and years (position 1). The typed age is
     * cleared so a number entered under the old unit is not carried over.
     */
    private void showMonthAgeDialog() {
        List<String> strList = new ArrayList<>();
        strList.add("月");
        strList.add("岁");
        SelectDialog.OnItemSelectListener onItemSelectListener = new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://月
                        formViews.ageInput.setText("");
                        isAgeInMonths = true;
                        formViews.ageType.setText("月");

                        break;
                    case 1://岁
                        formViews.ageInput.setText("");
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        break;
                }
            }
        };
        showDialog(onItemSelectListener, strList);
    }


    /**
     * Returns the page to a blank order. Patient fields are cleared only for the sms, Show and
     * wechat channels; other channels keep the current patient.
     */
    private void resetForm() {
        if ("sms".equals(channel) || "Show".equals(channel) || "wechat".equals(channel)) {
            formViews.phoneLayout.setVisibility(View.VISIBLE);
            formViews.phoneInput.setText("");
            formViews.nameInput.setText("");
            formViews.sexInput.setText("");
            formViews.ageInput.setText("");
            formViews.heightInput.setText("");
            formViews.weightInput.setText("");
            formViews.pastSickInput.setText("");
            formViews.allergyInput.setText("");

            orderData.setMobileNo("");
            orderData.setMemberName("");
            orderData.setMemberSex(null);
            orderData.setHeight("");
            orderData.setWeight("");
            orderData.setPastSick("");
            orderData.setAllergic("");
            orderData.setAgeMonth(0);

            detailViews.diagnosisMoneyEdit.setFocusable(true);
            detailViews.diagnosisMoneyEdit.setFocusableInTouchMode(true);
            detailViews.diagnosisMoneyEdit.setEnabled(true);

            if ("inquiry".equals(orderData.getChannelType())) {
                inquiryPending = false;
                orderData.setInquiryNo("");
                adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                adviceViews.diagnosisType.setText("补充诊金");
                // The price is parsed from the displayed diagnosis fee. Example: "¥12.50" becomes
                // 12.5 * 100 = 1250. Text that is not numeric after removing "¥" throws
                // NumberFormatException.
                orderData.setInquiryPrice(Float.valueOf(adviceViews.prescriptionDiagnoseMoney.getText().toString().replaceAll("¥", "")) * 100);
                orderData.setInquiryNo("");
                orderData.setChannelType("saoyisao");
                adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                detailViews.diagnosisMoneyTitleText.setText("补 充 诊 金");
            }

            formViews.historicalVisitLayout.setVisibility(View.GONE);
            if ("wechat".equals(channel)) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
        }
        adviceViews.commitPrescription.setText("提交");
        classicalView.zhusuInput.setText("");
        classicalView.diagnosisInput.setText("");
        classicalView.examinationInput.setText("");
        actionLabels.clear();
        actionLabels.add("添加");
        actionLabels.add("示例");
        tagAdapter.notifyDataSetChanged();

        // One empty prescription is always left in place, so the list is never empty after a
        // reset.
        prescriptions.clear();
        prescriptions.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());

        orderData.setInquiryPrice(0f);
        orderData.setInquiryNo(null);
        orderData.setChannelType("saoyisao");
        for (int i = 0; i < decoctList.size(); i++) {
            decoctList.get(i).setSelect(false);
        }
        // Posted, so the adapter refresh runs on a later pass of the UI queue instead of inside
        // the current one.
        bindingHolder.recyclerPrescription.post(new Runnable() {
            @Override
            public void run() {
                prescriptionAdapter2.notifyDataSetChanged();
            }
        });


        if (sickState != null) {
            classicalView.inputView.setVisibility(View.GONE);
            sickState.setThinkWay("");
            sickState.setEye("");
            sickState.setEyeImg("");
            sickState.setBewrite("");
            sickState.setAdvice("");
            sickState.setAdviceVoice("");
            sickState.setAssistCheck("");
            sickState.setAssistCheckImg("");
            sickState.setTongue("");
            sickState.setTongueImg("");
        }

        adviceViews.prescriptionMoneyDiscount.setText("¥0.00");
        adviceViews.prescriptionMoney.setVisibility(View.GONE);
        detailViews.followUpListEdit.setText("");
        partnerNo = "";
        dirtyIds.clear();
        medicineList2.clear();
        medicineListMap.clear();

        for (int i = 0; i < tabooList.size(); i++) {
            tabooList.get(i).setSelect(false);
        }

        // These keys are built from memberNo and the stored uid, so this must run before memberNo
        // is cleared below.
        if (!TextUtils.isEmpty(kind)) {
            if (kind.equals("medicine")) {
                PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, "");
                PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, "");
                PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey, "");
            } else {
                PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, "");
                PreferenceHelper.putPreference(this, memberNo, "");
                PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey, "");
            }
        }

        memberNo = "";
        lastPhone = "";

        adviceViews.total.setText("¥0.00");
        adviceViews.voucherMoneyShow.setText("¥0.00");
        if (MainActivity.doctorInfo != null) {
            detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // isPublic records how much of the prescription is visible. "1" means names and
            // weights are visible, "2" names only, and "3" neither.
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                detailViews.showMedicineNameText.setText("药材名、克数均可见");//药材名
                orderData.setIsPublic("1");
            } else if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                detailViews.showMedicineNameText.setText("药材名可见，克数不可见");
                orderData.setIsPublic("2");
            } else {
                detailViews.showMedicineNameText.setText("药材名、克数均不可见");
                orderData.setIsPublic("3");
            }

            // The reservation price is in cents. Any value above 2000 yuan is displayed as 200000
            // cents, that is ¥2000.00. Example: 250000 cents shows ¥2000.00.
            if ((MainActivity.doctorInfo.getReservationPrice() / 100) > 2000) {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
            } else {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice())));
            }
        }
        adviceViews.finalTotal.setText("¥0.00");
        adviceViews.prescriptionTotal.setVisibility(View.GONE);

        HttpParams params = new HttpParams();
        // The partner list for the current kind is requested again with the stored token.
        params.l("token", StoragePaths.authToken);
        params.l("kind", kind);
        getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
        counter = 0;
    }

    /**
     * Builds an order number from the role and the current time in milliseconds. A null role gives
     * the bare millisecond value. Two calls in the same millisecond with the same role return the
     * same string.
     */
    private String buildOrderNo(String role) {
        if (role == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return role + System.currentTimeMillis();
    }


    /**
     * Computes the charge for one prescription from the unit price cpc and the dose count at the
     * current percent. cpc is scaled by 100 and every product is rounded up, never down. Example:
     * percent 40, cpc 0.75, count 3 gives baseRate 75 * 40 / 100 = 30 and an amount of 90.
     */
    private void calculateMedicineAmount(MedicinalType type, float cpc, List<String> listBeans, int count) {
        // liquidAmount is zeroed on every call, but powderAmount is not. When cpc is not positive
        // or the list is null or empty, powderAmount keeps its value from the last call.
        liquidAmount = 0;
        double baseRate = percent * (cpc * 100) / 100;
        // The type total is added even when cpc is zero, in which case it adds 0.
        if (type != null)
            accumulateTypeAmount(type, (int) Math.ceil(count * baseRate));
        if (cpc * 100 > 0 && listBeans != null && listBeans.size() > 0) {
            // Only one of liquidAmount and powderAmount is non-zero after this, chosen by
            // feeWaived.
            if (!feeWaived) {
                liquidAmount = (int) Math.ceil(baseRate * count);
                powderAmount = 0;
            } else {
                powderAmount = (int) Math.ceil(baseRate * count);
                liquidAmount = 0;
            }

            // listBeans and herbWeights must be at least as long as dirtyIds, because the same
            // index is read from all three.
            if (dirtyIds != null && dirtyIds.size() > 0) {
                for (int i = 0; i < dirtyIds.size(); i++) {
                    if (i == 0) {
                        // Slot 0 is reset, while later slots add onto whatever the earlier calls
                        // left there.
                        herbWeights[i] = 0;
                    } else {
                        // each entry starts with a percentage such as "30%"
                        double segmentRate = Integer.parseInt(listBeans.get(i).substring(0, listBeans.get(i).indexOf("%"))) * (cpc * 100) / 100;
                        herbWeights[i] += (int) Math.ceil(segmentRate * count);
                    }
                }
            }
        }
    }


    /**
     * Adds money to the running total for the type's key. Totals are kept as decimal strings, so
     * each update parses, sums and writes back. A missing key counts as 0.
     */
    private void accumulateTypeAmount(MedicinalType type, int money) {
        // A type that matches no branch leaves the key as "", so its money is pooled under "".
        String k = "";
        if (MedicinalType.liquid == type) {//汤剂
            k = "liquid";
        } else if (MedicinalType.plaster == type) {//膏方
            k = "plaster";
        } else if (MedicinalType.powder == type) {//粉剂
            k = "powder";
        } else if (MedicinalType.honey == type) {//蜜丸
            k = "honey";
        } else if (MedicinalType.wbolus == type) {//水丸
            k = "wbolus";
        } else if (MedicinalType.enriched == type) {//浓缩丸
            // enriched amounts are stored under "ebolus", not "enriched".
            k = "ebolus";
        } else if (MedicinalType.capsule == type) {//胶囊
            k = "capsule";
        } else if (type.equals("全部")) {
            k = "PRESCRIPTION";
        }
        if (typeAmounts != null && typeAmounts.size() == 0) {
            typeAmounts.put(k, String.valueOf(money));
        } else {
            boolean c = false;//遍历完未找到相应的,添加
            // Only the value of an existing key is replaced during this loop; no key is added or
            // removed while iterating.
            for (String str : typeAmounts.keySet()) {
                if (str.equals(k)) {
                    c = true;
                    int mn = Integer.parseInt(typeAmounts.get(k));
                    int mb = mn + money;
                    typeAmounts.put(k, String.valueOf(mb));
                }
            }
            if (!c) {
                typeAmounts.put(k, String.valueOf(money));
            }
        }
    }


    /**
     * Rebuilds selectedVouchers from vouchers against the current prescriptions. Usable vouchers
     * are pushed to the front and unusable ones appended, then both lists are sorted. A
     * prescription list that is never empty is required for any voucher to be listed.
     */
    private void refreshVoucherList() {
        // Holds only the usable vouchers; its size is the count shown to the user.
        List<VoucherResponse.DataBean> set = new ArrayList<>();
        if (selectedVouchers.size() != 0) {
            selectedVouchers.clear();
        }
        String key = "";
        if (prescriptions.size() != 0) {
            for (VoucherResponse.DataBean Voucher : vouchers) {
                // Every voucher starts as not clickable and becomes clickable only when one of the
                // cases below accepts it.
                Voucher.setSquare(true);
                Voucher.setClick(false);
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean pres : prescriptions) {
                    if (MedicinalType.liquid == pres.getHandleType()) {//汤剂
                        key = "liquid";
                    } else if (MedicinalType.plaster == pres.getHandleType()) {//膏方
                        key = "plaster";
                    } else if (MedicinalType.powder == pres.getHandleType()) {//粉
                        key = "powder";
                    } else if (MedicinalType.honey == pres.getHandleType()) {//蜜丸
                        key = "honey";
                    } else if (MedicinalType.wbolus == pres.getHandleType()) {//水丸
                        key = "wbolus";
                    } else if (MedicinalType.capsule == pres.getHandleType()) {//胶囊
                        key = "capsule";
                    }
                    // PRESCRIPTION needs the summed weight of all prescriptions to reach the
                    // voucher's throat. CASH is always usable. HANDLE is usable unless the
                    // prescription is a capsule. Any other type must equal the prescription's key
                    // and reach the throat for that type.
                    switch (Voucher.getVoucherType()) {
                        case "PRESCRIPTION":
                            double total = MedicineUtils.sumPrescriptionWeight("PRESCRIPTION", prescriptions);
                            if (total >= Voucher.getThroat()) {
                                Voucher.setClick(true);
                                set.add(Voucher);
                                selectedVouchers.add(0, Voucher);
                            } else {
                                selectedVouchers.add(Voucher);
                            }
                            break;
                        case "CASH":
                            Voucher.setClick(true);
                            set.add(Voucher);
                            selectedVouchers.add(0, Voucher);
                            break;
                        case "HANDLE":
                            if (!key.equals("capsule")) {
                                Voucher.setClick(true);
                                set.add(Voucher);
                                selectedVouchers.add(0, Voucher);
                            } else {
                                selectedVouchers.add(Voucher);
                            }

                            break;
                        default:
                            //根据type进行判断
                            if (key.equals(Voucher.getVoucherType())) {
                                String obj = pres.getHandleType().toString();
                                if (TextUtils.isEmpty(obj)) obj = "";
                                double total2 = MedicineUtils.sumPrescriptionWeight(obj, prescriptions);
                                if (total2 >= Voucher.getThroat()) {
                                    Voucher.setClick(true);
                                    set.add(Voucher);
                                    selectedVouchers.add(0, Voucher);
                                } else {
                                    selectedVouchers.add(Voucher);
                                }
                            } else {
                                selectedVouchers.add(Voucher);
                            }
                            break;
                    }
                }
            }
            sortVouchers(set);
            sortVouchers(selectedVouchers);
        }

        if (selectedVouchers.size() == 0) {
            detailViews.tipsText.setText("暂无可用优惠劵");
            detailViews.tipsText.setVisibility(View.VISIBLE);
            detailViews.voucherNumText.setVisibility(View.GONE);
        } else {
            detailViews.tipsText.setText("");
            // A chosen voucher's type is kept in voucherType, so the available count stays hidden
            // while one is applied.
            if (!TextUtils.isEmpty(voucherType)) {
                detailViews.voucherNumText.setVisibility(View.GONE);
            } else {
                detailViews.tipsText.setVisibility(View.GONE);
                detailViews.voucherMoneyText.setVisibility(View.GONE);
                detailViews.voucherNumText.setVisibility(View.VISIBLE);
                // Example: 3 usable out of 5 listed shows "3张可使用".
                detailViews.voucherNumText.setText(set.size() + "张可使用");
            }
        }
    }
}
