package com.misarel.android.view;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.c_2;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.ServiceSelectDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RootpageActivity extends BaseUploadFileActivity
        implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {
    private TextView ageView;
    private PrescriptionListAdapter prescriptionAdapter2;
    private PermissionHelper dialogHelper;

    private MedicalRecordViews classicalView;

    private String partnerNo;
    private String workNo;

    /**
     * An empty string means no voice guidance has been recorded. Both play handlers check this
     * before starting playback.
     */
    private String adviceVoice = "";
    private String anotherSide;
    private String channel;
    private String memberNo;
    private String kind;
    private PatientFormViews formViews;


    private FollowUpFormView detailViews;

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<String> actionLabels = new ArrayList<>();

    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;

    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();

    private String partnerNoText = "";
    private PatientInfEntity patientInfo;

    private PrescriptionPanel adviceViews;

    private AnimationDrawable loadingAnimation;
    private View playingView = null;

    private String baseFeeLabel;
    /**
     * When true, the age field is read as months rather than years.
     */
    private boolean isAgeInMonths;

    private List<String> imageUrls = new ArrayList<>();



    //=======数据类型====

    private List<MedicinalTypeItem> exteriorSyndromes;
    private List<MedicinalTypeItem> bloodSyndromes;
    private List<MedicinalTypeItem> firstGroupItems;
    private ServiceSelectDialog guideDialog;
    private String lastPhone = "";


    private boolean inquiryPending;

    private int pageIndex;

    /**
     * This draft order is built up across saves and serialized as JSON into preferences.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment;

    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();


    private Intent intent = new Intent();

    private List<TabooBean> tabooList = new ArrayList<>();





    @Override
    public void OnPlayDoviceContent(View v) {
        if (TextUtils.isEmpty(adviceVoice)) {
            ToastUtils2.show("没有播放文件");
            return;
        }
        // Tapping the view that is already playing acts as a stop toggle: playback stops and the
        // icon is reset.
        if (playingView != null && playingView == adviceViews.voiceLeftAnim) {
            if (AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                playingView = null;
                return;
            }
        }

        // Any other view that was playing gets its static icon back before this view takes over.
        if (playingView != null) {
            playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            playingView = null;
        }
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
        }
        //播放逻辑
        playingView = adviceViews.voiceLeftAnim;
        playingView.setBackgroundResource(R.drawable.voice_play_receive_anim);
        // The background must come from the animated drawable set just above; otherwise this cast
        // fails.
        loadingAnimation = (AnimationDrawable) playingView.getBackground();
        loadingAnimation.start();
        // adviceVoice holds a path relative to imageBaseUrl, so the two are concatenated into the
        // full URL.
        AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioPlayer.stop();
                // The completion callback reads the fields at the time it fires, not the views
                // that were current when playback began.
                loadingAnimation.stop();
                loadingAnimation = null;
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            }
        });
    }

    @Override
    public void OnProcessingFeeDescription(View v) {
        // The intent field is reused, so extras from earlier launches are still on it when
        // SpecificationsActivity starts.
        intent.setClass(mContext, SpecificationsActivity.class);
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("mapKind",
                (Serializable) prescriptionKinds);
        intent.putExtras(bundle3);
        startActivity(intent);
    }

    @Override
    public void OnStudentPlayDoviceContent(View v) {
        if (TextUtils.isEmpty(adviceVoice)) {
            ToastUtils2.show("没有播放文件");
            return;
        }
        if (playingView != null && playingView == detailViews.voiceLeftAnimView) {
            if (AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                playingView = null;
                return;
            }
        }
        if (playingView != null) {
            playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            playingView = null;
        }
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
        }
        //播放逻辑
        playingView = detailViews.voiceLeftAnimView;
        playingView.setBackgroundResource(R.drawable.voice_play_receive_anim);
        loadingAnimation = (AnimationDrawable) playingView.getBackground();
        loadingAnimation.start();
        AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioPlayer.stop();
                loadingAnimation.stop();
                loadingAnimation = null;
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            }
        });
    }


    @Override
    public void OndoviceContent(View v) {
        //dialog弹框，切换将清空原有指导意见，确认切换吗？
        if (orderData != null) {
            // An order waiting for confirmation cannot switch between text and voice guidance.
            if ("waitConfirm".equals(orderData.getHandleStatus()))
                return;
        }
        // A confirmation dialog appears only when switching would discard content: typed text
        // while in text mode, or a recording while in voice mode. Otherwise the switch happens at
        // once in the branches below.
        if ("使用语音指导".equals(adviceViews.voice.getText().toString().trim()) && !TextUtils.isEmpty(adviceViews.teacherInput.getText().toString().trim())) {
            DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(c_2 dialog) {
                    dialog.dismiss();
                    // The label is read again at confirm time because the mode may have changed
                    // while the dialog was open.
                    if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim())) {
                        adviceViews.voice.setText("使用语音指导");
                        adviceViews.patientsAudio.setVisibility(View.GONE);
                        adviceVoice = "";
                        adviceViews.sendVoiceButton.setVisibility(View.GONE);
                        adviceViews.teacherInput.setVisibility(View.VISIBLE);
                    } else {
                        // Entering voice mode requires recording permission. Without it, the mode
                        // stays as it is.
                        if (!checkRecordPermission()) return;

                        if (!TextUtils.isEmpty(adviceVoice)) {
                            // Text type 1 marks that a recording already exists, and 0 marks that
                            // none exists yet.
                            adviceViews.sendVoiceButton.setTextType(1);
                        } else {
                            adviceViews.sendVoiceButton.setTextType(0);
                        }
                        adviceViews.teacherInput.setText("");
                        adviceViews.voice.setText("使用文字指导");
                        adviceViews.sendVoiceButton.setVisibility(View.VISIBLE);
                        adviceViews.teacherInput.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel(c_2 dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim()) && !TextUtils.isEmpty(adviceVoice)) {

            DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(c_2 dialog) {
                    dialog.dismiss();
                    if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim())) {
                        adviceViews.voice.setText("使用语音指导");
                        adviceViews.patientsAudio.setVisibility(View.GONE);
                        adviceVoice = "";
                        adviceViews.sendVoiceButton.setVisibility(View.GONE);
                        adviceViews.teacherInput.setVisibility(View.VISIBLE);
                    } else {
                        if (!checkRecordPermission()) return;

                        if (!TextUtils.isEmpty(adviceVoice)) {
                            adviceViews.sendVoiceButton.setTextType(1);
                        } else {
                            adviceViews.sendVoiceButton.setTextType(0);
                        }
                        adviceViews.teacherInput.setText("");
                        adviceViews.voice.setText("使用文字指导");
                        adviceViews.sendVoiceButton.setVisibility(View.VISIBLE);
                        adviceViews.teacherInput.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel(c_2 dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim())) {
            // Switching back to text mode drops the recorded voice path.
            adviceViews.voice.setText("使用语音指导");
            adviceViews.patientsAudio.setVisibility(View.GONE);
            adviceVoice = "";
            adviceViews.sendVoiceButton.setVisibility(View.GONE);
            adviceViews.teacherInput.setVisibility(View.VISIBLE);
        } else {
            if (!checkRecordPermission())
                return;
            if (!TextUtils.isEmpty(adviceVoice)) {
                adviceViews.sendVoiceButton.setTextType(1);
            } else {
                adviceViews.sendVoiceButton.setTextType(0);
            }
            adviceViews.teacherInput.setText("");
            adviceViews.voice.setText("使用文字指导");
            adviceViews.sendVoiceButton.setVisibility(View.VISIBLE);
            adviceViews.teacherInput.setVisibility(View.GONE);
        }
    }


    /**
     * Copies the form, medical record and follow-up fields into orderData and stores it as JSON in
     * preferences as a draft. orderData is reused across calls, so a field that is skipped here
     * keeps the value from an earlier save.
     */
    public void saveOrder() {

        try {
            String userName = formViews.nameInput.getText().toString().trim();
            String patientSex = formViews.sexInput.getText().toString().trim();
            String patientAge = formViews.ageInput.getText().toString().trim();
            String patientPhone = formViews.phoneInput.getText().toString().trim();
            String allergy = formViews.allergyInput.getText().toString().trim();
            String patientHeight = formViews.heightInput.getText().toString().trim();
            String patientWeight = formViews.weightInput.getText().toString().trim();

            String chiefComplaint = classicalView.zhusuInput.getText().toString().trim();
            //=====病症情况====
            String diagnosis = classicalView.diagnosisInput.getText().toString().trim();

            String diseaseHistory = formViews.pastSickInput.getText().toString().trim();
            orderData.setMemberNo(memberNo);
            orderData.setMobileNo(patientPhone);
            orderData.setMemberName(userName);
            if (patientHeight.isEmpty()) {
                orderData.setHeight("");
            } else {
                orderData.setHeight(patientHeight);
            }
            if (patientWeight.isEmpty()) {
                orderData.setWeight("");
            } else {
                orderData.setWeight(patientWeight);
            }
            // If the sex text matches neither name, the member sex is left unchanged.
            if (patientSex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else if (patientSex.equals(Sex.MALE.getChName())) {
                orderData.setMemberSex(Sex.MALE);
            }

            if (!patientAge.isEmpty()) {
                if (isAgeInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(patientAge));
                } else {
                    // The age field holds years unless isAgeInMonths is set, and it is stored as
                    // months. For example, "5" becomes 60. A value that is not a number throws and
                    // aborts the whole save through the outer catch.
                    orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                }
            }
            //是否公开
            if ("药材名、克数均可见".equals(detailViews.showMedicineNameText.getText().toString())) {
                orderData.setIsPublic("1");
            } else if ("药材名可见、克数不可见".equals(detailViews.showMedicineNameText.getText().toString())) {
                orderData.setIsPublic("2");
            } else if ("药材名、克数均不可见".equals(detailViews.showMedicineNameText.getText().toString())) {
                orderData.setIsPublic("3");
            }
            //是否需要复诊
            if (detailViews.followUpListCheckBox.isChecked()) {
                orderData.setFollow(true);

                // If the box is checked but the day field is empty, the return-visit days keep
                // their previous value. A non-numeric entry throws into the outer catch.
                if (!TextUtils.isEmpty(detailViews.followUpListEdit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(detailViews.followUpListEdit.getText().toString().trim())) {
                        int day = Integer.parseInt(detailViews.followUpListEdit.getText().toString().trim());
                        orderData.setReturnVisit(day);
                    }
                }
            } else {
                orderData.setReturnVisit(0);
            }


            // 备注上限40
            if (!TextUtils.isEmpty(diseaseHistory)) {
                // A history longer than 40 characters is not written, and the doctor remark keeps
                // its previous value.
                if (diseaseHistory.length() <= 40) {
                    prescription.setDoctorRemark(diseaseHistory);
                }
            } else {
                prescription.setDoctorRemark("");
            }
            if (!TextUtils.isEmpty(allergy)) { //过敏史
                // Text containing emoji is not written, and the field keeps its previous value.
                // Only empty text clears it. The same rule applies to the other emoji checks
                // below.
                if (!EmojiUtils.containsEmoji(allergy)) {
                    orderData.setAllergic(allergy);
                }
            } else {
                orderData.setAllergic("");
            }

            //诊断图
            StringBuffer sstr = new StringBuffer();
            for (int i = 0; i < actionLabels.size(); i++) {
                // "添加" and "示例" are placeholder tiles in the label list, not uploaded images, so
                // they are left out of the path.
                if (!"添加".equals(actionLabels.get(i)) && !"示例".equals(actionLabels.get(i))) {
                    sstr.append(actionLabels.get(i) + ",");
                }
            }
            String imgPath;
            // The loop leaves one trailing comma after each kept label, and this branch strips the
            // last one. For example, ["a", "添加", "b"] gives "a,b". With no kept labels the path is
            // empty.
            if (sstr.length() - 1 < 0) {
                imgPath = "";
            } else {
                imgPath = sstr.substring(0, sstr.length() - 1).toString();
            }

            sickState.setDiagnosisImg(imgPath);


            String pathogenesis2 = classicalView.pathogenesisInput.getText().toString().trim();
            String fourpasses2 = classicalView.fourCardsInput.getText().toString().trim();

            sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();

            //过敏史
            if (!TextUtils.isEmpty(allergy)) {
                if (!EmojiUtils.containsEmoji(allergy)) {
                    orderData.setAllergic(allergy);
                }
            } else {
                orderData.setAllergic("");
            }


            String biaoshu = "";
            // Selected item names are joined with commas in list order, and an empty string means
            // nothing is selected. The same pattern is used for the two lists below.
            for (MedicinalTypeItem i : exteriorSyndromes) {
                if (i.isSelected()) {
                    if (biaoshu.equals("")) {
                        biaoshu = i.getName();
                    } else {
                        biaoshu = biaoshu + "," + i.getName();
                    }
                }
            }

            String lixue = "";
            for (MedicinalTypeItem i : bloodSyndromes) {
                if (i.isSelected()) {
                    if (lixue.equals("")) {
                        lixue = i.getName();
                    } else {
                        lixue = lixue + "," + i.getName();
                    }
                }
            }

            String yangming = "";
            for (MedicinalTypeItem i : firstGroupItems) {
                if (i.isSelected()) {
                    if (yangming.equals("")) {
                        yangming = i.getName();
                    } else {
                        yangming = yangming + "," + i.getName();
                    }
                }
            }
            sickTreatment.setSurface(biaoshu);
            sickTreatment.setLunar(lixue);
            sickTreatment.setYangming(yangming);
            sickTreatment.setComplex(pathogenesis2);
            sickTreatment.setFourpass(fourpasses2);
            orderData.setSickTreatment(sickTreatment);


            //既往病史
            String bacisInformation = formViews.pastSickInput.getText().toString().trim();
            if (!TextUtils.isEmpty(bacisInformation)) {
                if (!EmojiUtils.containsEmoji(bacisInformation)) {
                    sickState.setPastSick(bacisInformation);
                }
            } else {
                sickState.setPastSick("");
            }
            //检查报告
            String checkoutInfomation = classicalView.examinationInput.getText().toString().trim();
            if (!TextUtils.isEmpty(checkoutInfomation)) {
                if (!EmojiUtils.containsEmoji(checkoutInfomation)) {
                    sickState.setExamination(checkoutInfomation);
                }
            }
            sickState.setBewrite(chiefComplaint);


            if (prescriptions != null && prescriptions.size() > 0) {
                orderData.setPrescriptions(prescriptions);
            }

            //诊断费
            String kk = detailViews.diagnosisMoneyEdit.getText().toString().trim();
            if (TextUtils.isEmpty(kk)) {
                orderData.setInquiryPrice(0);
            } else {
                // 诊断费无法解析时放弃保存
                try {
                    // While inquiryPending is set, the typed fee is not written, and orderData
                    // keeps whatever inquiry price it already had. The fee is stored in cents, as
                    // produced by MedicineUtils.toCents.
                    if (!inquiryPending) {
                        orderData.setInquiryPrice(MedicineUtils.toCents(Float.parseFloat(kk)));

                    }
                } catch (Exception e) {
                    // The setters above have already changed orderData, so the in-memory order
                    // keeps those values even though nothing is persisted.
                    return;
                }
            }
            sickState.setDiagnosis(diagnosis);

            String allergyHistory = formViews.allergyInput.getText().toString().trim();
            if (!TextUtils.isEmpty(allergyHistory)) {
                if (!EmojiUtils.containsEmoji(allergyHistory)) {
                    orderData.setAllergic(allergyHistory);
                }
            } else {
                orderData.setAllergic("");
            }
            String zhusu = classicalView.zhusuInput.getText().toString().trim();
            if (!TextUtils.isEmpty(zhusu)) {
                if (!EmojiUtils.containsEmoji(zhusu)) {
                    sickState.setBewrite(zhusu);
                }
            }
            String diag = classicalView.diagnosisInput.getText().toString().trim();
            if (!TextUtils.isEmpty(diag)) {
                if (!EmojiUtils.containsEmoji(diag)) {
                    sickState.setDiagnosis(diag);
                }
            }
            orderData.setSickState(sickState);

            if (!TextUtils.isEmpty(baseFeeLabel)) {
                // The label is expected to hold four leading characters, then the integer percent,
                // then one closing character. For example, a seven-character label whose
                // characters 4 and 5 are "30" yields 30. A label that does not fit this shape
                // throws, and the outer catch then ends the save without storing anything.
                orderData.setTreatmentPercent(Integer.parseInt(baseFeeLabel.substring(4, baseFeeLabel.length() - 1)));
            } else {
                // When no fee label has been chosen, the treatment percent defaults to 30.
                orderData.setTreatmentPercent(30);
            }


            String partnerNameText = classicalView.pharmacyName.getText().toString().trim();
            if (!TextUtils.isEmpty(partnerNameText)) {
                orderData.setPartnerName(partnerNameText);
            }
            if (!TextUtils.isEmpty(partnerNoText)) {
                orderData.setPartnerNo(partnerNoText);
            }
            orderData.setPrescriptions(prescriptions);

            //带有“updatePrescriptionSec”标识时不保存
            if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                return;
            }

            // The draft key depends on kind and channel. For the "old" channel it is keyed by
            // memberNo. Otherwise it is prefixed by the stored uid, so a draft is shared per user
            // rather than per patient. A null kind or channel throws, and the outer catch swallows
            // it, so nothing is saved.
            if (kind.equals("medicine")) {
                if (channel.equals("old")) {
                    PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, JsonUtils.toJson(orderData));
                } else {
                    if (channel.equals("wechat")) {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, JsonUtils.toJson(orderData));
                    } else {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, JsonUtils.toJson(orderData));
                    }
                }
            } else {
                if (channel.equals("old")) {
                    // For the "old" channel with a non-medicine kind, memberNo alone is the
                    // preference key.
                    PreferenceHelper.putPreference(this, memberNo, JsonUtils.toJson(orderData));
                } else {
                    if (channel.equals("wechat")) {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, JsonUtils.toJson(orderData));
                    } else {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey, JsonUtils.toJson(orderData));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPhoneTextChanged(View v, String phone) {
        // Re-delivery of the same number does not trigger a new lookup.
        if (lastPhone.equals(phone)) {
            return;
        }
        // Once a patient has been loaded, further phone edits no longer look one up.
        if (patientInfo != null) {
            return;
        }
        if ("Show".equals(channel)) {
            if (!TextUtils.isEmpty(phone)) {
                // Only the "Show" channel looks up patients. The lookup runs for 11 digits
                // starting with 1, or 8 digits not starting with 1.
                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        anotherSide = "";
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        findPatient(phone);
                        KeyboardUtils.hideKeyboardFromView(v, this);
                        formViews.userLayout.setVisibility(View.VISIBLE);
                    }
                } else if (phone.length() == 8) {
                    if (!phone.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        anotherSide = "";
                        findPatient(phone);
                        KeyboardUtils.hideKeyboardFromView(v, this);
                        formViews.userLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    patientInfo = null;
                }
            }
        }
    }


}
