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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prescription editing screen. The activity is the single View.OnClickListener for plain clicks.
 * Text, adapter and recorder callbacks are wired in bindListeners. Many handlers return early when
 * the signed-in doctor's number equals the order's teacher number, which keeps those parts
 * read-only for that doctor.
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private MedicineTypeAdapter medicinalTypeAdapter;
    /**
     * Last phone number a member lookup was started for. The phone watcher ignores text equal to
     * it, so the same number is not queried twice in a row.
     */
    private String consultationNote;
    private TextView unitPriceText;
    private int doseIndex;
    private EditText weightEdit;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private RelativeLayout audioLayout;
    /**
     * Decoction options shown by decoctAdapter. After onDecoctSelected runs, exactly one of them
     * has select set.
     */
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private String adviceVoice = "";
    private AudioRecorderButton audioRecorderButton;
    private DecoctAdapter decoctAdapter;
    private EditText dosageEdit;
    private ImageView audioWaveImage;
    private int contentWidth;
    private ImageView iconImage;
    private LinearLayout actionLayout;
    private LinearLayout moreLayout;
    private EditText sexEdit;
    private TextView historicalVisitMoreText;
    private EditText diagnosisEdit, nameEdit, ageEdit, heightEdit, pastSickEdit;
    private TextView clearText, countText, clearText2;
    private TextView decoctMoneyText;
    private PrescriptionAdapter medicineAdapter;
    private View dividerView;
    private TextView discountText;
    private int minWidth;
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<MedicainalTypeBean> medicinalTypes = new ArrayList<>();
    private TextView durationText;
    /**
     * Shared Intent reused by several launches, so extras put on it earlier stay attached to it.
     * Several handlers below build a local Intent with the same name instead.
     */
    private Intent intent = new Intent();
    private boolean hasDiagnosis;
    /**
     * Image paths mixed with the placeholder entries "添加" and "示例". Code that counts images or
     * hands them on must subtract or strip these.
     */
    private List<String> diagnosisImgList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    /**
     * Selected decoction code. Empty means none is chosen, and plaster and capsule prescriptions
     * refuse medicine editing while it is empty.
     */
    private String decoctMedicine = "";
    private EditablePictureAdapter tagAdapter;
    /**
     * Starts at 1. The decoction handlers reset it to 1, and onTreatmentChanged may set it to 0.
     */
    private int treatmentNum = 1;
    private int startMake;
    private EditText phoneEdit;
    private int priceCalcCount = 0;
    private String chargeType;
    private String partnerNo;
    private String memberNo;
    private String orderNo;
    private SelectMenuPopup loadingDialog;
    private int medicineCount = 0;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private EditText diagnosisServiceEdit;
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private EditText amountEdit;
    private String defaultPercent = "30%";
    private String cachedOrderJson = "";
    private boolean switchFlag = false;
    private NestedScrollView scrollView;
    private LinearLayout memberLayout;
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();
    /**
     * Kept separately from prescription.getHandleType(). The decoction dialogs reset the first
     * prescription based on this field, then some of them overwrite it.
     */
    private MedicinalType medicinalType;
    private EditText priceEdit;
    private AppCompatCheckBox teacherCheckBox, followUpListCheckBox;
    private ImageView imageView, deleteImage, closeImage, backImage, addImage, inquiryImage;
    private TextView submitButton, remarkText, decoctOtherText, totalText, priceText;
    private TextView saveText,teacherNameText,memberText;
    private TextView addPicText;

    /**
     * Must run after every referenced view and adapter field is assigned. Any field that is still
     * null throws NullPointerException here.
     */
    private void bindListeners() {
        teacherCheckBox.setOnClickListener(this);
        imageView.setOnClickListener(this);
        audioWaveImage.setOnClickListener(this);
        clearText.setOnClickListener(this);
        addPicText.setOnClickListener(this);
        teacherNameText.setOnClickListener(this);
        addImage.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        followUpListCheckBox.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        inquiryImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        diagnosisServiceEdit.setOnClickListener(this);
        clearText2.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        historicalVisitMoreText.setOnClickListener(this);
        sexEdit.setOnClickListener(this);
        // Starts a member lookup once the phone field holds a complete number.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text equal to the last looked-up number is ignored. This also covers the watcher
                // firing again for an unchanged number.
                String noNo = editable.toString().trim();
                if (noNo.equals(consultationNote)) {
                    return;
                }
                // Only two shapes start a lookup: 11 characters beginning with "1", or 8
                // characters not beginning with "1". Any other length or prefix leaves the member
                // panel as it was. Both paths clear the preference stored under "seeting_the_man"
                // first.
                if (noNo.length() == 11) {
                    if (noNo.startsWith("1")) {
                        PreferenceHelper.putString(mContext, "seeting_the_man", "");
                        loadMemberByMobile(noNo);
                        consultationNote = noNo;
                        memberLayout.setVisibility(View.VISIBLE);
                    }
                } else if (noNo.length() == 8) {
                    if (!noNo.startsWith("1")) {
                        PreferenceHelper.putString(mContext, "seeting_the_man", "");
                        consultationNote = noNo;
                        loadMemberByMobile(noNo);
                        memberLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Caps the consultation fee at 2000 and keeps at most two decimals. Each setText here
            // re-enters this method, so the corrected text passes through the checks again before
            // the outer call continues.
            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Text that cannot be parsed is compared against the cap as 0.0f, the fallback
                // passed here.
                float f = MedicineUtils.parseFloatOrDefault(s, 0.0f);
                // Above 2000 the text becomes "2000" and this call returns. refreshPrice then runs
                // only from the nested call that setText triggers.
                if (f > 2000.00) {
                    priceEdit.setText("2000");
                    ToastUtils2.showToast("诊金不得超过2000");
                    priceEdit.setSelection(priceEdit.getText().toString().length());
                    return;
                }
                // A leading dot becomes "0.". For example, ".5" turns into "0." with the cursor
                // after the dot, so the typed digit is dropped.
                if (s.startsWith(".")) {
                    priceEdit.setText("0.");
                    priceEdit.setSelection(2);
                } else if (s.startsWith("0.00")) {
                    priceEdit.setText("0.0");
                    priceEdit.setSelection(3);
                } else if (s.contains(".") && s.length() - s.indexOf(".") - 1 > 2) {
                    s = s.substring(0, s.indexOf(".") + 3);
                    priceEdit.setText(s);
                    priceEdit.setSelection(s.length());
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        // Reached only for text that passed the checks above. "0." parses as 0.0
                        // in Java.
                        float deductionAmount = Float.parseFloat(s);
                        priceText.setText("¥" + MedicineUtils.formatTwoDecimals(deductionAmount));
                    } else {
                        priceText.setText("¥" + "0");
                    }
                }
                // Runs for every branch except the cap. A corrected value is therefore priced
                // twice: once in the nested call and once here.
                refreshPrice();
            }
        });
        diagnosisEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Non-empty diagnosis text is sent to messageHandler as what 17. obj is the live
            // Editable rather than a String, so the handler sees the text as it stands when the
            // message is handled.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    Message message = new Message();
                    message.what = 17;
                    message.obj = s;
                    messageHandler.sendMessage(message);
                } else {
                    // Clearing the field dismisses the loading popup, but only if one was ever
                    // created.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        // Any hardware key event clears hasDiagnosis. Returning false lets the EditText still
        // process the key. Soft keyboards do not always send key events, so text can change
        // without this running.
        diagnosisEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                hasDiagnosis = false;
                return false;
            }
        });
        tagAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {

                if ("添加".equals(diagnosisImgList.get(position))) {
                    // The order's teacher may not add images.
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                        return;
                    }
                    KeyboardUtils.hideCurrentKeyboard(ThirdPartyActivity.this);
                    // A true result from checkAuth stops the flow.
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, ThirdPartyActivity.this)) {
                        return;
                    }
                    // 10 entries means 8 images plus both placeholders, which matches the limit of
                    // eight in the message.
                    if (diagnosisImgList.size() == 10) {
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    getCameraPermissions();
                } else if ("示例".equals(diagnosisImgList.get(position))) {
                    intent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // Copies the list and strips the placeholders so the browser receives image
                    // paths only. remove(Object) drops only the first match of each placeholder.
                    ArrayList<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(diagnosisImgList);
                    drawImgList.remove("添加");
                    drawImgList.remove("示例");
                    // Uses the shared intent field, so "drawImgList" and "position" stay on it for
                    // later launches through that field.
                    intent.setClass(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", drawImgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                boolean isRemove = false;
                // The order's teacher may not remove images.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                diagnosisImgList.remove(position);
                for (String img : diagnosisImgList) {
                    if (img.equals("添加")) {
                        isRemove = true;
                    }
                }
                if (!isRemove) {
                    countText.setText("(" + (diagnosisImgList.size() - 1) + "/8)");
                    diagnosisImgList.add(diagnosisImgList.size() - 1, "添加");
                } else {
                    countText.setText("(" + (diagnosisImgList.size() - 2) + "/8)");
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Read-only for the order's teacher.
            @Override
            public void afterTextChanged(Editable editable) {
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                // A lone "0" is erased. The setText("") call re-enters this method, and the empty
                // text unchecks the follow-up box.
                if ("0".equals(editable.toString())) {
                    amountEdit.setText("");
                    return;
                }
                // Any other non-empty amount checks the follow-up box.
                if (!editable.toString().equals("")) {
                    followUpListCheckBox.setChecked(true);
                } else {
                    followUpListCheckBox.setChecked(false);
                }
            }
        });
        medicineAdapter.setListener(new PrescriptionAdapter.PrescriptionListener() {
            @Override
            public void onEditMedicineList() {

                if (allMedicines.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                if (MedicinalType.plaster == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                } else if (MedicinalType.capsule == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                }
                KeyboardUtils.hideCurrentKeyboard(ThirdPartyActivity.this);
                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                // The teacher gets only the "teacher" flag. Others get the partner extras unless
                // chargeType is "self".
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    intent.putExtra("teacher", "teacher");
                } else {
                    if(!"self".equals(chargeType)){
                        intent.putExtra("particlesType", "第三方饮片");
                        intent.putExtra("areaNo", partnerNo);
                    }
                }
                if (kindsMoneyList != null) {
                    intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                }
                intent.putExtra("memberNo", memberNo);
                // prescription.getHandleType() must be set here, because a null handle type throws
                // NullPointerException.
                intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                intent.putExtra("decoctMedicine", decoctMedicine);
                startActivityForResult(intent, 11);
            }

            @Override
            public void onDoseChanged(int index, MedicinalType type, int dose) {
                medicineAdapter.notifyItemChanged(index);
            }

            @Override
            public void onTreatmentChanged(int index, int adjustPercent) {
                if (MedicinalType.liquid == prescription.getHandleType() || MedicinalType.enriched == prescription.getHandleType()) {
                    if (adjustPercent == 0) {
                        followUpListCheckBox.setChecked(false);
                        treatmentNum = adjustPercent;
                    } else {
                        try {
                            amountEdit.setText(String.valueOf(adjustPercent));
                            treatmentNum = adjustPercent;
                        } catch (Exception e) {
                        }
                        refreshPrice();
                    }
                }
                medicineAdapter.notifyItemChanged(index);
            }

            @Override
            public void onSugarPercentChanged(int index, int percent) {
                // The sugar percent is applied to the whole adapter, so index is not used and
                // every row is redrawn.
                medicineAdapter.setSugarPercent(percent);
                medicineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDoctorRemarkChanged(int index, String newRemark) {
                // index must be a valid position in prescriptionList.
                prescriptionList.get(index).setDoctorRemark(newRemark);
            }

            @Override
            public void onAdviceChanged(int index, String newAdvice) {
                prescriptionList.get(index).setTreatment(newAdvice);
            }

            @Override
            public void onDoseClick(int index) {
                // Stored for showDoseDialog, which takes no index.
                doseIndex = index;
                showDoseDialog();
            }

            @Override
            public void onAmountClick(int index, MedicinalType medicinalType, String unit) {
                // The quantity dialog opens only for wbolus and honey, and the plaster dialog only
                // when the unit is "a". Other types ignore the click.
                if (MedicinalType.wbolus == medicinalType || MedicinalType.honey == medicinalType) {
                    showQuantityDialog(index);
                } else if (MedicinalType.plaster == medicinalType && "a".equals(unit)) {
                    showPlasterDoseDialog(index);
                }
            }

            @Override
            public void onTemplateClick() {
                // Same guards as onEditMedicineList, but with request code 10000 and different
                // keys. This path uses "handlerType" and "type", where medicine editing uses
                // "MedicinalType" and "particlesType". No teacher flag or kindsMoneyList is
                // passed.
                if (allMedicines.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                if (MedicinalType.plaster == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                } else if (MedicinalType.capsule == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                }
                Intent intent = new Intent(mContext, PrescriptionTemplateActivity.class);
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("startMake", startMake);
                intent.putExtra("handlerType", prescription.getHandleType().getChName());
                intent.putExtra("decoctMedicine", decoctMedicine);
                if(!"self".equals(chargeType)){
                    intent.putExtra("type", "第三方饮片");
                    intent.putExtra("areaNo", partnerNo);
                }
                startActivityForResult(intent, 10000);
            }

        });
        audioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(float second, String filePath) {
                // Any exception here, including one from the upload, is only printed.
                try {
                    audioRecorderButton.setTextType(1);
                    adviceVoice = filePath;
                    audioLayout.setVisibility(View.VISIBLE);
                    // The bubble width grows linearly from minWidth and reaches contentWidth at 15
                    // whole seconds; longer clips exceed it. Example: minWidth 100, contentWidth
                    // 400 and 5.7 s. The seconds truncate to 5, so the width is 100 + 300 / 15 * 5
                    // = 200. The label rounds instead and shows 6".
                    int width = (int) (minWidth + (contentWidth - minWidth) / 15.0f * (int) second);
                    audioWaveImage.getLayoutParams().width = width;
                    durationText.setText(Math.round(second) + "\"");
                    uploadFile("https://app.example:8443/api/file/upload", new File(adviceVoice));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        audioRecorderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holds the ScrollView off while the recorder button is pressed, so a drag does
                // not take the gesture; it is released on ACTION_UP. Returning false keeps the
                // button's own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        medicinalTypeAdapter.setListener(new MedicineTypeAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(MedicinalType type) {

                // For the order's teacher, the selection is forced back to the first
                // prescription's handle type. getPrescriptions() must be non-empty then.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    for (int i = 0; i < medicinalTypes.size(); i++) {
                        if (medicinalTypes.get(i).getMedicinalType() == orderData.getPrescriptions().get(0).getHandleType()) {
                            medicinalTypes.get(i).setSelect(true);
                        } else {
                            medicinalTypes.get(i).setSelect(false);
                        }
                    }
                    return;
                }
                if (medicineList2.size() > 0) {
                    // With medicines listed and decoction "e", switching clears the list after
                    // confirmation. Cancelling restores the adapter selection to the current
                    // handle type. Other decoctions go through switchMedicinalType.
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "取消", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                medicineList2.clear();
                                medicineCount = 0;
                                medicineAdapter.notifyDataSetChanged();
                                applyMedicinalType(type);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        switchMedicinalType(type);
                    }
                } else {
                    // With no medicines, the decoction state is reset before the new type is
                    // applied.
                    decoctMedicine = "";
                    prescription.setLiquidFlag(false);
                    prescription.setDecoctMedicine("");
                    applyMedicinalType(type);
                }
            }
        });
        decoctAdapter.setListener(new DecoctAdapter.OnDecoctSelectListener() {
            @Override
            public void onDecoctSelected(int position) {
                // Single choice: every option is cleared before the chosen one is marked.
                for (int i = 0; i < decoctList.size(); i++) {
                    PrescriptionKindsMoneyResponse.DataBean.DococtBean decoctMoney = decoctList.get(i);
                    decoctMoney.setSelect(false);
                }
                decoctList.get(position).setSelect(true);
                decoctAdapter.notifyDataSetChanged();
                decoctMedicine = decoctList.get(position).getDecoct();
                prescription.setDecoctMedicine(decoctMedicine);
                if (prescription != null && prescription.getHandleType() != null) {
                    if (prescription.getHandleType() == MedicinalType.liquid) {
                        prescription.setLiquidFlag(true);
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        // In the capsule dialog, onConfirm only resets the first prescription and
                        // re-applies the type held in medicinalType. onCancel commits the switch
                        // to capsule and reopens medicine editing.
                        if (medicineList2.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    if (medicineList2.size() > 0) {
                                        // Resets prescriptionList.get(0) by the medicinalType
                                        // field, not by the decoction just picked. Liquid or
                                        // enriched gets dose 0, treatmentPer 0, treatmentNum 0 and
                                        // everyDayAgent 1. Plaster gets dose 1 and the rest 0.
                                        // Powder, capsule, honey and wbolus get all 0. The same
                                        // block repeats in each dialog below, and prescriptionList
                                        // must hold at least one entry.
                                        if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    medicineAdapter.notifyDataSetChanged();
                                    // If medicinalType is null, only the adapter selection is
                                    // synced to the handle type, and no type is applied.
                                    if (medicinalType != null) {
                                        medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    if (medicineList2.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    treatmentNum = 1;
                                    // From here on, medicinalType reads as capsule, so later
                                    // resets in this listener use the capsule values.
                                    medicinalType = MedicinalType.capsule;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    applyMedicinalType(MedicinalType.capsule);
                                    decoctOtherText.setVisibility(View.GONE);
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("memberNo", memberNo);
                                    if(!"self".equals(chargeType)){
                                        intent.putExtra("particlesType", "第三方饮片");
                                        intent.putExtra("areaNo", partnerNo);
                                    }
                                    if (kindsMoneyList != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                    }
                                    intent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null) {
                                        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                            intent.putExtra("teacher", "teacher");
                                        }
                                    }
                                    startActivityForResult(intent, 11);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        } else {
                            // No medicines yet: only the process type changes. There is no dialog
                            // and no medicine screen, and medicinalType keeps its value.
                            treatmentNum = 1;
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Plaster is handled per decoction code "c", "b" and "a". Other codes
                        // change nothing beyond the stored decoction.
                        if (prescription.getHandleType() == MedicinalType.plaster) {
                            if ("c".equals(decoctMedicine)) {
                                if (medicineList2.size() > 0) {
                                    DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            treatmentNum = 1;
                                            // After the reset, dose is forced to 1 whatever the
                                            // earlier type was.
                                            prescriptionList.get(0).setDose(1);
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            medicineAdapter.notifyDataSetChanged();
                                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            intent.putExtra("medicineList", (Serializable) medicineList2);
                                            intent.putExtra("memberNo", memberNo);
                                            if(!"self".equals(chargeType)){
                                                intent.putExtra("particlesType", "第三方饮片");
                                                intent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            // medicinalType becomes plaster before "MedicinalType"
                                            // is read from prescription below.
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(MedicinalType.plaster);
                                            intent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    intent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(intent, 11);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                } else {
                                    // No medicines: there is no dialog, and the process type and
                                    // medicinalType switch directly.
                                    treatmentNum = 1;
                                    medicinalType = MedicinalType.plaster;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicineAdapter.notifyDataSetChanged();
                                }
                            } else if ("b".equals(decoctMedicine)) {
                                if (medicineList2.size() > 0) {
                                    DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            treatmentNum = 1;
                                            // As in the "c" branch, dose ends at 1 after the
                                            // reset.
                                            prescriptionList.get(0).setDose(1);
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            intent.putExtra("medicineList", (Serializable) medicineList2);
                                            intent.putExtra("memberNo", memberNo);
                                            if(!"self".equals(chargeType)){
                                                intent.putExtra("particlesType", "第三方饮片");
                                                intent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(MedicinalType.plaster);
                                            intent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    intent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(intent, 11);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                } else {
                                    treatmentNum = 1;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicinalType = MedicinalType.plaster;
                                    medicineAdapter.notifyDataSetChanged();
                                }
                            } else if ("a".equals(decoctMedicine)) {
                                if (medicineList2.size() > 0) {
                                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            treatmentNum = 1;
                                            // Unlike the "c" and "b" branches, this reuses the
                                            // shared intent field and adds no teacher flag. Extras
                                            // left on that field by earlier launches go along.
                                            intent.setClass(mContext, AddMedicineActivity.class);
                                            intent.putExtra("medicineList", (Serializable) medicineList2);
                                            intent.putExtra("prescriptionRequest", prescription);
                                            if(!"self".equals(chargeType)){
                                                intent.putExtra("particlesType", "第三方饮片");
                                                intent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(MedicinalType.plaster);
                                            intent.putExtra("memberNo", memberNo);
                                            intent.putExtra("decoctMedicine", decoctMedicine);
                                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(intent, 11);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                } else {
                                    treatmentNum = 1;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicinalType = MedicinalType.plaster;
                                    medicineAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                // The price is recalculated only once priceCalcCount is positive; it starts at 0.
                if (priceCalcCount > 0) {
                    refreshPrice();
                }
            }
        });
    }

}
