package com.misarel.android.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.ServiceSelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the consultation form (patient, record, prescriptions, follow-up, fee panel), and handles
 * every child screen's result by request code in onActivityResult.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener,
        PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {
    // 收集所有子视图
    private PatientFormViews formViews;
    private MedicalRecordViews classicalView;
    private FollowUpFormView detailViews;
    private PrescriptionView bindingHolder;
    private PrescriptionPanel adviceViews;

    /**
     * True when the diagnosis service fee is switched off, taken from the "isoff" extra of request
     * 11111.
     */
    private boolean feeWaived;
    private ServiceSelectDialog guideDialog;
    /**
     * Display form of percent; the two are always set together when a result arrives.
     */
    private String percentText = "30%";
    private PatientInfEntity patientInfo;
    private boolean isSplit = false;
    private String partnerNo = "";
    private String voucherType;
    private float discountRate;
    private String splitFlag;
    private float changeRatio;
    private String kind;
    private String memberNo;

    // =========================================================================
    //  数据模型
    // =========================================================================
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();

    private PrescriptionListAdapter prescriptionAdapter2;
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();

    private String baseFeeLabel;

    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();

    private VoucherResponse.DataBean selectedVoucher = null;

    private EditablePictureAdapter tagAdapter;
    private List<String> actionLabels = new ArrayList<>();

    //眼象图片,舌象图片
    private String eyeImgPath = "";
    private String tongueImgPath = "";

    private int expressThreshold = 0;  // 快递金额门槛
    private String extraText = "";

    private int ageMonth;
    private boolean isAgeInMonths;  // false = 岁，true = 月

    private float voucherMoney = 0.0F;

    /**
     * Shared by several launches; putExtra only adds, so extras from an earlier launch stay on it
     * for later ones.
     */
    private Intent intent = new Intent();

    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();

    private PermissionHelper dialogHelper;
    private int minAudioWidth;

    private String prescriptionMode;
    private String medicinalType;

    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private int percent = 40;
    /**
     * Cleared whenever the base-fee percent is reset; the default percent is applied only while it
     * is empty.
     */
    private List<String> dirtyIds = new ArrayList<>();

    private int counter = 0;

    private int pictureIndex;

    /**
     * Index into prescriptions that the results of requests 10000 and 11 write back to, so it must
     * point at an existing entry.
     */
    private int prescriptionIndex;

    // 1 = 眼象图，2 = 舌象图，其他 = 图片列表
    private int pickTarget = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9665 && resultCode == 200) {
            patientInfo = (PatientInfEntity) data.getSerializableExtra("userInf");
            fillPatientInfo(patientInfo);
        } else if ((requestCode == 15)) {
            if (resultCode == 4) {
                if ((data != null) && (data.getSerializableExtra("account") != null)) {
                    AccountSelectRespone.DataBean relationBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = relationBean.getName();
                    ageMonth = relationBean.getAgeMonth();
                    Sex sex = relationBean.getSex();
                    if (relationBean.getSex() == null) {
                        formViews.sexInput.setText("未知");
                    } else {
                        formViews.sexInput.setText(sex.getChName());
                    }

                    formViews.nameInput.setText(name);
                    // 0 means no age is known, so the unit falls back to years and the field is
                    // left blank.
                    if (ageMonth == 0) {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        formViews.ageInput.setText("");
                    } else if (ageMonth <= 24) {
                        isAgeInMonths = true;
                        formViews.ageType.setText("月");
                        formViews.ageInput.setText(ageMonth + "");
                    } else {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        // Partial years round up, e.g. 30 months gives 30 / 12 + 1 = 3, while 36
                        // months gives exactly 3.
                        if (ageMonth % 12 == 0) {
                            formViews.ageInput.setText(ageMonth / 12 + "");
                        } else {
                            formViews.ageInput.setText(ageMonth / 12 + 1 + "");
                        }
                    }
                    Sex memberSex = relationBean.getSex();
                    if (!TextUtils.isEmpty(relationBean.getHeight())) {
                        formViews.heightInput.setText(relationBean.getHeight());
                    } else {
                        formViews.heightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(relationBean.getWeight())) {
                        formViews.weightInput.setText(relationBean.getWeight());
                    } else {
                        formViews.weightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(relationBean.getAllergic())) {
                        formViews.allergyInput.setText(relationBean.getAllergic());
                    } else {
                        formViews.allergyInput.setText("");
                    }
                    if (!TextUtils.isEmpty(relationBean.getPastSick())) {
                        formViews.pastSickInput.setText(relationBean.getPastSick());
                    } else {
                        formViews.pastSickInput.setText("");
                    }

                    orderData.setMemberName(name);
                    orderData.setAgeMonth(ageMonth);
                    orderData.setMemberSex(memberSex);
                    // The id arrives as a string and must be numeric to be parsed; an empty id
                    // leaves the previous relative id in place.
                    if (!TextUtils.isEmpty(relationBean.getId())) {
                        orderData.setRelativeId(Integer.parseInt(relationBean.getId()));
                    }
                }
            }
        } else if (requestCode == 188) {   // 选择图片回调
            if (resultCode == RESULT_OK) {
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() > 0) {
                    pictureIndex = 0;
                    try {
                        // From API 29 the picker path is treated as a content Uri and resolved
                        // through the media DATA column to a file path; below that the path is a
                        // file path already.
                        if (Build.VERSION.SDK_INT >= 29) {
                            Uri mImageCaptureUri;
                            // Only the first picked item is compressed and uploaded; any failure
                            // is printed and the upload is skipped.
                            mImageCaptureUri = Uri.parse(selectedMedia.get(0).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null,
                                    null);
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String path = cursor.getString(column_index);
                            uploadFile("https://api.clinic.example:8443/api/file/upload",
                                    new Compressor(mContext).a(new File(path)));
                        } else {
                            uploadFile("https://api.clinic.example:8443/api/file/upload",
                                    new Compressor(mContext).a(new File(selectedMedia.get(0).getPath())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (requestCode == 20020 && resultCode == RESULT_OK) {   // 选择图片回调
            List<String> imgList = (List<String>) data.getSerializableExtra("imglist");
            // pickTarget decides where the picked images go; the eye and tongue slots take only
            // the first image.
            if (pickTarget == 1) {
                if (imgList != null) {
                    MedicineUtils.loadImageWithPlaceholder(classicalView.diagnosisImage, imgList.get(0));
                    classicalView.eyeCount.setText("(1/1)");
                    classicalView.diagnosisDeleteImage.setVisibility(View.VISIBLE);
                    sickState.setEyeImg(imgList.get(0));
                    eyeImgPath = imgList.get(0);
                }
            } else if (pickTarget == 2) {
                if (imgList != null) {
                    tongueImgPath = imgList.get(0);
                    MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, imgList.get(0));
                    classicalView.tongueCount.setText("(1/1)");
                    classicalView.tongueDeleteImage.setVisibility(View.VISIBLE);
                    sickState.setTongueImg(imgList.get(0));
                }
            } else {
                if (imgList != null) {
                    for (int i = 0; i < imgList.size(); i++) {
                        // New pictures are inserted at the front, ahead of the entries already in
                        // the list.
                        actionLabels.add(i, imgList.get(i));
                    }

                    classicalView.pictureCount.setVisibility(View.VISIBLE);
                    // Besides the pictures the list carries two more entries while "添加" is
                    // present, e.g. 5 entries show (3/8); at 10 entries "添加" is removed, leaving 9
                    // and showing (8/8).
                    if (actionLabels.size() == 10) {
                        actionLabels.remove("添加");
                        classicalView.pictureCount.setText("(" + (actionLabels.size() - 1) + "/8" + ")");
                    } else {
                        classicalView.pictureCount.setText("(" + (actionLabels.size() - 2) + "/8" + ")");
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {   // 处方列表返回更新开方编辑
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                // Without an existing entry there is nothing at prescriptionIndex to update, so
                // the result is dropped.
                if (prescriptions == null || prescriptions.size() == 0) return;
                prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                // The returned prescription's make limits are replaced with those of the entry
                // being edited.
                prescription.setStartMake(prescriptions.get(prescriptionIndex).getStartMake());
                prescription.setMaxMake(prescriptions.get(prescriptionIndex).getMaxMake());
                data.getBooleanExtra("ismodify", true);
                if (data.getStringExtra("templateName") != null) {
                    prescription.setPrescriptionName(data.getStringExtra("templateName"));
                } else {
                    if (TextUtils.isEmpty(prescription.getPrescriptionName())) {
                        prescription.setPrescriptionName("处方");
                    }
                }
                // An empty decoction setting falls back to the one on the edited entry.
                if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                    prescription.setDecoctMedicine(prescriptions.get(prescriptionIndex).getDecoctMedicine()
                    );
                }
                if (!TextUtils.isEmpty(data.getStringExtra("b_num"))) {
                    prescriptions.get(prescriptionIndex).setTimeShow(data.getStringExtra("b_num"));
                } else {
                    prescriptions.get(prescriptionIndex).setTimeShow("");
                }
                // counter and dirtyIds are reset before setupPercentOptions so the percent options
                // are rebuilt from the current percent.
                counter = 0;
                dirtyIds.clear();
                setupPercentOptions();
                // Only the medicine list is copied into the stored entry; the name and decoction
                // set on prescription above stay on that field.
                prescriptions.get(prescriptionIndex).setList(prescription.getList());
                refreshPrescriptions();
            }

        } else if (requestCode == 11 && resultCode == RESULT_OK) {   // 处方列表返回更新开方编辑
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                // A failed cast or index here is printed and the whole update is dropped, leaving
                // the list as it was.
                try {
                    data.getBooleanExtra("ismodify", true);
                    prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                    // This result also replaces medicineList2 with the list sent back by the
                    // editor.
                    medicineList2 = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                    if (data.getStringExtra("templateName") != null) {
                        prescription.setPrescriptionName(data.getStringExtra("templateName"));
                    } else {
                        if (prescription.getPrescriptionName() == null
                                || prescription.getPrescriptionName().equals("")) {
                            prescription.setPrescriptionName("处方");
                        }
                    }
                    counter = 0;
                    dirtyIds.clear();
                    setupPercentOptions();
                    prescription.setStartMake(prescriptions.get(prescriptionIndex).getStartMake());
                    prescription.setMaxMake(prescriptions.get(prescriptionIndex).getMaxMake());
                    prescriptions.get(prescriptionIndex).setList(prescription.getList());
                    if (!TextUtils.isEmpty(data.getStringExtra("b_num"))) {
                        prescriptions.get(prescriptionIndex).setTimeShow(data.getStringExtra("b_num"));
                    } else {
                        prescriptions.get(prescriptionIndex).setTimeShow("");
                    }
                    refreshPrescriptions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 101010) {
            // This result is handled whatever the result code; an empty idea clears the thinking
            // text and hides its view.
            if (data != null) {
                if (!TextUtils.isEmpty((String) data.getStringExtra("idea"))) {
                    sickState.setThinkWay((String) data.getStringExtra("idea"));
                    classicalView.inputView.setVisibility(View.VISIBLE);
                } else {
                    sickState.setThinkWay("");
                    classicalView.inputView.setVisibility(View.GONE);
                }

            }
        } else if (requestCode == 12 && resultCode == RESULT_OK) {   // 处方列表返回更新开方编辑
            data.getBooleanExtra("ismodify", true);
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("addPrescription");

            // A newly added prescription goes to the end of the list.
            prescriptions.add(prescription);
            refreshPrescriptions();
        } else if (requestCode == 10 && resultCode == RESULT_OK) {   // 采集点切换回调
            partnerNo = data.getStringExtra("partnerNo");
            medicinalType = data.getStringExtra("type");
            splitFlag = data.getStringExtra("splitFlag");
            changeRatio = data.getFloatExtra("changeRatio", 1.0f);
            String partnerName = data.getStringExtra("name");
            classicalView.pharmacyName.setText(partnerName);
            // Only when the new pharmacy has no split flag, or "n", is splitting turned off and
            // the split and soak fields cleared; otherwise the current split settings are kept.
            if (TextUtils.isEmpty(splitFlag) || "n".equals(splitFlag)) {
                detailViews.layoutPartition.setVisibility(View.GONE);
                detailViews.splitLayout.setVisibility(View.GONE);
                detailViews.partitionCheckBox.setChecked(false);
                isSplit = false;
                orderData.setSplitNum(0);
                orderData.setSoakFlag("");
                orderData.setSplitFlag("");
                detailViews.noYaoCheckBox.setChecked(false);
                detailViews.yesYaoCheckBox.setChecked(false);
                detailViews.followUpPartitionText.setText("");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                MedicineUtils.loadImageWithPlaceholder(classicalView.pharmacyImage, data.getStringExtra("label"));
            } else {
                classicalView.pharmacyImage.setVisibility(View.GONE);
            }
            // Threshold and partner name come from the entry whose partnerNo matches; with several
            // matches the last one wins, and with none the old values stay.
            for (MedicineListBean.DataBean medicineBean : medicineList) {
                if (medicineBean.getPartnerNo().equals(partnerNo)) {
                    expressThreshold = medicineBean.getExpressThroat();
                    orderData.setPartnerName(medicineBean.getPartnerName());
                }
            }

            // Switching pharmacy always drops the chosen voucher and its amount; voucherId -1
            // marks none chosen.
            selectedVoucher = null;
            detailViews.tipsText.setVisibility(View.VISIBLE);
            adviceViews.voucherContent.setText("");
            detailViews.voucherMoneyText.setVisibility(View.GONE);
            detailViews.voucherNumText.setVisibility(View.VISIBLE);
            adviceViews.voucherMoneyShow.setText("¥0.00");
            adviceViews.prescriptionTotal.setVisibility(View.GONE);
            voucherMoney = 0;
            discountRate = 0;
            voucherType = "";
            orderData.setVoucherMoney(0);
            orderData.setVoucherId(-1);
            orderData.setVoucheType(null);
            // dirtyIds is cleared just above, so the size checks below always pass and the
            // doctor's default percent for this pharmacy type is applied.
            counter = 0;
            dirtyIds.clear();
            // "self" uses the default prescription percent and "direct" the default direct
            // percent; otherwise the launching intent's "granules" kind uses the granules percent,
            // and anything else the third-party percent.
            if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)
                    && dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                    baseFeeLabel = "基础药费" + percentText;
                }
            } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)
                    && dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultDirectPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultDirectPercent();
                    baseFeeLabel = "基础药费" + percentText;
                }
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("kind")) && "granules".equals(getIntent().getStringExtra("kind"))
                    && dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                    baseFeeLabel = "基础药费" + percentText;
                }
            } else if (dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultThirdPercent();
                    baseFeeLabel = "基础药费" + percentText;

                }
            }
            setupPercentOptions();

            // Asks the server for the fees of the new pharmacy and kind, using the stored token.
            HttpParams params = new HttpParams();
            params.l("token", StoragePaths.authToken);
            params.l("shopNo", partnerNo);
            params.l("kind", kind);
            getDataFromServer("https://api.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);

        } else if (requestCode == 11111 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                percentText = data.getStringExtra("diagnosisSrevice");
                // The text must contain "%"; the number before it becomes percent, e.g. "35%"
                // gives 35.
                percent = Integer.parseInt(data.getStringExtra("diagnosisSrevice").substring(0, data.getStringExtra("diagnosisSrevice").indexOf("%")));
            }
            // Off means the fee is waived, and the label shows it as closed in the highlight
            // color.
            boolean isOff = data.getBooleanExtra("isoff", false);
            feeWaived = isOff;
            if (!feeWaived) {
                detailViews.diagnosisServiceText.setText("开启");
                detailViews.diagnosisServiceText.setTextColor(getResources().getColor(R.color.black3));
            } else {
                detailViews.diagnosisServiceText.setText("关闭");
                detailViews.diagnosisServiceText.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
            }
            dirtyIds.clear();
            counter = 0;
            setupPercentOptions();
            refreshPrescriptionView();
        } else if (requestCode == 10010) {
            if (resultCode == RESULT_OK) {
                // A history pick is applied only when this screen was opened with
                // "updatePrescriptionSec"; the order then comes from the launching intent, and
                // only the visit mode is read from the result.
                if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                    formViews.phoneInput.setFocusable(false);
                    formViews.phoneInput.setEnabled(false);
                    formViews.phoneInput.setFocusableInTouchMode(false);
                    formViews.userLayout.setVisibility(View.GONE);
                    prescriptionMode = data.getStringExtra("daisanFang");
                    if (!TextUtils.isEmpty(prescriptionMode)) {
                        // Follow-up modes hide the history entry point.
                        if (prescriptionMode.equals("复诊") || prescriptionMode.equals("复诊不带处方")) {
                            formViews.historicalVisitLayout.setVisibility(View.GONE);
                        }
                    }
                    orderData = (ClassicalOrderResponse.DataBean) getIntent()
                            .getSerializableExtra("updatePrescriptionSec");
                    // Any voucher on the reloaded order is cleared, with id and amount set to 0,
                    // before it is shown.
                    if (orderData != null && orderData.getVoucher() != null) {
                        orderData.setVoucher(null);
                        orderData.setVoucherId(0);
                        orderData.setVoucherMoney(0);
                    }
                    applyOrderData(orderData);
                }
            }
        }
    }

    @Override
    public void onSetSex(View v) {
        showGenderDialog();
    }

    @Override
    public void onSetAge(View v) {
        showMonthAgeDialog();
    }

    @Override
    public void onSelectUserViewClick(View v) {
        // With no status nothing happens; an unverified doctor gets only the auth check, and
        // everyone else opens account selection, whose result returns as request 15.
        DoctorStatus status = MainActivity.doctorInfo.getStatusX();
        if (status != null) {
            if ("未认证".equals(status.getChName())) {
                if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                    return;
                }
            } else {
                intent.setClass(mContext, AccountSelectActivity.class);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("name", formViews.nameInput.getText().toString().trim());
                startActivityForResult(intent, 15);
            }
        }
    }

    // =========================================================================
    //  就诊·治疗+随访
    // =========================================================================

    @Override
    public void onHistoricalVisitMore(View v) {
        // The result returns as request 10010 and reloads an order from history.
        intent.setClass(mContext, HistoricalVisitActivity.class);
        intent.putExtra("memberNo", memberNo);
        intent.putExtra("kind", kind);
        intent.putExtra("memberName", formViews.nameInput.getText().toString().trim());
        startActivityForResult(intent, 10010);
    }

    // =========================================================================
    //  就诊·辨证过程+复诊评估
    // =========================================================================

    @Override
    public void onAddDiagnosis(View v) {
        // The delete icon doubles as state: visible means an eye image is set, so a tap previews
        // it instead of picking a new one.
        if (classicalView.diagnosisDeleteImage.getVisibility() == View.VISIBLE) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(eyeImgPath);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", strings);
            startActivity(intent);
        } else {
            pickTarget = 1;
            showChoosePicDialog();
        }
    }

    @Override
    public void onDelAddDiagnosis(View v) {
        eyeImgPath = "";
        classicalView.diagnosisImage.setImageResource(R.mipmap.upload_pic);
        classicalView.eyeName.setText("");
        classicalView.eyeCount.setText("(0/1)");
        classicalView.diagnosisDeleteImage.setVisibility(View.GONE);
        sickState.setEyeImg("");
    }

    @Override
    public void onAddTongue(View v) {
        // Same rule as the eye image: a visible delete icon means a tongue image is set.
        if (classicalView.tongueDeleteImage.getVisibility() == View.VISIBLE) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(tongueImgPath);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", strings);
            startActivity(intent);
        } else {
            pickTarget = 2;
            showChoosePicDialog();
        }
    }

    @Override
    public void onDelAddTongue(View v) {
        tongueImgPath = "";
        classicalView.tongueImage.setImageResource(R.mipmap.upload_pic);
        classicalView.tongueCount.setText("(0/1)");
        classicalView.tongueDeleteImage.setVisibility(View.GONE);
        sickState.setTongueImg("");
    }

    @Override
    public void onDiagnosisSketchMap(View v) {
        intent.setClass(mContext, PhotoInstanceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right) {
            // The keep button is wired to onConfirm and only closes; the clear button is wired to
            // onCancel and resets the form.
            DialogUtils.showAlertDialog(mContext, "是否清空已填信息", "不清空", "清空",
                    new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            resetForm();
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and saves the order before closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyboardUtils.hideCurrentKeyboard(this);
            saveOrder();
            finish();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        dialogHelper.handleRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is cleared first so an edit still in progress in the list is committed before the
        // order is saved.
        if (bindingHolder.recyclerPrescription != null) {
            bindingHolder.recyclerPrescription.clearFocus();
        }
        // The order is saved on every resume, on back and on instance-state save, so a draft
        // survives leaving the screen.
        saveOrder();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveOrder();
    }
}
