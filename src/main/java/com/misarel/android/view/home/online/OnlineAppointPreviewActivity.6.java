package com.misarel.android.view.home.online;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.ZcyDetailBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.event.ClassicalOrderHolder;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.physiotherapy.PhysiotherapyActivity;
import com.misarel.android.view.home.presentparty.ProprietaryActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.lzy.okgo.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 【在线预约】处方详情
 */
public class OnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView statusText;
    private View divider;
    private TextView orderNoText;
    private AnimationDrawable loadingAnimation;
    private TextView amountText;
    private TextView dateText;
    private TextView patientNameText;
    private TextView patientSexText;
    private TextView patientAgeText;
    private TextView phoneText;
    private TextView addressText;
    private TextView remarkText;
    private TextView diagnosisText;
    private TextView chiefComplaintTitleText;
    private TextView epitopeText;
    private TextView eyesCountText;
    private ClassicalOrderResponse.DataBean classicalOrder;
    private TextView amountView;
    private String changeReason;
    private String diagnosisImg;
    private String token;
    private TextView leftLabel;
    private int decoctionFee;
    private TextView priceText;
    private int colIndex;
    private String adviceVoiceUrl;
    private View contentView;
    private String consultType;
    private Intent baseIntent;
    private String classicsFlagB;
    private String classicsFlagC;
    private String doctorAdviceChoice;
    private String doctorRemarkFlag;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                showShareChoiceDialog();
                break;
            case R.id.tv_this_treatment_effect:
                openFeedbackEdit();
                break;
            case R.id.iv_diagnosis_img: {//诊断图片
                // A single image is wrapped in a one-element list because the viewer takes a list
                // under "drawImgList".
                ArrayList list = new ArrayList<String>();
                list.add(diagnosisImg);
                Intent intent = new Intent(mContext, BrowseImageActvity.class);
                intent.putStringArrayListExtra("drawImgList", list);
                startActivity(intent);
                break;
            }
            case R.id.iv_tongue_img: {//舌象图片
                ArrayList list1 = new ArrayList<String>();
                list1.add(token);
                Intent intent1 = new Intent(mContext, BrowseImageActvity.class);
                intent1.putStringArrayListExtra("drawImgList", list1);
                startActivity(intent1);
                break;
            }
            case R.id.iv_voice_left_bg:
                // contentView is the view currently showing the voice animation, and null means
                // none. A second tap on the same view while audio plays only stops it and returns;
                // a tap in any other state resets the old icon and then starts playing again.
                if (contentView != null && contentView == divider && AudioPlayer.isPlaying()) { // 上次播放的消息未播放完
                    AudioPlayer.stop();                                                            // 停止播放并复位
                    contentView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    contentView = null;
                    return;
                } else if (contentView != null) {
                    contentView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    contentView = null;
                }
                // A running animation is stopped and dropped before the new one replaces it; a
                // stopped one is left for the reassignment below.
                if (loadingAnimation != null) {
                    if (loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                        loadingAnimation = null;
                    }
                }
                contentView = divider;
                contentView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                // The cast needs voice_play_receive_anim to inflate as an AnimationDrawable; any
                // other drawable type throws ClassCastException here.
                loadingAnimation = (AnimationDrawable) contentView.getBackground();
                loadingAnimation.start();
                AudioPlayer.play(adviceVoiceUrl, new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // Playback ending on its own resets the player and puts the static icon
                        // back; contentView stays set, so the next tap goes through the reset
                        // branch above.
                        AudioPlayer.stop();// 停止播放并复位
                        loadingAnimation.stop();
                        loadingAnimation = null;
                        contentView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    }
                });
                break;
            case R.id.iv_money_detail:
                // baseIntent is shared across taps, so extras put on earlier taps stay on it; each
                // tap writes only one of "show" or "yp".
                baseIntent.setClass(mContext, MoneyDetailActivity.class);
                float medicinePrice = classicalOrder.getAllPrescriptionPrice(); //获取所有处方单价总和
                baseIntent.putExtra("medicinePrice", medicinePrice);
                // Rounds the fee up to a whole number after formatCentsToYuan turns it into a
                // string, so a string of "12.50" gives 13 and "12.00" gives 12; a non-numeric
                // string makes parseDouble throw NumberFormatException.
                baseIntent.putExtra("serviceMoneyNum", (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(decoctionFee))));
                baseIntent.putExtra("serviceMoney", colIndex);
                // A getIsClassics() of "g" sends show=cfy, "f" or "z" sends yp=辅诊, and any other
                // value, null included, sends yp=yp.
                if ("g".equals(classicalOrder.getIsClassics())) {
                    baseIntent.putExtra("show", "cfy");
                } else if ("f".equals(classicalOrder.getIsClassics()) || "z".equals(classicalOrder.getIsClassics())) {
                    baseIntent.putExtra("yp", "辅诊");
                } else {
                    baseIntent.putExtra("yp", "yp");
                }
                startActivity(baseIntent);
                break;
            case R.id.tv_commit_confirm:
                confirmOrder();
                break;
            case R.id.tv_further_consultation: //复诊
                // A paid order is reused as the base of a repeat visit, so teacher, handle status,
                // advice and voucher are cleared before the dialog and never carried into the new
                // order.
                if ("completepay".equals(classicalOrder.getPayStatus())) {   //已支付后复诊
                    classicalOrder.setTeacherNo("");
                    classicalOrder.setTeacherName("");
                    classicalOrder.setHandleStatus("");
                    classicalOrder.setHandleStatusCN("");

                    if (classicalOrder.getSickState() != null) {
                        classicalOrder.getSickState().setAdviceVoice("");
                        classicalOrder.getSickState().setAdvice("");
                    }

                    // Each prescription loses its sign flag and plan handling so the repeat visit
                    // starts unsigned.
                    for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                        classicalOrder.getPrescriptions().get(i).setIs_over_sign(null);
                        classicalOrder.getPrescriptions().get(i).setPlanHandle("");

                        // timeShow is cleared only for decoctMedicine "b" when it holds a "~"
                        // range; other prescriptions keep it.
                        if ("b".equals(classicalOrder.getPrescriptions().get(i).getDecoctMedicine())
                                && classicalOrder.getPrescriptions().get(i).getTimeShow().contains("~")) {
                            classicalOrder.getPrescriptions().get(i).setTimeShow("");
                        }
                    }

                    // The voucher id and money are zeroed together with the voucher so the copied
                    // order holds no partial voucher data.
                    if (classicalOrder.getVoucher() != null) {
                        classicalOrder.setVoucher(null);
                        classicalOrder.setVoucherId(0);
                        classicalOrder.setVoucherMoney(0);
                    }

                    // The select callbacks only record the choices in fields; onCancel reads them
                    // to build the new order and onDismiss ignores them. A choice never made stays
                    // null, which the checks below treat the same as "n".
                    DialogUtils.showSkillDialog(mContext, "", "z", new DialogUtils.SkillSelectListener() {
                        @Override
                        public void onSelectOne(String msg) {
                            classicsFlagB = msg;   //开方选项
                        }

                        @Override
                        public void onSelectTwo(String msg) {

                        }

                        @Override
                        public void onSelectThree(String msg) {
                            doctorRemarkFlag = msg;
                        }

                        @Override
                        public void onSelectFour(String msg) {
                            doctorAdviceChoice = msg;
                        }

                        @Override
                        public void onSelectFive(String msg) {
                            classicsFlagC = msg; //望闻问切
                        }

                        @Override
                        public void onCancel() {
                            if (classicalOrder.getSickState() != null) {
                                classicalOrder.getSickState().setAdvice("");
                                classicalOrder.getSickState().setAdviceVoice("");
                                classicalOrder.getSickState().setDiagnosisImg("");
                                classicalOrder.getSickState().setEyeImg("");
                                classicalOrder.getSickState().setTongueImg("");

                                // Description, diagnosis and examination are kept only when
                                // classicsFlagC is set and not "n".
                                if (TextUtils.isEmpty(classicsFlagC) || "n".equals(classicsFlagC)) {
                                    classicalOrder.getSickState().setBewrite("");
                                    classicalOrder.getSickState().setDiagnosis("");
                                    classicalOrder.getSickState().setExamination("");
                                }
                            }

                            // Prescriptions survive only when classicsFlagB is set and not "n";
                            // after this clear the list is empty and the branches below see size
                            // 0.
                            if (TextUtils.isEmpty(classicsFlagB) || "n".equals(classicsFlagB)) {
                                classicalOrder.getPrescriptions().clear();
                            }

                            // Remark and treatment are cleared only when classicsFlagB is exactly
                            // "y" and the matching choice is empty or "n"; any other classicsFlagB
                            // leaves both as they are.
                            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                if ("y".equals(classicsFlagB)) {  //开处方
                                    if (TextUtils.isEmpty(doctorRemarkFlag) || "n".equals(doctorRemarkFlag)) {
                                        classicalOrder.getPrescriptions().get(i).setDoctorRemark("");
                                    }
                                    if (TextUtils.isEmpty(doctorAdviceChoice) || "n".equals(doctorAdviceChoice)) {
                                        classicalOrder.getPrescriptions().get(i).setTreatment("");
                                    }
                                }
                            }

                            // Branch order matters: "g" and "i" are handled first by loading goods
                            // detail for the record, and this path does not leave the screen;
                            // consultType marks it for when the response comes back.
                            if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i"))) {
                                consultType = "复诊带处方"; //选择复诊带处方
                                HttpParams params = new HttpParams();
                                params.l("recordNo", classicalOrder.getRecordNo());
                                getDataFromServer("https://api.clinic.example:8443/api/medicinal/goods/detail", params, ZcyDetailBean.class, true, null);
                            } else if (classicalOrder.getIsClassics().equals("b")) { //理疗
                                Intent intent = new Intent(mContext, PhysiotherapyActivity.class);
                                classicalOrder.setHandleStatus("");
                                classicalOrder.setHandleStatusCN("");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent.putExtra("prescription", classicsFlagB);
                                intent.putExtra("doctorAdvice", doctorAdviceChoice);
                                intent.putExtra("remark", doctorRemarkFlag);
                                classicalOrder.setChannelType("saoyisao");
                                intent.putExtra("prescription", "复诊");
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                startActivity(intent);
                                finish();
                            } else if (classicalOrder.getPrescriptions().size() == 1 &&
                                    !(classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.plaster ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.enriched ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.capsule ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.wbolus ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.honey ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.powder ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.granules ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.tgranules ||
                                            classicalOrder.getPrescriptions().get(0).getHandleType() == MedicinalType.teabag)
                                    || classicalOrder.getPrescriptions().size() > 1) {
                                // Reached with more than one prescription, or with exactly one
                                // whose handleType is none of the listed types. The order object
                                // is posted with the "again" tag before the split and soak fields
                                // are reset.
                                classicalOrder.setIsNew("consultation");
                                classicalOrder.setChannelType("saoyisao");
                                EventBus.c().l(new ClassicalOrderHolder(classicalOrder, "again"));

                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);

                                Intent intent = new Intent(mContext, RootpageActivity.class);
                                intent.putExtra("update", "y");
                                intent.putExtra("kind", "medicine");
                                intent.putExtra("anotherSide", "yes");  //复诊跳转
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                startActivity(intent);
                                finish();
                            } else { //复诊带处方
                                // Also reached with an empty prescription list, for example after
                                // the clear above when no prescription was chosen.
                                Intent intent = new Intent();
                                intent.setClass(OnlineAppointPreviewActivity.this, SelectiveDosageActivity.class);
                                classicalOrder.setChannelType("saoyisao");
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                intent.putExtra("keliji", "看诊详情");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent.putExtra("disanfang", "复诊");
                                intent.putExtra("noPrescriptions", "带处方不显示中成药");

                                classicalOrder.setIsNew("consultation");
                                intent.putExtra("update", "y");
                                intent.putExtra("anotherSide", "yes");  //复诊跳转
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            // Unlike onCancel, dismissing clears every sick-state field, thinkWay
                            // included, whatever was chosen in the dialog.
                            if (classicalOrder.getSickState() != null) {
                                classicalOrder.getSickState().setAdvice("");
                                classicalOrder.getSickState().setAdviceVoice("");
                                classicalOrder.getSickState().setBewrite("");
                                classicalOrder.getSickState().setDiagnosis("");
                                classicalOrder.getSickState().setDiagnosisImg("");
                                classicalOrder.getSickState().setThinkWay("");
                                classicalOrder.getSickState().setExamination("");
                                classicalOrder.getSickState().setEyeImg("");
                                classicalOrder.getSickState().setTongueImg("");
                            }

                            if (classicalOrder.getIsClassics().equals("b")) {
                                Intent intent = new Intent(mContext, PhysiotherapyActivity.class);
                                classicalOrder.setOrderNo("");
                                classicalOrder.setHandleStatus("");
                                classicalOrder.setHandleStatusCN("");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                classicalOrder.getPrescriptions().clear();
                                classicalOrder.setChannelType("saoyisao");
                                baseIntent.putExtra("prescription", "复诊无处方");
                                intent.putExtra("updatePrescriptionSec", classicalOrder);
                                startActivity(intent);
                            }

                            // "g" and "i" go to ProprietaryActivity; every other value goes to
                            // SelectiveDosageActivity, with prescriptions and partner cleared so
                            // the repeat visit starts without a prescription.
                            Intent intent2 = null;
                            if (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i")) {
                                intent2 = new Intent();
                                intent2.setClass(OnlineAppointPreviewActivity.this, ProprietaryActivity.class);
                                classicalOrder.getPrescriptions().clear();
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent2.putExtra("updatePrescriptionSec", classicalOrder);
                                intent2.putExtra("zcy", "不带处方");

                                classicalOrder.setIsNew("noConsultation");
                                classicalOrder.setChannelType("saoyisao");
                                intent2.putExtra("update", "y");
                                intent2.putExtra("anotherSide", "yes");  //复诊跳转
                                startActivity(intent2);
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setClass(OnlineAppointPreviewActivity.this, SelectiveDosageActivity.class);
                                classicalOrder.setChannelType("saoyisao");
                                classicalOrder.getPrescriptions().clear();
                                classicalOrder.setPartnerName("");
                                classicalOrder.setPartnerNo("");
                                classicalOrder.setSplitFlag("");
                                classicalOrder.setSoakFlag("");
                                classicalOrder.setSplitNum(0);
                                intent1.putExtra("updatePrescriptionSec", classicalOrder);
                                intent1.putExtra("keliji", "不带处方");
                                intent1.putExtra("disanfang", "复诊不带处方");

                                classicalOrder.setIsNew("noConsultation");
                                classicalOrder.setChannelType("saoyisao");
                                intent1.putExtra("update", "y");
                                intent1.putExtra("anotherSide", "yes");  //复诊跳转
                                startActivity(intent1);
                            }
                            // The preview closes once the next screen has been started on either
                            // path.
                            finish();
                        }
                    });
                } else { //未完成支付
                    // For an unpaid order, a doctor with an organisation name may edit it only
                    // when the current work number equals the order's areaNo; a doctor with no
                    // organisation name skips this check.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgName())) {
                        if (!MainActivity.doctorInfo.getCurrenWorkNo().equals(classicalOrder.getAreaNo())) {
                            ToastUtils2.show("机构不一致，不支持修改");
                            return;
                        }
                    }

                    //处方修改
                    if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("t")) {
                        Intent intent = new Intent(mContext, RootpageActivity.class);
                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                        intent.putExtra("prescription", "修改处方");
                        intent.putExtra("kind", "medicine");
                        intent.putExtra("particlesupdate", "update");

                        // A handleStatus of "wechat" is passed on as isShowLocal for the edit
                        // screen.
                        if ("wechat".equals(classicalOrder.getHandleStatus())) {
                            intent.putExtra("isShowLocal", "wechat");
                        }
                        startActivity(intent);
                        finish();
                    } else if ("修改".equals(amountText.getText().toString().trim())) {
                        Intent intent = new Intent(mContext, RootpageActivity.class);
                        // Only "k" opens the edit screen with kind granules; all other values use
                        // medicine.
                        if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("k")) {
                            intent.putExtra("kind", "granules");
                        } else {
                            intent.putExtra("kind", "medicine");
                        }
                        intent.putExtra("prescription", "修改处方");
                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                        // The change reason is sent only when one is present, so the next screen
                        // sees no "change" extra otherwise.
                        if (!TextUtils.isEmpty(changeReason)) {
                            intent.putExtra("change", changeReason);
                        }
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }
}
