package com.misarel.android.view;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.ServiceSelectDialog;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import id.zelory.compressor.Compressor;

public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener,
        MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener,
        FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;


    private int minAudioWidth;
    private TeacherPopupWindow loadingDialog;
    private SelectMenuPopup dropDownPopup;
    private boolean keyboardDismissed;



    /**
     * Paths of the uploaded eye and tongue images, kept in step with sickState.
     */
    private String eyeImgPath = "",tongueImgPath = "";
    private float herbTotal;
    /**
     * Position of the file in selectedMedia currently being uploaded. Also the insertion point in
     * actionLabels.
     */
    private int mediaIndex;
    private boolean inquiryPending;
    private String memberNo;
    private PrescriptionListAdapter prescriptionAdapter2;
    private EditablePictureAdapter tagAdapter;
    private List<String> actionLabels = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> dirtyIds = new ArrayList<>();
    private PermissionHelper helper;
    private String kind;
    private ServiceSelectDialog serviceSelectDialog;

    private String caseNo;

    private String patientRemark;
    private String extraText = "";
    private Integer inquiryId;

    private List<String> thirdSelectedIds;
    private List<String> firstSelectedIds;
    private List<String> secondSelectedIds;
    private String answer;
    private String height;
    private String patientAge;
    private String channel;
    private String patientGender;
    private UserInquiryDetailsRes.DataBean inquiryDetails;
    private Intent intent=new Intent();
    private String medicinalType;
    private String adviceVoice = "";
    private boolean classics;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * 1 means eye image, 2 means tongue image, and any other value means the picture list, for the
     * next upload result.
     */
    private int pickTarget = 0;
    private int counter = 0;

    private PatientFormViews formViews;
    private MedicalRecordViews classicalView;
    private PrescriptionView bindingHolder;
    private PrescriptionPanel adviceViews;
    private FollowUpFormView detailViews;







    /**
     * Sized to match the percent options in dirtyIds whenever they are built.
     */
    private int[] herbWeights;


    private SelectDialog showDialog(SelectDialog.OnItemSelectListener onItemSelectListener, List<String> imgList) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, onItemSelectListener, imgList);
        // The dialog is not shown while the activity is finishing, but it is still returned.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void showChoosePicDialog() {
        List<String> imgList = new ArrayList<>();
        imgList.add("拍照");
        imgList.add("相册");
        //拍照、相册、从咨询导入
        if (!TextUtils.isEmpty(formViews.phoneInput.getText().toString()) && formViews.phoneInput.getText().toString().length() >= 8) {
            imgList.add("从咨询导入");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mediaIndex =0;
                        getCameraPermissions(helper);
                        break;
                    // The previous album selection is cleared, and mediaIndex restarts at 0 so the
                    // upload chain begins with the first newly picked file.
                    case 1:
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        mediaIndex = 0;
                        getWritePermissions(helper);
                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, imgList);
    }

    private void fillPrescriptionMedicine(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean,
                                          Map<Integer, List<GetAllMedicineResponse.DataBean>> mapMedicine) {
        List<GetAllMedicineResponse.DataBean> medicineList = mapMedicine.get(listBean.getId());
        // A missing or empty match list marks the item with setSetColor(true). In that case none
        // of the medicine fields are copied.
        if (medicineList == null || medicineList.isEmpty()) {
            listBean.setSetColor(true);
        }else {
            GetAllMedicineResponse.DataBean dataBean = findMatchedMedicine(listBean, medicineList);
            listBean.setOverQuatity(dataBean.getOverquatity());
            listBean.setKind(dataBean.getKind());
            listBean.setPrice(dataBean.getPrice());
            listBean.setOverTip(dataBean.getOverTip());
            listBean.setMedicineName(dataBean.getName());
            listBean.setRatio(dataBean.getRatio());
            listBean.setUnit(dataBean.getUnit());
            listBean.setChangeRatio(dataBean.getChangeRatio());
            // A handle already set on the item is kept. The medicine's handle fills it only when
            // it is null.
            if (listBean.getHandle()==null) {
                listBean.setHandle(dataBean.getHandle());
            }
            listBean.setSetColor(false);
            listBean.setReverseIds(dataBean.getReverseIds());
        }

    }

    private void setupPercentOptions() {
        // The cap depends on the order. Self orders use the granules cap or the prescription cap,
        // and direct orders use the direct cap. All other orders use the granules cap when the
        // intent kind is "granules" and the third cap otherwise. Granules orders always hide the
        // add-prescription layout.
        if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
            if ("granules".equals(kind)) {
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    // Builds the percent choices in steps of 5 from 0% up to the doctor's cap,
                    // inclusive. A cap of 20 gives 0%, 5%, 10%, 15%, 20%, and herbWeights gets
                    // length 5. A cap of 12 stops at 10%. The list is built only while dirtyIds is
                    // empty, so the first branch that runs fixes the choices.
                    for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 5) {
                        dirtyIds.add(i+"%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
            }else {
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i += 5) {
                        dirtyIds.add(i + "%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                if ("修改处方".equals(getIntent().getStringExtra("prescription"))){
                    // When an existing prescription is being modified and the current doctor is
                    // the order's teacher, no further prescription can be added.
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    }else {
                        bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                }
            }
            detailViews.voucherLayout.setVisibility(View.VISIBLE);
            adviceViews.voucherLayout.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)) {
            if (dirtyIds!=null&&dirtyIds.size()==0)
            {
                for (int i = 0; i <= MainActivity.doctorInfo.getDirectPercent(); i += 5) {
                    dirtyIds.add(i+"%");
                }
                herbWeights = new int[dirtyIds.size()];
                // In the direct branch, add-prescription visibility is set only on the call that
                // first builds the percent list. Later calls leave it as it is.
                if ("修改处方".equals(getIntent().getStringExtra("prescription"))){
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    } else {
                        bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            adviceViews.voucherLayout.setVisibility(View.VISIBLE);
        } else {

            if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))&&"granules".equals(getIntent().getStringExtra("kind"))){
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 5) {
                        dirtyIds.add(i+"%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
            }else {
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i += 5) {
                        dirtyIds.add(i+"%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                // If the prescription is not being modified, this branch leaves add-prescription
                // visibility unchanged.
                if ("修改处方".equals(getIntent().getStringExtra("prescription"))){
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    }else {
                        bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setInquiryDetails(String caseNo, String patientRemark, String extraText, Integer inquiryId,
                                   List<String> firstSelectedIds, List<String> thirdSelectedIds,
                                   List<String> secondSelectedIds, String answer, String height, String patientAge,
                                   String patientGender, UserInquiryDetailsRes.DataBean inquiryDetailsRes) {
        // The lists and the details object are stored as passed, so later changes by the caller
        // are visible here.
        this.caseNo = caseNo;
        this.patientRemark = patientRemark;
        this.extraText = extraText;
        this.inquiryId = inquiryId;
        this.thirdSelectedIds = thirdSelectedIds;
        this.firstSelectedIds = firstSelectedIds;
        this.secondSelectedIds = secondSelectedIds;
        this.answer = answer;
        this.height = height;
        this.patientAge = patientAge;
        this.patientGender = patientGender;
        this.inquiryDetails = inquiryDetailsRes;
    }

    private void fillInquiryPatientInfo(PatientInfEntity patientResBody) {
        // A patient found through an inquiry has already paid the inquiry price. The fee is fixed
        // at that amount, made non-editable and shown struck through.
        if ("inquiry".equals(patientResBody.getChannelType())) {
            //从问诊搜索到的按问诊金额支付
            inquiryPending = true;
            detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(patientResBody.getInquiryPrice()));
            detailViews.diagnosisMoneyEdit.setFocusable(false);
            detailViews.diagnosisMoneyEdit.setFocusableInTouchMode(false);
            orderData.setInquiryNo(patientResBody.getInquiryNo());
            orderData.setInquiryPrice(patientResBody.getInquiryPrice());
            orderData.setChannelType("inquiry");
            detailViews.diagnosisMoneyTitleText.setText("已 交 诊 金");
            adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
            adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.black9));
            adviceViews.diagnosisType.setText("已交诊金");
        } else {
            inquiryPending = false;
            // For any other channel the inquiry number is cleared, so the order never carries a
            // stale one.
            orderData.setInquiryNo("");
            adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);//正常
            adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
            detailViews.diagnosisMoneyTitleText.setText("补 充 诊 金");
            adviceViews.diagnosisType.setText("补充诊金");
        }
        memberNo = (patientResBody.getMemberNo());
        orderData.setMemberNo(memberNo);
        if (!TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText(patientResBody.getPhone());
        }
        if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
            // For a patient with a unionId, the name is shown only when isSet is "y". Otherwise
            // the name field is blanked.
            if (!TextUtils.isEmpty(patientResBody.getIsSet()) && "y".equals(patientResBody.getIsSet())) {
                formViews.nameInput.setText(patientResBody.getName());
            } else {
                formViews.nameInput.setText("");
            }
        } else {
            formViews.nameInput.setText(patientResBody.getName());
        }
        // Without a phone, the order is flagged to fetch user info. The phone row is hidden only
        // for a patient with a unionId. With a phone, findPatient looks the number up.
        if (TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText("");
            orderData.setGetUserInfo(true);
            if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
        } else {
            formViews.phoneLayout.setVisibility(View.VISIBLE);
            findPatient(patientResBody.getPhone());
        }
        if (patientResBody.getSex() != null) {
            formViews.sexInput.setText(patientResBody.getSex().getChName());
        }
        // An ageMonth of 0 leaves the age blank in years. Up to 24 it is shown in months. Above
        // that it is shown in years rounded up: 30 months gives 3, and 36 months gives 3.
        if (patientResBody.getAgeMonth() == 0) {
            formViews.ageType.setText("岁");
            formViews.ageInput.setText("");
        } else if (patientResBody.getAgeMonth()<=24){
            formViews.ageType.setText("月");
            formViews.ageInput.setText(patientResBody.getAgeMonth()+"");
        }else{
            formViews.ageType.setText("岁");
            if (patientResBody.getAgeMonth()%12==0){
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12)+"");
            }else {
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12+1)+"");
            }
        }
        // Unlike fillPatientInfo, empty height, weight, past illness or allergy values do not
        // clear what is already in the form.
        if (!TextUtils.isEmpty(patientResBody.getHeight())) {
            formViews.heightInput.setText(patientResBody.getHeight());
        }
        if (!TextUtils.isEmpty(patientResBody.getWeight())) {
            formViews.weightInput.setText(patientResBody.getWeight());
        }
        if (!TextUtils.isEmpty(patientResBody.getPastSick()))
        {
            formViews.pastSickInput.setText(patientResBody.getPastSick());
        }
        if (!TextUtils.isEmpty(patientResBody.getAllergic()))
        {
            formViews.allergyInput.setText(patientResBody.getAllergic());
        }
        if (!TextUtils.isEmpty(memberNo)) {
            formViews.userLayout.setVisibility(View.VISIBLE);
        } else {
            formViews.userLayout.setVisibility(View.GONE);
        }
    }

    private void fillPatientInfo(PatientInfEntity patientResBody) {
        if (patientResBody == null) {
            return;
        }
        memberNo = (patientResBody.getMemberNo());
        orderData.setMemberNo(memberNo);
        if (!TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText(patientResBody.getPhone());
        }
        if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
            if (!TextUtils.isEmpty(patientResBody.getIsSet()) && "y".equals(patientResBody.getIsSet())) {
                formViews.nameInput.setText(patientResBody.getName());
            } else {
                formViews.nameInput.setText("");
            }
        } else {
            formViews.nameInput.setText(patientResBody.getName());
        }
        if (TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText("");
            orderData.setGetUserInfo(true);
            if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
            //是否关注了公共号
            if (patientResBody.getSubscribe() == 0) {
                channel = "wechat";
                orderData.setRecordKind("wechat");
                adviceViews.commitPrescription.setText("点击分享微信好友");
            } else {
                channel = "Show";
                orderData.setRecordKind("");
                adviceViews.commitPrescription.setText("提交");
            }
        } else {
            channel = "Show";
            adviceViews.commitPrescription.setText("提交");
            formViews.phoneLayout.setVisibility(View.VISIBLE);
        }
        if (patientResBody.getSex() != null) {
            formViews.sexInput.setText(patientResBody.getSex().getChName());
        }
        if (patientResBody.getAgeMonth() == 0) {
            formViews.ageType.setText("岁");
            formViews.ageInput.setText("");
        } else if (patientResBody.getAgeMonth()<=24){
            formViews.ageType.setText("月");
            formViews.ageInput.setText(patientResBody.getAgeMonth()+"");
        }else{
            formViews.ageType.setText("岁");
            if (patientResBody.getAgeMonth()%12==0){
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12)+"");
            }else {
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12+1)+"");
            }
        }
        // Empty values clear the inputs here, so nothing from a previously selected patient
        // remains.
        if (!TextUtils.isEmpty(patientResBody.getHeight())) {
            formViews.heightInput.setText(patientResBody.getHeight());
        } else {
            formViews.heightInput.setText("");
        }
        if (!TextUtils.isEmpty(patientResBody.getWeight())) {
            formViews.weightInput.setText(patientResBody.getWeight());
        } else {
            formViews.weightInput.setText("");
        }
        if (!TextUtils.isEmpty(memberNo)) {
            formViews.userLayout.setVisibility(View.VISIBLE);
        } else {
            formViews.userLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(patientResBody.getAllergic())){
            formViews.allergyInput.setText(patientResBody.getAllergic());
        }else {
            formViews.allergyInput.setText("");
        }
        if (!TextUtils.isEmpty(patientResBody.getPastSick())){
            formViews.pastSickInput.setText(patientResBody.getPastSick());
        }else {
            formViews.pastSickInput.setText("");
        }
        // Runs after memberNo and the form fields are set.
        loadLastTow();
    }

    /**
     * 显示不同剂量的对话框
     */

    private void showBhoneyDoseDialog(int x) {
        List<String> imgList = new ArrayList<>();
        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                // Dose options come from the comma-separated doseItem of every bhoney kind, in
                // kind order. Each chosen option goes through Integer.parseInt, so an item that is
                // not a plain integer (such as " 9" with a space) throws NumberFormatException.
                if (MedicinalType.bhoney == prescriptionKinds.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                    String[] s =prescriptionKinds.get(i).getDoseItem().split(",");
                    imgList.addAll(Arrays.asList(s));
                }
            }
        }
        // Falls back to 6, 9 and 12 when no kind supplies options.
        if (imgList.size()==0) {
            imgList.add("6");
            imgList.add("9");
            imgList.add("12");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(position)));
                        // The refresh is posted to the RecyclerView rather than run directly
                        // inside the dialog callback.
                        bindingHolder.recyclerPrescription.post(new Runnable() {
                            @Override
                            public void run() {
                                prescriptionAdapter2.notifyDataSetChanged();
                            }
                        });
            }
        }, imgList);

    }

    private void showLiquidDoseDialog(int x) {
        List<String> imgList = new ArrayList<>();
        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                if (MedicinalType.liquid == prescriptionKinds.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                    String[] s =prescriptionKinds.get(i).getDoseItem().split(",");
                    imgList.addAll(Arrays.asList(s));
                }
            }
        }
        // Falls back to 50, 100, 150 and 200 when no kind supplies liquid options.
        if (imgList.size()==0) {
            imgList.add("50");
            imgList.add("100");
            imgList.add("150");
            imgList.add("200");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first four options are handled. Choosing a fifth or later option leaves
                // the dose unchanged but still refreshes the list.
                switch (position) {
                    case 0:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(0)));
                        break;
                    case 1:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(1)));
                        break;
                    case 2:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(2)));
                        break;
                    case 3:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(3)));
                        break;
                }
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });

            }
        }, imgList);

    }


    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse bean) {
        // The value of adviceVoice decides how every upload result is read. While it is empty,
        // results are treated as pictures. Once it holds text, any later result replaces it as the
        // voice address, and no picture state is touched.
        if (TextUtils.isEmpty(adviceVoice)){
        // A pickTarget of 1 fills the single eye image and 2 fills the single tongue image. Any
        // other value adds to the picture list.
        if (pickTarget == 1) {
            if (bean.getData() != null && !TextUtils.isEmpty(bean.getData())) {
                MedicineUtils.loadImageWithPlaceholder(classicalView.diagnosisImage, bean.getData());
                classicalView.eyeCount.setText("(1/1)");
                classicalView.diagnosisDeleteImage.setVisibility(View.VISIBLE);
                sickState.setEyeImg(bean.getData());
                eyeImgPath = bean.getData();
            }
        } else if (pickTarget == 2) {
            if (bean.getData() != null && !TextUtils.isEmpty(bean.getData())) {
                tongueImgPath = bean.getData();
                MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, bean.getData());
                classicalView.tongueCount.setText("(1/1)");
                classicalView.tongueDeleteImage.setVisibility(View.VISIBLE);
                sickState.setTongueImg(bean.getData());
            }
        } else {
            // Several pictures are uploaded one at a time. Each success stores its address at
            // mediaIndex and then starts the upload of the next selected file, so this callback
            // drives the whole chain.
            if (!TextUtils.isEmpty(bean.getData())) {
                actionLabels.add(mediaIndex, bean.getData());
                classicalView.pictureCount.setVisibility(View.VISIBLE);
                // The list holds two non-picture entries besides the pictures, one of them "添加".
                // The eighth picture brings the size to 10. "添加" is then removed, leaving 9
                // entries, and the count shows 9 - 1 = "(8/8)". Below that the count is size - 2,
                // so 5 entries show "(3/8)".
                if (actionLabels.size() == 10) {
                    actionLabels.remove("添加");
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 1) + "/8)");
                } else {
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 2) + "/8)");
                }
                mediaIndex++;
                // After the last selected file has been uploaded, the adapter is refreshed once
                // and the chain stops.
                if (mediaIndex > selectedMedia.size() - 1) {
                    tagAdapter.notifyDataSetChanged();
                    return;
                }
                String path = "";
                try {
                    // From Android Q on, the picked path is parsed as a content Uri, and the file
                    // path is read from the DATA column of the first cursor row. Earlier versions
                    // use the path as a file path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = Uri.parse(selectedMedia.get(mediaIndex).getPath());
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                        int actualImageColumnIndex = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualImageCursor.moveToFirst();
                        path = actualImageCursor.getString(actualImageColumnIndex);
                        File file = new File(path);
                        // Every file is compressed before it is uploaded. If an IOException
                        // occurs, it is only printed, no further upload is started, and the
                        // remaining selected files are not sent.
                        File fileCompress = new Compressor(mContext).compressToFile(file);
                        uploadFile("https://app.herbal.example:8443/api/file/upload", fileCompress);
                    } else {
                        File file = new File(selectedMedia.get(mediaIndex).getPath());
                        File fileCompress = new Compressor(mContext).compressToFile(file);
                        uploadFile("https://app.herbal.example:8443/api/file/upload", fileCompress);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        } else {
            if (!TextUtils.isEmpty(bean.getData())) {
                adviceVoice = bean.getData();
            }
        }

    }

    public void dismissPopupWindows() {
        if (dropDownPopup != null) {
            // Resets keyboardDismissed whenever the drop-down popup exists.
            keyboardDismissed = false;
            dropDownPopup.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void OnCommitCirculate(View v) {
        // Marks the order as classical ("l") before confirmation. An empty fee is shown as "0元."
        // in the policy dialog.
        classics = true;
        orderData.setIsClassics("l");
        String money = detailViews.diagnosisMoneyEdit.getText().toString().trim();
        DialogUtils.showPolicyDialog(RootpageActivity.this, (TextUtils.isEmpty(money)?"0":money)+"元.", new DialogUtils.ConfirmDismissListener() {
            @Override
            public void onConfirm(Dialog dialog) {

                // The form is collected before the dialog is dismissed.
                collectOrderForm();
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 提交处方
     */
    @Override
    public void OnCommitPrescription(View view) {
        classics = false;
        KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
        // Stops here when authentication blocks the doctor. An empty stored role passes this
        // check, and any other role must be "doctor" or "selfd".
        if (AuthUtils.isAuthBlocked(MainActivity.doctorInfo, this)) return;
        String userRole = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
        if (!TextUtils.isEmpty(userRole) && !"doctor".equals(userRole) && !"selfd".equals(userRole)) {
            ToastUtils2.showToast(getString(R.string.title_not_Authentication));
            return;
        }
        collectOrderForm();
    }

    /**
     * 跳转到费用明细
     */
    @Override
    public void OnMoneyDetail(View view) {
        // The same Intent field is reused on every call, so extras from earlier calls stay on it.
        // The teacher extra is always sent blank.
        intent.putExtra("medicinePrice",herbTotal);
        intent.putExtra("serviceMoneyNum",counter);
        intent.putExtra("teacher","");
        intent.setClass(mContext, MoneyDetailActivity.class);
        startActivity(intent);
    }

}
