package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for filling in a granule ("颗粒剂") prescription order: patient details, photos,
 * consultation fee, a voice advice recording and the prescription list. It handles its own clicks
 * and the WeChat event callbacks.
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private EditText phoneInput, nameInput, sexInput, weightInput, heightInput, allergyInput, ageMonthEdit, remarkEdit, dosageEdit, diagnosisInput, priceInput;
    private TextView confirmText, doctorText, submitText, followUpTeacherEarnings, saveText, addMedicineText, titleView, ageType, medicineFeeText, commitPrescription, checkTipText, historicalVisitMore, addPhotoText, couponText, feeHintText, cancelText, audioDurationText;
    private ImageView arrowIcon, backIcon, addMedicineImage, moneyDetailImage, cameraImage, deleteImage, sickStateArrowIcon, audioImage;
    private AppCompatCheckBox followUpCheckBox;
    private AppCompatCheckBox followUpTeacherCheckBox;
    private List<String> imagePaths;
    private EditablePictureAdapter imageAdapter;
    private LinearLayout imageLayout, medicineLayout, allergyRowLayout;
    private String sourceType, memberNo;
    private RelativeLayout chooseLayout, patientLayout, audioLayout;
    private NestedScrollView scrollView;
    private int pendingRequest = 0;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private int expressFee, granulesPriceIndex, selectedGranulesPercent, granulesIndex = 0, maxGranulesPercent;
    private float fee;
    private int retryCount2;
    private Intent intent = new Intent();
    private boolean hasPayRequested = false;
    private String areaNo, caseNo;
    private int retryCount = 0;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private PrescriptionAdapter prescriptionAdapter;
    private SelectMenuPopup loadingDialog;
    private EditText ageEdit;
    private int dosageDays = 1;
    private String cacheKey;
    private List<GetAllMedicineResponse.DataBean> medicineDataList = new ArrayList<>();
    private EditText diagnosisServiceInput;
    private AudioRecorderButton audioRecorderButton;
    private String adviceVoicePath = "";
    private boolean hasPendingEdit;
    private PermissionHelper permissionHelper;
    public List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private String fromTag;
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Returns true only when the microphone permission needs no request. Otherwise it starts the
     * request and returns false. Both callbacks are empty, so the caller must check again after
     * the user answers.
     */
    private boolean checkRecordPermission() {
        if (permissionHelper == null) {
            // These two texts are set before the helper is first built, and only on that first
            // call.
            StoragePaths.cachedAccount = "使用麦克风功能能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
            permissionHelper = new PermissionHelper(mContext);
        }

        boolean first = permissionHelper.shouldRequestPermission(mContext, "android.permission.RECORD_AUDIO");
        if (first) {
            PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
                @Override
                public void doAfterGrand(String... permission) {
                }

                @Override
                public void doAfterDenied(String... permission) {
                }
            };
            permissionHelper.requestPermission("获取麦克风权限", callback, "android.permission.RECORD_AUDIO");
            return false;
        } else {
            return true;
        }
    }

    private void requestTeacherList() {
        HttpParams params = new HttpParams();
        params.l("token", StoragePaths.authToken);
        params.l("type", "teacher");
        params.e("limit", 20);
        // granulesPriceIndex is the paging offset here, with a page size of 20.
        params.e("start", granulesPriceIndex);
        params.l("status", "common");
        getDataFromServer("https://app.example:8443/api/doctor/teacher/list", params, TeacherBeanResponse.class, false, null);
    }

    /**
     * Clears name and sex so the lookup result can fill them. Age is left alone when sourceType is
     * "old".
     */
    private void loadMemberByMobile(final String phone) {
        nameInput.setText("");
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        if (!"old".equals(sourceType)) {
            ageEdit.setText("");
            ageEdit.setFocusable(true);
            ageEdit.setFocusableInTouchMode(true);
        }
        sexInput.setText("");
        sexInput.setEnabled(true);
        // A channel type already on the order is kept. "saoyisao" fills it only when it is empty.
        if (TextUtils.isEmpty(orderBean.getChannelType())) {
            orderBean.setChannelType("saoyisao");
        }
        // No lookup is made when the screen was opened with the "particlesupdate" extra.
        if (TextUtils.isEmpty(getIntent().getStringExtra("particlesupdate"))) {
            HttpParams params = new HttpParams();
            params.l("token", StoragePaths.authToken);
            params.l("mobileNo", phone);
            getDataFromServer("https://app.example:8443/api/doctor/findMemByMobile", params, GetPatientInfResponse.class, true, null);
        }
    }

    private void bindListeners() {
        followUpTeacherCheckBox.setOnClickListener(this);
        sickStateArrowIcon.setOnClickListener(this);
        audioImage.setOnClickListener(this);
        addPhotoText.setOnClickListener(this);
        followUpTeacherEarnings.setOnClickListener(this);
        doctorText.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        moneyDetailImage.setOnClickListener(this);
        addMedicineImage.setOnClickListener(this);
        addMedicineText.setOnClickListener(this);
        ageType.setOnClickListener(this);
        sexInput.setOnClickListener(this);
        medicineLayout.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        dosageEdit.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        patientLayout.setOnClickListener(this);
        historicalVisitMore.setOnClickListener(this);
        commitPrescription.setOnClickListener(this);
        saveText.setOnClickListener(this);
        diagnosisServiceInput.setOnClickListener(this);
        followUpCheckBox.setOnClickListener(this);
        allergyRowLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                // setText with the same number fires this watcher again. Comparing with the last
                // accepted number stops a repeat lookup.
                if (phone.equals(cacheKey)) {
                    return;
                }
                // 11-digit numbers must start with 1, 8-digit numbers must not
                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        // The stored "seeting_the_man" value is cleared before each new lookup.
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        loadMemberByMobile(phone);
                        cacheKey = phone;
                        imageLayout.setVisibility(View.VISIBLE);
                    }
                } else if (phone.length() == 8 && !phone.startsWith("1")) {
                    PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                    cacheKey = phone;
                    loadMemberByMobile(phone);
                    imageLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the logged-in doctor is this order's teacher, price edits change nothing and
                // the fee is not recalculated.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    return;
                }
                String priceStr = s.toString();
                float price = MedicineUtils.parseFloatOrDefault(priceStr, 0.0f);
                // The fee is capped at 2000. setText re-enters this watcher with "2000", and that
                // pass computes the fee, so this pass returns early.
                if (price > 2000) {
                    priceInput.setText("2000");
                    ToastUtils2.showToast("诊金不得超过2000");
                    priceInput.setSelection(priceInput.getText().toString().length());
                    return;
                }
                // A zero or unparsable price resets the fee and the three price labels at once.
                // The medicine part still shows granulesIndex.
                if (price == 0.0f) {
                    fee = 0;
                    medicineFeeText.setText("¥" + MedicineUtils.formatCentsToYuan(granulesIndex));
                    titleView.setText("¥" + "0");
                    confirmText.setText("¥" + MedicineUtils.formatFloatCents(fee + granulesIndex));
                }
                // A leading dot is rewritten to "0." with the cursor after it.
                if (priceStr.startsWith(".")) {
                    priceInput.setText("0.");
                    priceInput.setSelection(2);
                } else if (priceStr.startsWith("0.00")) {
                    priceInput.setText("0.0");
                    priceInput.setSelection(3);
                } else if (priceStr.contains(".") && priceStr.length() - priceStr.indexOf(".") - 1 > 2) {
                    // Keep at most two decimal places
                    String truncated = priceStr.substring(0, priceStr.indexOf(".") + 3);
                    priceInput.setText(truncated);
                    priceInput.setSelection(truncated.length());
                } else {
                    if (!TextUtils.isEmpty(priceStr)) {
                        titleView.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(priceStr)));
                    } else {
                        titleView.setText("¥" + "0");
                    }
                }

                // The fee is kept in cents, so "12.5" gives 1250. Empty text throws and counts as
                // 0. Each setText above re-enters the watcher, so this also runs on the rewritten
                // text.
                try {
                    fee = 100f * Float.parseFloat(priceStr);
                } catch (Exception e) {
                    fee = 0;
                }
                updateTotalPrice();
            }
        });

        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                // "添加" (add tile) and "示例" (sample tile) are marker entries in imagePaths, not
                // file paths.
                if ("添加".equals(imagePaths.get(position))) {
                    KeyboardUtils.hideCurrentKeyboard(ParticlesActivity.this);
                    if (AuthUtils.needsCertification(MainActivity.doctorInfo, ParticlesActivity.this)) {
                        return;
                    }
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                        return;
                    }
                    // Ten entries means eight photos plus the two marker tiles.
                    if (imagePaths.size() == 10) {
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    getCameraPermissions();
                } else if ("示例".equals(imagePaths.get(position))) {
                    intent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    List<String> images = new ArrayList<>();
                    // The browser gets a copy without the marker tiles. The adapter position is
                    // passed unchanged.
                    images.addAll(imagePaths);
                    images.remove("添加");
                    images.remove("示例");
                    intent.setClass(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", (ArrayList<String>) images);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                // The order's teacher cannot remove photos.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    return;
                }
                imagePaths.remove(position);
                boolean hasAdd = false;
                for (String s : imagePaths) {
                    if (s.equals("添加")) {
                        hasAdd = true;
                    }
                }
                // The add tile is missing only when the list was full. It is put back before the
                // last entry. The count then excludes one marker, otherwise it excludes two.
                // Example: 8 photos plus "示例" minus one removed gives 8 entries, shown as "(7/8)".
                if (!hasAdd) {
                    cancelText.setText("(" + (imagePaths.size() - 1) + "/8)");
                    imagePaths.add(imagePaths.size() - 1, "添加");
                } else {
                    cancelText.setText("(" + (imagePaths.size() - 2) + "/8)");
                }
                imageAdapter.notifyDataSetChanged();
            }
        });

        prescriptionAdapter.setListener(new PrescriptionAdapter.PrescriptionListener() {
            @Override
            public void onAdviceChanged(int position, String content) {
                prescriptionList.get(position).setTreatment(content);
            }

            @Override
            public void onEditMedicineList() {
                // Without loaded medicines for the chosen source there is nothing to edit, so the
                // screen is not opened.
                if (medicineDataList.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    // The intent is a shared field, so extras put here stay on it for later
                    // launches. "teacher" is never removed in this class.
                    intent.putExtra("teacher", "teacher");
                }
                KeyboardUtils.hideCurrentKeyboard(ParticlesActivity.this);
                intent.setClass(mContext, AddMedicineActivity.class);
                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                intent.putExtra("prescriptionRequest", prescriptionBean);
                intent.putExtra("particlesType", "颗粒剂");
                intent.putExtra("areaNo", areaNo);
                intent.putExtra("memberNo", memberNo);
                if (prescriptionKinds != null) {
                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                }
                intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                // Result comes back under request code 11. Templates use 10000.
                startActivityForResult(intent, 11);
            }

            @Override
            public void onDoseClick(int position) {
                // retryCount2 holds the clicked row for handleDoseClick.
                retryCount2 = position;
                handleDoseClick();
            }

            @Override
            public void onTreatmentChanged(int position, int dose) {
                // A dose of 0 unchecks follow-up and skips the total. Any other dose is copied
                // into remarkEdit, whose watcher then checks follow-up.
                if (dose == 0) {
                    followUpCheckBox.setChecked(false);
                    dosageDays = dose;
                } else {
                    try {
                        remarkEdit.setText(String.valueOf(dose));
                        dosageDays = dose;
                    } catch (Exception ignored) {
                    }
                    updateTotalPrice();
                }
            }

            @Override
            public void onTemplateClick() {
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    return;
                }
                if (medicineDataList.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                intent.setClass(mContext, PrescriptionTemplateActivity.class);
                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                intent.putExtra("prescriptionRequest", prescriptionBean);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("handlerType", MedicinalType.liquid.getChName());
                intent.putExtra("type", "颗粒剂");
                intent.putExtra("areaNo", areaNo);
                startActivityForResult(intent, 10000);
            }

            @Override
            public void onSugarPercentChanged(int position, int percent) {
            }

            @Override
            public void onDoctorRemarkChanged(int position, String remark) {
            }

            @Override
            public void onAmountClick(int position, MedicinalType type, String amount) {
            }

            @Override
            public void onDoseChanged(int position, MedicinalType type, int dose) {
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // "0" is not allowed. Clearing it re-enters this watcher with empty text, which
                // unchecks follow-up.
                if ("0".equals(s.toString())) {
                    remarkEdit.setText("");
                    return;
                }
                if (!s.toString().equals("")) {
                    followUpCheckBox.setChecked(true);
                } else {
                    followUpCheckBox.setChecked(false);
                }
            }
        });

        diagnosisInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Non-empty diagnosis text goes to uiHandler as what 17, carrying the live
                    // Editable. Empty text only closes the popup.
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = s;
                    uiHandler.sendMessage(msg);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

        diagnosisInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key press clears hasPendingEdit. Returning false lets the field still handle
                // the key.
                hasPendingEdit = false;
                return false;
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll offset is kept in retryCount, and any open drop-down is closed on
                // scroll.
                retryCount = scrollY;
                dismissDropDown();
            }
        });

        audioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(float audioTime, String filePath) {
                try {
                    audioRecorderButton.setTextType(1);
                    adviceVoicePath = filePath;
                    audioLayout.setVisibility(View.VISIBLE);
                    // Voice bubble width grows with the recording length
                    audioImage.getLayoutParams().width = (int) (selectedGranulesPercent + (((maxGranulesPercent - selectedGranulesPercent) / 15f) * ((int) audioTime)));
                    audioDurationText.setText(Math.round(audioTime) + "\"");
                    // The upload starts only after the bubble is shown. Any exception in this
                    // block is only printed.
                    uploadFile("https://app.example:8443/api/file/upload", new File(adviceVoicePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        audioRecorderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the record button is pressed, the scroll view may not take the gesture. It
                // gets it back on release. Returning false leaves the press to the button itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

}
