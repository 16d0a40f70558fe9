package com.misarel.android.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.ActivityStack;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This screen builds a prescription order. It collects patient data, the medical record, herbs and
 * follow-up settings, and keeps the choices in orderData and sickState.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private TextView clearButton, ageView;

    private PatientFormViews formViews; // 病患信息区域
    private PrescriptionView bindingHolder;
    private PrescriptionPanel adviceViews;
    private FollowUpFormView detailViews;
    private MedicalRecordViews classicalView;

    private String extraText = "", workNo, memberNo, patientAge, patientGender, caseNo, patientRemark, height;
    private Integer inquiryId;
    private int ageMonth, teacherPercent;

    private String teacherNo, answer;
    private boolean teacherAssigned;

    private List<String> teacherNames = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;

    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();

    private List<String> actionLabels = new ArrayList<>();

    private List<MedicinalTypeItem> firstGroupItems, bloodSyndromes, exteriorSyndromes;
    private List<String> imageUrls = new ArrayList<>();

    private List<String> firstSelectedIds, secondSelectedIds, thirdSelectedIds;

    private Intent intent = new Intent();
    private TeacherPopupWindow loadingDialog;
    private PermissionHelper dialogHelper;

    private TeacherBeanResponse teacherBean;

    private float discountRate;

    private boolean isSplit = false;

    private EditablePictureAdapter tagAdapter; // 拍照 + 示例
    private PrescriptionListAdapter prescriptionAdapter2;

    private MedicinalTypeAdapter firstGroupAdapter, exteriorAdapter, bloodAdapter;

    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap = new HashMap<>(); // 药味类型映射

    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>(), selectedVouchers = new ArrayList<>();

    private NestedScrollView scrollView;

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private UserInquiryDetailsRes.DataBean inquiryDetails;
    private String eyeImgPath = "", tongueImgPath = "";

    @Override
    protected void doGetErrorData(String s) {
        super.doGetErrorData(s);
        ToastUtils2.show(s);
    }

    @Override
    public void onRootIdeaClick(TextView textView) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(sickState.getThinkWay())) {
            // The extra is always present, with an empty string when there is no thinking text.
            // The result returns under request code 101010.
            intent.putExtra("rootidea", sickState.getThinkWay());
        } else {
            intent.putExtra("rootidea", "");
        }
        intent.setClass(this, RootIdeaActivity.class);
        startActivityForResult(intent, 101010);
    }

    @Override
    public void onNotShowMedicineClick(TextView textView) {
        List<String> items = new ArrayList<>();
        items.add("药材名、克数均可见");
        items.add("药材名可见、克数不可见");
        items.add("药材名、克数均不可见");
        DialogUtils.showBottomContentDialog(this, "服务费", items, new DialogUtils.ItemSelectListener() {
            @Override
            public void onItemSelect(Dialog dialog, int position) {

            }

            @Override
            public void onConfirmSelect(Dialog dialog, String value) {
                textView.setText(value);
                // isPublic codes are "1" for name and weight visible, "2" for name only, and "3"
                // for neither. A label that matches none leaves the previous value.
                if ("药材名、克数均可见".equals(value)) {
                    orderData.setIsPublic("1");
                } else if ("药材名可见、克数不可见".equals(value)) {
                    orderData.setIsPublic("2");
                } else if ("药材名、克数均不可见".equals(value)) {
                    orderData.setIsPublic("3");
                }
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    // 泡药标识
    @Override
    public void onYaoChecked(AppCompatCheckBox checkBox, boolean isChecked) {
        // The two soak checkboxes are kept mutually exclusive, and the choice is stored under the
        // preference key "thefoaming_drug".
        if (isChecked) {
            orderData.setSoakFlag("y");
            detailViews.yesYaoCheckBox.setChecked(true);
            detailViews.noYaoCheckBox.setChecked(false);
            PreferenceHelper.putPreference(this, "thefoaming_drug", "y");
        } else {
            orderData.setSoakFlag("n");
            detailViews.yesYaoCheckBox.setChecked(false);
            detailViews.noYaoCheckBox.setChecked(true);
            PreferenceHelper.putPreference(this, "thefoaming_drug", "n");
        }
    }

    // 选择分包数
    @Override
    public void onPartitionTextClick(TextView textView) {
        DialogUtils.showBottomContentDialog(this, "服务费", imageUrls, new DialogUtils.ItemSelectListener() {
            @Override
            public void onItemSelect(Dialog dialog, int position) { }

            @Override
            public void onConfirmSelect(Dialog dialog, String value) {
                textView.setText(value);
                // Picking a count always turns the split on, even if it was off.
                isSplit = true;
                detailViews.partitionCheckBox.setChecked(true);
                orderData.setSplitFlag("y");
                // The split count comes from the first character of the chosen label, so only
                // counts 1 to 9 fit. A label starting "3" sets splitNum to 3, and a label that
                // does not start with a digit throws NumberFormatException.
                orderData.setSplitNum(Integer.parseInt(value.substring(0, 1)));
                dialog.dismiss();
            }

            @Override
            public void onDismiss() { }
        });
    }

    @Override
    public void onPartitionChecked(AppCompatCheckBox checkBox) {
        // Toggling follows isSplit rather than the checkbox state. Turning the split off also
        // resets splitNum to 0 and clears the chosen count text.
        if (!isSplit) {
            isSplit = true;
            checkBox.setChecked(true);
            orderData.setSplitFlag("y");
        } else {
            isSplit = false;
            checkBox.setChecked(false);
            orderData.setSplitFlag("n");
            orderData.setSplitNum(0);
            detailViews.followUpPartitionText.setText("");
        }
    }

    @Override
    public void onFollowUpListChecked(AppCompatCheckBox checkBox, EditText editText) {

        // Unchecking clears the entered text. Checking leaves the text as it is.
        if (checkBox.isChecked()) {
            checkBox.setChecked(true);
        } else {
            editText.setText("");
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onFollowUpListTextChanged(EditText editText) {
        // Each call adds another watcher to the same EditText, so calling this twice runs the
        // logic twice on every edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher does nothing when the signed-in doctor is the order's teacher, so
                // the checkbox stays as it is.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo()))
                    return;
                // Typing "0" clears the field. That setText("") runs this watcher again with empty
                // text, which then unchecks followUpListCheckBox.
                if ("0".equals(editable.toString())) {
                    editText.setText("");
                    return;
                }
                if (!editable.toString().equals("")) {
                    detailViews.followUpListCheckBox.setChecked(true);
                } else {
                    detailViews.followUpListCheckBox.setChecked(false);
                }
            }
        });
    }

    /**
     * 填充问诊单数据
     */
    public void fillInquiryDetails() {

        // An inquiry with status "N" is not copied into the form. status must be non-null whenever
        // inquiryDetails is set.
        if (inquiryDetails != null && inquiryDetails.status.equals("N")) return;

        if (caseNo == null) return;

        try {

            // Items are matched by name and only ever selected here. Items that are already
            // selected stay selected.
            if (firstSelectedIds.size() > 0) {
                for (String sy : firstSelectedIds) {
                    for (MedicinalTypeItem item : firstGroupItems) {
                        if (sy.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                firstGroupAdapter.notifyDataSetChanged();
            }

            if (secondSelectedIds.size() > 0) {
                for (String sy : secondSelectedIds) {
                    for (MedicinalTypeItem item : bloodSyndromes) {
                        if (sy.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                bloodAdapter.notifyDataSetChanged();
            }

            if (thirdSelectedIds.size() > 0) {
                for (String sy : thirdSelectedIds) {
                    for (MedicinalTypeItem item : exteriorSyndromes) {
                        if (sy.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                exteriorAdapter.notifyDataSetChanged();
            }

            // 填充病历数据
            formViews.heightInput.setText(height);
            formViews.weightInput.setText(patientAge);
            formViews.pastSickInput.setText(patientGender);
            orderData.setInquiryId(inquiryId);
            classicalView.zhusuInput.setText(caseNo);
            formViews.allergyInput.setText(patientRemark);

            // 添加拍照
            if (!TextUtils.isEmpty(extraText)) {
                try {
                    try {
                        // The list is cleared first so that filling the form again does not
                        // duplicate entries.
                        if (actionLabels != null && actionLabels.size() > 0) {
                            actionLabels.clear();
                        }
                        // extraText is a comma-separated list of image paths. "a,b,c" gives 3
                        // entries and the label "(3/8)", then "添加" and "示例" are appended, for 5
                        // entries. "添加" is left out once 8 images exist, and "示例" is always last.
                        actionLabels.addAll(Arrays.asList(extraText.split(",")));
                        classicalView.pictureCount.setText("(" + actionLabels.size() + "/8)");
                        if (actionLabels.size() != 8) {
                            actionLabels.add("添加");
                        }
                        actionLabels.add("示例");
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                    formViews.userLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    actionLabels.add(extraText);
                }
                tagAdapter.notifyDataSetChanged();
            }

            // 添加舌苔和眼苔
            if (inquiryDetails != null) {
                if (!TextUtils.isEmpty(inquiryDetails.eyelidImg)) {
                    MedicineUtils.loadImageWithPlaceholder(classicalView.diagnosisImage, inquiryDetails.eyelidImg);
                    classicalView.eyeCount.setText("(1/1)");
                    classicalView.diagnosisDeleteImage.setVisibility(View.VISIBLE);
                    // The image paths are kept in both the fields and sickState, so the order
                    // carries the inquiry's eyelid and tongue images.
                    eyeImgPath = inquiryDetails.eyelidImg;
                    sickState.setEyeImg(eyeImgPath);
                }
                if (!TextUtils.isEmpty(inquiryDetails.tongueImg)) {
                    tongueImgPath = inquiryDetails.tongueImg;
                    MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, tongueImgPath);
                    classicalView.tongueCount.setText("(1/1)");
                    classicalView.tongueDeleteImage.setVisibility(View.VISIBLE);
                    sickState.setTongueImg(tongueImgPath);
                }
            }

            // 患者身份信息以及手机号
            if (inquiryDetails != null
                    && (!TextUtils.isEmpty(inquiryDetails.menberNo) || !TextUtils.isEmpty(inquiryDetails.mobileNo))) {
                memberNo = inquiryDetails.menberNo;
                formViews.phoneInput.setText(inquiryDetails.mobileNo);
                findPatient(inquiryDetails.mobileNo);
            }

            if (!TextUtils.isEmpty(answer)) {
                orderData.setAnswer(answer);
                showInquiryAnswer(answer);
            } else {
                classicalView.presentPartyInquiryLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception, such as a null selection list or adapter, stops the rest of the fill.
            // It is only logged, so later fields stay empty.
            Logger.info("wwwwww", "问诊单" + e.getMessage());
        }

    }

    /**
     *  到老师收益说明 跳转到余额明细
     */
    @Override
    public void getTeacherIncomeDescription(View v) {
        intent.setClass(mContext, MoneyDetailActivity.class);
        intent.putExtra("teacher", "teacher");
        startActivity(intent);
    }

    @Override
    protected void initView() {
        ageView = findViewById(R.id.tv_toolbar_title);
        clearButton = findViewById(R.id.tv_toolbar_right);
        scrollView = findViewById(R.id.nested_scroll_view);
        
        formViews = new PatientFormViews(this);
        formViews.findViews();
        
        classicalView = new MedicalRecordViews(this);
        classicalView.findViews();

        bindingHolder =new PrescriptionView(this);
        bindingHolder.bindViews();
        
        detailViews = new FollowUpFormView(this);
        detailViews.bindViews();
        
        adviceViews = new PrescriptionPanel(this);
        adviceViews.findViews(); 

        // The helper views must be bound before initData and setupListeners use their fields.
        applyTextScale();
        initData();
        setupListeners();
    }

    public void onPrescriptionSubmitted() {
        try {
            clearSavedData();
            ToastUtils2.show("处方提交成功");
            // The shared intent field still holds extras put by earlier uses, such as "teacher" or
            // "userType".
            intent.setClass(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.MAIN");
            mContext.sendBroadcast(intent2);
            finish();
            // Only MainActivity and OrderListActivity stay on the stack. Any exception in this
            // sequence is swallowed.
            ActivityStack.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {}
    }

    @Override
    public void onAccountViewClick(View v) {
        intent.setClass(this, UserActivity.class);
        intent.putExtra("userType", "第三方饮片");
        startActivityForResult(intent, 9665);
    }

    @Override
    public void onFollowUpTeacherTextClick(TextView textView) {

        // 不允许编辑老师
        if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
            return;
        }

        if (teacherNames != null && teacherNames.size() == 0) {
            return;
        }

        // When an existing prescription is edited, an already assigned teacher stays fixed.
        if ("修改处方".equals(getIntent().getStringExtra("prescription")) && !TextUtils.isEmpty(orderData.getTeacherName())) {
            return;
        }

        // 老师数据
        List<String> data = new ArrayList<>();
        // The popup gets its own copy, so later changes to teacherNames do not alter the list it
        // shows.
        data.clear();
        data.addAll(teacherNames);

        if (loadingDialog == null) {
            loadingDialog = new TeacherPopupWindow(mContext, data, 1);
            loadingDialog.showAsDropDown(textView, 0, -10);
        } else {
            // A second tap while the popup is showing closes it. The first show uses a -10
            // vertical offset and later shows use 0.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.showAsDropDown(textView, 0, 0);
                loadingDialog.updateData(data, textView, 1);
            }
        }

        // 弹窗回调：分页数据 & 添加老师
        loadingDialog.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
            @Override
            public void onPageRequest(int page) {
                // The requested page number is not passed on. loadTeachers decides what to fetch.
                loadTeachers();
            }

            @Override
            public void onItemSelected(String name, int position, int flag) {

                if (flag == 1) {
                    teacherAssigned = true;

                    detailViews.followUpTeacherCheckBox.setChecked(true);
                    textView.setText(name);
                    classicalView.imageHint.setVisibility(View.VISIBLE);
                    classicalView.zhusuHint.setVisibility(View.VISIBLE);
                    adviceViews.commitPrescription.setText("发给老师");
                    detailViews.followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                    // The position indexes teacherBean's rows, so teacherNames must hold those
                    // rows in the same order. A mismatch picks the wrong teacherNo or throws.
                    teacherNo = teacherBean.getData().getRows().get(position).getTeacherNo();
                    // The default teacher share is 10, written to the edit field, the order and
                    // teacherPercent together so all three agree.
                    detailViews.followUpTeacherEarningsEdit.setText("10");
                    orderData.setTeacherName(name);
                    orderData.setTeacherPercent(10);
                    teacherPercent = 10;
                } else if (flag == 2) {
                    // Flag 2 returns an earnings value instead of a teacher name.
                    detailViews.followUpTeacherEarningsEdit.setText(name);
                }
            }
        });
    }
}
