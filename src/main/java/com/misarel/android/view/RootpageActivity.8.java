package com.misarel.android.view;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.ServiceSelectDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private PatientFormViews formViews;
    private MedicalRecordViews classicalView;
    private PrescriptionView bindingHolder;
    private PrescriptionPanel adviceViews;
    private FollowUpFormView detailViews;
    /**
     * These start non-null, so submitRecord and the reservation callbacks can write to orderData
     * before any server data arrives.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();

    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private List<ReservationResponse.DataBean> reservations;
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private PrescriptionListAdapter prescriptionAdapter2;
    private AppointmentDialog medicineAdapter;

    private float discountRate;
    private float changeRatio;
    private String channel;
    private GetPatientInfResponse.DataBean patientData;

    private int selectedIndex;
    private int ageMonth;
    /**
     * Tells whether ageMonth currently holds months (true) or years (false).
     */
    private boolean isAgeInMonths;
    /**
     * Set true when a reservation with a prepaid fee is chosen, and false when the reservation
     * dialog is cancelled.
     */
    private boolean inquiryPending;

    private ServiceSelectDialog guideDialog;
    private PermissionHelper dialogHelper;
    private List<MedicinalTypeItem> exteriorSyndromes;
    private MedicinalTypeAdapter exteriorAdapter;

    private List<MedicinalTypeItem> bloodSyndromes;
    private MedicinalTypeAdapter bloodAdapter;

    private List<MedicinalTypeItem> firstGroupItems;
    private MedicinalTypeAdapter firstGroupAdapter;

    /**
     * Builds the three fixed syndrome lists. Each base name is followed directly by its "(轻)"
     * form, and list order is display order. classicalView must already be set, because its
     * recycler views are used here.
     */
    private void initSyndromeLists() {
        exteriorSyndromes = new ArrayList<>();
        bloodSyndromes = new ArrayList<>();
        firstGroupItems = new ArrayList<>();

        float scale = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1.0f);

        MedicinalTypeItem item0 = new MedicinalTypeItem();
        item0.setName("表寒");
        exteriorSyndromes.add(item0);

        MedicinalTypeItem item01 = new MedicinalTypeItem();
        item01.setName("表寒(轻)");
        exteriorSyndromes.add(item01);

        MedicinalTypeItem item02 = new MedicinalTypeItem();
        item02.setName("中风");
        exteriorSyndromes.add(item02);

        MedicinalTypeItem item03 = new MedicinalTypeItem();
        item03.setName("中风(轻)");
        exteriorSyndromes.add(item03);

        MedicinalTypeItem item04 = new MedicinalTypeItem();
        item04.setName("伤营");
        exteriorSyndromes.add(item04);

        MedicinalTypeItem item05 = new MedicinalTypeItem();
        item05.setName("伤营(轻)");
        exteriorSyndromes.add(item05);

        MedicinalTypeItem item06 = new MedicinalTypeItem();
        item06.setName("伤精");
        exteriorSyndromes.add(item06);

        MedicinalTypeItem item07 = new MedicinalTypeItem();
        item07.setName("伤精(轻)");
        exteriorSyndromes.add(item07);

        MedicinalTypeItem item08 = new MedicinalTypeItem();
        item08.setName("表束");
        exteriorSyndromes.add(item08);

        MedicinalTypeItem item1 = new MedicinalTypeItem();
        item1.setName("伤血");
        bloodSyndromes.add(item1);

        MedicinalTypeItem item2 = new MedicinalTypeItem();
        item2.setName("伤血(轻)");
        bloodSyndromes.add(item2);

        MedicinalTypeItem item3 = new MedicinalTypeItem();
        item3.setName("血少");
        bloodSyndromes.add(item3);

        MedicinalTypeItem item4 = new MedicinalTypeItem();
        item4.setName("血少(轻)");
        bloodSyndromes.add(item4);

        MedicinalTypeItem item5 = new MedicinalTypeItem();
        item5.setName("里虚");
        bloodSyndromes.add(item5);

        MedicinalTypeItem item6 = new MedicinalTypeItem();
        item6.setName("里虚(轻)");
        bloodSyndromes.add(item6);

        MedicinalTypeItem item7 = new MedicinalTypeItem();
        item7.setName("里寒");
        bloodSyndromes.add(item7);

        MedicinalTypeItem item8 = new MedicinalTypeItem();
        item8.setName("里寒(轻)");
        bloodSyndromes.add(item8);

        MedicinalTypeItem item9 = new MedicinalTypeItem();
        item9.setName("水饮");
        bloodSyndromes.add(item9);

        MedicinalTypeItem item9a = new MedicinalTypeItem();
        item9a.setName("水饮(轻)");
        bloodSyndromes.add(item9a);

        MedicinalTypeItem item10 = new MedicinalTypeItem();
        item10.setName("里热");
        firstGroupItems.add(item10);

        MedicinalTypeItem item11 = new MedicinalTypeItem();
        item11.setName("里热(轻)");
        firstGroupItems.add(item11);

        MedicinalTypeItem item12 = new MedicinalTypeItem();
        item12.setName("里结");
        firstGroupItems.add(item12);

        MedicinalTypeItem item13 = new MedicinalTypeItem();
        item13.setName("里结(轻)");
        firstGroupItems.add(item13);

        MedicinalTypeItem item14 = new MedicinalTypeItem();
        item14.setName("里燥");
        firstGroupItems.add(item14);

        MedicinalTypeItem item15 = new MedicinalTypeItem();
        item15.setName("里燥(轻)");
        firstGroupItems.add(item15);

        MedicinalTypeItem item16 = new MedicinalTypeItem();
        item16.setName("水热");
        firstGroupItems.add(item16);

        MedicinalTypeItem item17 = new MedicinalTypeItem();
        item17.setName("水热(轻)");
        firstGroupItems.add(item17);

        MedicinalTypeItem item18 = new MedicinalTypeItem();
        item18.setName("外热");
        firstGroupItems.add(item18);

        MedicinalTypeItem item19 = new MedicinalTypeItem();
        item19.setName("外热(轻)");
        firstGroupItems.add(item19);

        MedicinalTypeItem item20 = new MedicinalTypeItem();
        item20.setName("外结");
        firstGroupItems.add(item20);

        MedicinalTypeItem item21 = new MedicinalTypeItem();
        item21.setName("外结(轻)");
        firstGroupItems.add(item21);

        MedicinalTypeItem item22 = new MedicinalTypeItem();
        item22.setName("外燥");
        firstGroupItems.add(item22);

        MedicinalTypeItem item23 = new MedicinalTypeItem();
        item23.setName("外燥(轻)");
        firstGroupItems.add(item23);

        exteriorAdapter = new MedicinalTypeAdapter(exteriorSyndromes);
        bloodAdapter = new MedicinalTypeAdapter(bloodSyndromes);
        firstGroupAdapter = new MedicinalTypeAdapter(firstGroupItems);

        if (scale > 1.0f) {
            classicalView.exteriorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.exteriorRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.bloodRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.bloodRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.firstGroupRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.firstGroupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            classicalView.exteriorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.exteriorRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.bloodRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.bloodRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.firstGroupRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.firstGroupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        classicalView.exteriorRecyclerView.setAdapter(exteriorAdapter);
        classicalView.bloodRecyclerView.setAdapter(bloodAdapter);
        classicalView.firstGroupRecyclerView.setAdapter(firstGroupAdapter);
    }

    /**
     * Builds one warning entry per signed prescription, covering reverse medicines, over-quantity
     * and liquid over-tip amounts. It then either shows a dialog or posts orderData to recordUrl.
     * It assumes orderData.getPrescriptions() and each getList() are non-null.
     */
    private void submitRecord() {
        // 微信渠道清空患者信息
        if ("wechat".equals(channel)) {
            orderData.setMobileNo("");
            orderData.setMemberNo("");
        }

        List<AutographResponse.DataBean> dataBeans = new ArrayList<>();
        for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = orderData.getPrescriptions().get(i);
            // Prescriptions whose is_over_sign is "2" get no warning entry at all.
            if ("2".equals(prescriptionsBean.getIs_over_sign())) {
                continue;
            }

            AutographResponse.DataBean autographResponse = new AutographResponse.DataBean();
            // The title uses the position in the full prescription list. Skipped prescriptions
            // therefore leave gaps: if the second is skipped, the titles read 处方1, 处方3.
            autographResponse.setTit("处方" + (i + 1));

            String isShowType = "";
            String overQuatityTip = "";
            String overTipTip = "";
            String reverseTip = "";
            for (int j = 0; j < prescriptionsBean.getList().size(); j++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = prescriptionsBean.getList().get(j);

                // 相反药提示
                if (!TextUtils.isEmpty(listBean.getReverseIds())) {
                    // Only medicines after position j are checked, so each pair is reported at
                    // most once, from the earlier medicine's reverse list.
                    for (int t = j + 1; t < prescriptionsBean.getList().size(); t++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean2 = prescriptionsBean.getList().get(t);
                        // The id is wrapped in commas so that, for example, id 12 does not match
                        // inside ",112,". This only works if getReverseIds() is stored with
                        // leading and trailing commas, such as ",5,12,".
                        String idInPrescription = ",".concat(String.valueOf(listBean2.getId())).concat(",");
                        // 相反药
                        if (listBean.getReverseIds().contains(idInPrescription)) {
                            // Each tip string keeps a trailing "、" after its last entry.
                            reverseTip = reverseTip.concat(listBean.getMedicineName().concat("和").concat(listBean2.getMedicineName()).concat("、"));
                            isShowType = "1";
                        }
                    }
                }


                // 如果存在超量药
                if ((listBean.getOverQuatity() > 0) && listBean.getMedicineNum() > listBean.getOverQuatity()) {
                    overQuatityTip = overQuatityTip.concat(listBean.getMedicineName().concat("     ").concat(String.valueOf(listBean.getMedicineNum())).concat(listBean.getUnit()).concat("、"));
                    isShowType = "1";
                }

                // 液体剂型超出提示用量
                if ((MedicinalType.liquid.getChName().equals(prescriptionsBean.getHandleType().getChName()))
                        && (listBean.getOverTip() > 0)
                        && listBean.getMedicineNum() > listBean.getOverTip()) {
                    overTipTip = overTipTip.concat(listBean.getMedicineName().concat("     ").concat(String.valueOf(listBean.getMedicineNum())).concat(listBean.getUnit()).concat("、"));
                    // Type "1" outranks type "2". Once any reverse or over-quantity hit sets "1",
                    // a later liquid over-tip hit cannot lower it.
                    if (!"1".equals(isShowType)) {
                        isShowType = "2";
                    }
                }
            }

            autographResponse.setIsShowType(isShowType);
            autographResponse.setOverQuantityTip(overQuatityTip);
            autographResponse.setOverMedicineTip(overTipTip);
            autographResponse.setTipContent(reverseTip);
            // Every prescription not skipped is added, even with an empty isShowType. The loop
            // below filters on the type.
            dataBeans.add(autographResponse);
        }


        List<AutographResponse.DataBean> oneList = new ArrayList<>();
        boolean isShow6 = false;
        boolean isShow7 = false;
        for (AutographResponse.DataBean bean : dataBeans) {
            if ("1".equals(bean.getIsShowType())) {
                oneList.add(bean);
                isShow6 = true;
            }
            if ("2".equals(bean.getIsShowType())) {
                oneList.add(bean);
                isShow7 = true;
            }
        }

        // Any prescription flagged "1" opens the protocol dialog, and oneList then also carries
        // the "2" entries. Only when no "1" exists does the list dialog open. With no flags at
        // all, the record is submitted at once.
        if (isShow6) {
            showMedicineProtocolDialog(oneList);
        } else if (isShow7) {
            DialogUtils.showAutographListDialog(mContext, oneList, new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog changeNameDialog) {
                    changeNameDialog.dismiss();
                }

                // In this dialog, cancel is the path that submits the record. Confirm only closes
                // the dialog and leaves the user editing.
                @Override
                public void onCancel(AlertDialog changeNameDialog) {
                    getDataFromServer(recordUrl, orderData, BaseStringResponse.class, true, adviceViews.commitPrescription);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            getDataFromServer(recordUrl, orderData, BaseStringResponse.class, true, adviceViews.commitPrescription);
        }
    }

    private int counter = 0;
    private List<String> dirtyIds = new ArrayList<>();
    /**
     * Both submission paths in submitRecord post to this URL.
     */
    private String recordUrl = "https://app.clinic.example:8443/api/record/create"; // 病历表URL
    private List<String> selectedOptions = new ArrayList<>();

    /**
     * index must be a valid position in prescriptions. The chosen value becomes that
     * prescription's take time.
     */
    private void showTakeTimeDialog(final int index) {
        final List<String> takes = new ArrayList<>(5);
        takes.add("饭前一小时服用");
        takes.add("饭后一小时服用");
        takes.add("空腹服用");
        takes.add("晨起服用");
        takes.add("自定义");
        guideDialog = new ServiceSelectDialog(RootpageActivity.this, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
            @Override
            public void onValueSelected(String value) {
                RootpageActivity.this.prescriptions.get(index).setTake(value);
                // Posting defers the refresh to the recycler's message queue, so it runs after
                // this dialog callback returns.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });
            }
        }, takes, "外", "");
        guideDialog.show();
    }

    /**
     * reservations is handed to the dialog as is and indexed by the selected position. Selecting
     * an entry fills the patient form, locks the fee and sets channel "inquiry". Cancelling takes
     * the typed fee and sets channel "saoyisao".
     */
    private void showReservationDialog() {
        medicineAdapter = new AppointmentDialog(this, R.style.transparentFrameWindowStyle, reservations, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int position) {
                medicineAdapter.dismiss();
                ReservationResponse.DataBean dataBean = RootpageActivity.this.reservations.get(position);

                if (dataBean != null) {
                    if (!TextUtils.isEmpty(dataBean.memberSex)) {
                        if ("MALE".equals(dataBean.memberSex)) {
                            formViews.sexInput.setText("男");
                        } else if ("FEMALE".equals(dataBean.memberSex)) {
                            formViews.sexInput.setText("女");
                        }
                    }

                    // 设置年龄
                    if (dataBean.ageMonth == 0) {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        formViews.ageInput.setText("");
                    } else {
                        // Ages up to 24 months are shown in months, so 18 shows as "18" with "月".
                        if (dataBean.ageMonth <= 24) {// 两岁以内
                            isAgeInMonths = true;
                            formViews.ageType.setText("月");
                            ageMonth = dataBean.ageMonth;
                            formViews.ageInput.setText(String.valueOf(dataBean.ageMonth));

                        } else {
                            isAgeInMonths = false;
                            formViews.ageType.setText("岁");

                            // Above 24 months the age is shown in whole years, rounded up. For
                            // example, 36 gives 3 and 37 gives 4. From here ageMonth holds years,
                            // so its unit follows isAgeInMonths.
                            if (dataBean.ageMonth % 12 == 0) {
                                ageMonth = dataBean.ageMonth / 12;
                            } else {
                                ageMonth = dataBean.ageMonth / 12 + 1;
                            }
                            formViews.ageInput.setText(String.valueOf(ageMonth));
                        }
                    }
                    formViews.nameInput.setText(dataBean.memberName);

                    // 设置标记，告知已交诊金
                    inquiryPending = true;
                    // Focus is removed so a fee already paid through the reservation cannot be
                    // edited.
                    detailViews.diagnosisMoneyEdit.setFocusable(false);
                    detailViews.diagnosisMoneyEdit.setFocusableInTouchMode(false);
                    // inquiryPrice is kept in cents, the same unit onCancel writes with its ×100.
                    detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(dataBean.inquiryPrice));
                    detailViews.diagnosisMoneyTitleText.setText("已 交 诊 金");
                    // 处方中的诊金显示为删除线
                    adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.black9));
                    adviceViews.diagnosisType.setText("已交诊金");
                    // 记录已交诊金及问诊单号，渠道为问诊
                    orderData.setInquiryPrice(dataBean.inquiryPrice);
                    orderData.setInquiryNo(dataBean.inquiryNo);
                    orderData.setChannelType("inquiry");
                }
            }

            @Override
            public void onCancel() {
                inquiryPending = false;

                // 诊金取填写的金额，渠道为扫一扫
                Float diagnosisPrice = Float.valueOf(adviceViews.prescriptionDiagnoseMoney.getText().toString().replaceAll("\u00a5", ""));
                orderData.setInquiryPrice(diagnosisPrice * 100);
                orderData.setInquiryNo("");
                orderData.setChannelType("saoyisao");

                // Clearing all paint flags removes the strikethrough set on selection, and the
                // anti-alias flag with it.
                adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));

                detailViews.diagnosisMoneyTitleText.setText("补 充 诊 金");
                // Counters are reset before the options and the prescription view are rebuilt, so
                // those rebuilds start from empty state.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }
        });
    }

    /**
     * Usage is filled before medicines, using changeRatio as it stands at call time.
     */
    private void refreshPrescriptionItem(ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean, Map<Integer, List<GetAllMedicineResponse.DataBean>> medicineListMap, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean) {
        fillPrescriptionUsage(bean, changeRatio, prescriptionsBean.getHandleType());
        fillPrescriptionMedicine(bean, medicineListMap);
    }

}
