package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 颗粒剂开方
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * One Intent is reused by most branches, and setClass does not remove extras. Keys put by an
     * earlier launch are still on it at the next launch. Branches that need a clean Intent build a
     * local one instead.
     */
    private Intent intent = new Intent();
    private List<String> teacherNames = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<String> granulesPercentLabels = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private TextView doctorText, granulesPriceText, followUpTeacherEarnings, diagnosisText, diagnosisMoneyTitle,
            commitPrescription, heightText, heightUnitText, imageHint, titleView, priceValueText,
            discountText, couponText, confirmText, decotcMoney, allergyText, medicineFeeText;
    private EditText chiefComplaintInput, diagnosisInput, examinationInput,
            diagnosisServiceInput, sexInput, ageInput, weightInput, heightInput,
            remarkEdit, allergyInput, adviceInput, phoneInput, priceInput, ageEdit, ageMonthEdit;
    private LinearLayout userLayout, prescriptionLayout, teacherLayout;
    private AppCompatCheckBox granulesCheckBox, followUpCheckBox, followUpTeacherCheckBox;
    private ImageView cameraImage, addMedicineImage;
    private RelativeLayout audioLayout;
    private AudioRecorderButton audioRecorderButton;
    private PrescriptionAdapter prescriptionAdapter;
    private TextView addPhotoText;

    private String areaNo, teacherNo, patientId, memberNo, memberName, adviceVoicePath = "";
    private String cacheKey;
    private String sourceType;
    private List<String> imagePaths;
    private int medicinePrice, teacherPercent, pendingRequest = 0;
    private int granulesPriceIndex;
    private int defaultCount = 0;
    private int medicineUsedNum = 0;
    private int medicineSelectedIndex = 0;
    private boolean isFetchingList, isPrescriptionSaved, isCustomPrescription, isAutoRefresh, isInquiryPaid;
    private boolean isPaymentReady = false;
    private boolean isFormReset = false;
    float discountRate = 0;
    private String payType_code = "0";
    private EditablePictureAdapter imageAdapter;
    private SelectMenuPopup loadingDialog;
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private TeacherPopupWindow teacherPopup;
    private AnimationDrawable loadingAnimation;
    private View currentFocusView = null;
    private View dividerView;
    private View bottomDividerView;
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private TeacherBeanResponse teacherResponse;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_select_account) {
            intent.setClass(this, UserActivity.class);
            intent.putExtra("userType", "颗粒剂");
            startActivityForResult(intent, 9665);
        } else if (viewId == R.id.tv_voice) {
            // Guidance cannot be switched between text and voice while the order waits for
            // confirmation.
            if (orderBean != null && "waitConfirm".equals(orderBean.getHandleStatus())) return;
            // The label names the mode a tap switches to. While it reads 使用语音指导, the text box is
            // shown; while it reads 使用文字指导, the recorder is shown. A confirm dialog appears only
            // when the switch would throw away typed text.
            if ("使用语音指导".equals(addPhotoText.getText().toString().trim()) && !TextUtils.isEmpty(adviceInput.getText().toString().trim())) {
                DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        if ("使用文字指导".equals(addPhotoText.getText().toString().trim())) {
                            addPhotoText.setText("使用语音指导");
                            audioLayout.setVisibility(View.GONE);
                            // Leaving voice mode drops the recorded path.
                            adviceVoicePath = "";
                            audioRecorderButton.setVisibility(View.GONE);
                            adviceInput.setVisibility(View.VISIBLE);
                        } else {
                            // Without record permission the mode stays as it is.
                            if (!checkRecordPermission()) return;
                            if (!TextUtils.isEmpty(adviceVoicePath)) {
                                // The text type depends on whether a recording already exists: 1
                                // if it does, 0 if not.
                                audioRecorderButton.setTextType(1);
                            } else {
                                audioRecorderButton.setTextType(0);
                            }
                            // Typed text is cleared on entering voice mode, so the order keeps
                            // only one kind of guidance.
                            adviceInput.setText("");
                            addPhotoText.setText("使用文字指导");
                            audioRecorderButton.setVisibility(View.VISIBLE);
                            adviceInput.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            } else if ("使用文字指导".equals(addPhotoText.getText().toString().trim()) && !TextUtils.isEmpty(adviceVoicePath)) {
                DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        if ("使用文字指导".equals(addPhotoText.getText().toString().trim())) {
                            addPhotoText.setText("使用语音指导");
                            audioLayout.setVisibility(View.GONE);
                            adviceVoicePath = "";
                            audioRecorderButton.setVisibility(View.GONE);
                            adviceInput.setVisibility(View.VISIBLE);
                        } else {
                            if (!checkRecordPermission()) return;
                            if (!TextUtils.isEmpty(adviceVoicePath)) {
                                audioRecorderButton.setTextType(1);
                            } else {
                                audioRecorderButton.setTextType(0);
                            }
                            adviceInput.setText("");
                            addPhotoText.setText("使用文字指导");
                            audioRecorderButton.setVisibility(View.VISIBLE);
                            adviceInput.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            } else {
                if ("使用文字指导".equals(addPhotoText.getText().toString().trim())) {
                    addPhotoText.setText("使用语音指导");
                    audioLayout.setVisibility(View.GONE);
                    adviceVoicePath = "";
                    audioRecorderButton.setVisibility(View.GONE);
                    adviceInput.setVisibility(View.VISIBLE);
                } else {
                    if (!checkRecordPermission()) return;
                    if (!TextUtils.isEmpty(adviceVoicePath)) {
                        audioRecorderButton.setTextType(1);
                    } else {
                        audioRecorderButton.setTextType(0);
                    }
                    adviceInput.setText("");
                    addPhotoText.setText("使用文字指导");
                    audioRecorderButton.setVisibility(View.VISIBLE);
                    adviceInput.setVisibility(View.GONE);
                }
            }
        } else if (viewId == R.id.iv_voice_left_bg) {
            if (TextUtils.isEmpty(adviceVoicePath)) {
                ToastUtils.showToast("没有播放文件");
                return;
            }
            // A tap on the bubble that is already playing stops playback and does nothing else.
            if (currentFocusView != null && currentFocusView == dividerView && AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
                return;
            }
            // The bubble that was active before is set back to the still icon first.
            if (currentFocusView != null) {
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
            }
            // Any earlier animation is stopped, so only one bubble animates at a time.
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
            currentFocusView = dividerView;
            currentFocusView.setBackgroundResource(R.drawable.voice_play_receive_anim);
            // The cast works only while voice_play_receive_anim is an animation-list drawable.
            loadingAnimation = (AnimationDrawable) currentFocusView.getBackground();
            loadingAnimation.start();
            // The stored path is relative and gets the base URL in front of it. When playback
            // ends, the still icon comes back.
            AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoicePath, mp -> {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            });
        } else if (viewId == R.id.iv_voice_left_bg_shutent) {
            if (TextUtils.isEmpty(adviceVoicePath)) {
                ToastUtils.showToast("没有播放文件");
                return;
            }
            // This is the same toggle for the second bubble, which plays the same adviceVoicePath.
            if (currentFocusView != null && currentFocusView == bottomDividerView && AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
                return;
            }
            if (currentFocusView != null) {
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
            }
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
            currentFocusView = bottomDividerView;
            currentFocusView.setBackgroundResource(R.drawable.voice_play_receive_anim);
            loadingAnimation = (AnimationDrawable) currentFocusView.getBackground();
            loadingAnimation.start();
            AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoicePath, mp -> {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            });
        } else if (viewId == R.id.iv_money_detail) {
            intent.setClass(mContext, MoneyDetailActivity.class);
            // medicineSelectedIndex is sent as serviceMoneyNum, and serviceMoney is always 0.
            intent.putExtra("medicinePrice", medicinePrice);
            intent.putExtra("serviceMoneyNum", medicineSelectedIndex);
            intent.putExtra("serviceMoney", 0);
            startActivity(intent);
        } else if (viewId == R.id.iv_show) {
            // This toggles between showing and masking the amounts. Shown, the price is 0.00
            // whenever medicinePrice is zero or less; otherwise medicineSelectedIndex is formatted
            // as the amount. Hidden, both fields read "****".
            if (!isPaymentReady) {
                isPaymentReady = true;
                diagnosisServiceInput.setText(patientId);
                addMedicineImage.setImageResource(R.drawable.icon_show);
                if (medicinePrice <= 0) {
                    priceValueText.setText("¥" + "0.00");
                } else {
                    priceValueText.setText("¥" + MedicineUtils.formatCentsToYuan(medicineSelectedIndex));
                }
            } else {
                isPaymentReady = false;
                diagnosisServiceInput.setText("****");
                priceValueText.setText("****");
                addMedicineImage.setImageResource(R.drawable.icon_gone);
            }
        } else if (viewId == R.id.iv_specifications) {
            intent.setClass(mContext, SpecificationsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mapKind", (Serializable) prescriptionKinds);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (viewId == R.id.et_diagnosis_srevice) {
            // This opens only when defaultCount is above zero.
            if (defaultCount > 0) {
                intent.setClass(this, DiseaseCourseMgeActivity.class);
                // payType_code is parsed as a double and then cut to an int, so "12.5" gives 12.
                // Text that is not numeric throws NumberFormatException.
                intent.putExtra("serviceMoneys", (int) Double.parseDouble(payType_code));
                intent.putExtra("temporaryServiceMoneyNum", pendingRequest);
                intent.putExtra("serviceType", "dsf");
                intent.putExtra("isOff", isCustomPrescription);
                intent.putExtra("serviceList", (Serializable) granulesPercentLabels);
                startActivityForResult(intent, 11111);
            }
        } else if (viewId == R.id.tv_commit_prescription) {
            // A true result from checkAuth stops the submission.
            if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                return;
            }
            String roleType = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
            // An empty role passes. Any other role must be doctor or selfd.
            if (!TextUtils.isEmpty(roleType) && !"doctor".equals(roleType) && !"selfd".equals(roleType)) {
                ToastUtils.showToast(getString(R.string.title_not_Authentication));
                return;
            }
            submitPrescription(true);
        } else if (viewId == R.id.tv_select_pharmacy) {
            // Pharmacy selection is locked when the signed-in doctor is this order's teacher.
            if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) return;
            intent.setClass(this, MedicineListActivity.class);
            intent.putExtra("areaNo", areaNo);
            intent.putExtra("type", "免煎颗粒不比价");
            intent.putExtra("pharmacy", (Serializable) medicineList);
            startActivityForResult(intent, 10);
        } else if (viewId == R.id.tv_historical_visit_more) {
            intent.setClass(mContext, HistoricalVisitActivity.class);
            intent.putExtra("memberNo", memberNo);
            intent.putExtra("memberName", memberName);
            intent.putExtra("typeActivity", "颗粒剂");
            startActivityForResult(intent, 10010);
        } else if (viewId == R.id.ll_not_show_medicine) {
            // A checked box maps to isPublic "2" and an unchecked box to "1".
            if (granulesCheckBox.isChecked()) {
                granulesCheckBox.setChecked(false);
                orderBean.setIsPublic("1");
            } else {
                granulesCheckBox.setChecked(true);
                orderBean.setIsPublic("2");
            }
        } else if (viewId == R.id.follow_up_teacher) {
            // This local Intent hides the field, so no extras left from earlier launches go along.
            Intent intent = new Intent(mContext, MoneyDetailActivity.class);
            intent.putExtra("teacher", "teacher");
            startActivity(intent);
        } else if (viewId == R.id.follow_up_list) {
            Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
            intent.putExtra("type", "see");
            startActivity(intent);
        } else if (viewId == R.id.cb_follow_up_teacher) {
            // isPrescriptionSaved records whether the follow-up-teacher box is on. While the
            // status is waitConfirm, the box is forced on and cannot be cleared.
            if (orderBean != null && "waitConfirm".equals(orderBean.getHandleStatus())) {
                isPrescriptionSaved = true;
                followUpTeacherCheckBox.setChecked(true);
            } else {
                if (!isPrescriptionSaved) {
                    isPrescriptionSaved = true;
                    followUpTeacherCheckBox.setChecked(true);
                    teacherLayout.setVisibility(View.VISIBLE);
                } else {
                    // Turning the box off clears the teacher number, name and share on both the
                    // screen and orderBean. It also puts the button label back to 提交.
                    teacherPercent = 0;
                    teacherNo = "";
                    doctorText.setText("");
                    followUpTeacherEarnings.setText("");
                    heightUnitText.setVisibility(View.INVISIBLE);
                    imageHint.setVisibility(View.INVISIBLE);
                    commitPrescription.setText("提交");
                    isPrescriptionSaved = false;
                    followUpTeacherCheckBox.setChecked(false);
                    orderBean.setTeacherName("");
                    orderBean.setTeacherPercent(0);
                    teacherLayout.setVisibility(View.GONE);
                }
            }
        } else if (viewId == R.id.cb_follow_up_list) {
            remarkEdit.setText("");
            if (followUpCheckBox.isChecked()) {
                followUpCheckBox.setChecked(true);
            } else {
                followUpCheckBox.setChecked(false);
            }
            KeyboardUtils.hideKeyboard(remarkEdit, mContext);
        } else if (viewId == R.id.tv_follow_up_teacher) {
            // The teacher cannot be changed while the order is waiting for guidance or
            // confirmation. An empty name list opens no popup.
            if (orderBean != null && ("waitGuide".equals(orderBean.getHandleStatus()) || "waitConfirm".equals(orderBean.getHandleStatus()))) {
                return;
            }
            if (teacherNames != null && teacherNames.size() == 0) return;
            List<String> list = new ArrayList<>();
            list.clear();
            list.addAll(teacherNames);
            // One popup serves both pickers: type 1 lists teachers and type 2 lists share
            // percentages. An existing popup is pointed at the new anchor and list through
            // updateData.
            if (teacherPopup == null) {
                teacherPopup = new TeacherPopupWindow(mContext, list, 1);
                teacherPopup.showAsDropDown(doctorText, 0, -10);
            } else {
                if (teacherPopup.isShowing()) {
                    teacherPopup.dismiss();
                } else {
                    teacherPopup.showAsDropDown(doctorText, 0, 0);
                    teacherPopup.updateData(list, doctorText, 1);
                }
            }
            // The popup is shared with the earnings picker, and its listener is replaced each time
            // it opens. Only the handler of the picker opened last receives selections.
            teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                @Override
                public void onItemSelected(String content, int pos, int type) {
                    if (type == 1) {
                        isPrescriptionSaved = true;
                        followUpTeacherCheckBox.setChecked(true);
                        doctorText.setText(content);
                        commitPrescription.setText("发给老师");
                        heightUnitText.setVisibility(View.VISIBLE);
                        imageHint.setVisibility(View.VISIBLE);
                        teacherLayout.setVisibility(View.VISIBLE);
                        // pos is used as an index into teacherResponse's rows. The names shown in
                        // the popup must therefore be in the same order as those rows.
                        teacherNo = teacherResponse.getData().getRows().get(pos).getTeacherNo();
                        // Choosing a teacher always resets the share to 10%, whatever share was
                        // picked before.
                        followUpTeacherEarnings.setText("10%");
                        orderBean.setTeacherName(content);
                        orderBean.setTeacherPercent(10);
                        teacherPercent = 10;
                    } else if (type == 2) {
                        followUpTeacherEarnings.setText(content);
                    }
                }

                @Override
                public void onPageRequest(int type) {
                    if (type == 1) {
                        // This offset grows by 20 when the next page is asked for and goes back to
                        // 0 on refresh, before the teacher list is requested again.
                        granulesPriceIndex += 20;
                    } else if (type == 2) {
                        granulesPriceIndex = 0;
                    }
                    requestTeacherList();
                }

            });
        } else if (viewId == R.id.tv_follow_up_teacher_earnings) {
            if (orderBean != null && "waitConfirm".equals(orderBean.getHandleStatus())) return;
            List<String> list = new ArrayList<>();
            list.add("0%");
            list.add("10%");
            list.add("20%");
            list.add("30%");
            list.add("50%");
            list.add("70%");
            list.add("100%");
            if (teacherPopup == null) {
                teacherPopup = new TeacherPopupWindow(mContext, list, 2);
                teacherPopup.showAsDropDown(followUpTeacherEarnings, 0, 0);
            } else {
                if (teacherPopup.isShowing()) {
                    teacherPopup.dismiss();
                } else {
                    teacherPopup.showAsDropDown(followUpTeacherEarnings, 0, 0);
                    teacherPopup.updateData(list, followUpTeacherEarnings, 2);
                }
            }
            teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                @Override
                public void onItemSelected(String content, int pos, int type) {
                    if (type == 1) {
                        doctorText.setText(content);
                    } else if (type == 2) {
                        followUpTeacherEarnings.setText(content);
                        // Each option ends in a single "%", which is cut off before parsing, so
                        // "30%" gives 30.
                        teacherPercent = Integer.parseInt(content.substring(0, content.length() - 1));
                        orderBean.setTeacherPercent(teacherPercent);
                    }
                }

                @Override
                public void onPageRequest(int type) {

                }

            });
        } else if (viewId == R.id.iv_fragment_present_user) {
            if (userLayout.getVisibility() == View.VISIBLE) {
                cameraImage.setImageResource(R.mipmap.fragment_present_user_down);
                userLayout.setVisibility(View.GONE);
            } else {
                cameraImage.setImageResource(R.mipmap.fragment_present_user_up);
                userLayout.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.tv_toolbar_right) {
            // Patient details are cleared only when the form came from sms. An inquiry-channel
            // order is also moved to the saoyisao channel and loses its inquiry number.
            if ("sms".equals(sourceType)) {
                phoneInput.setText("");
                ageEdit.setText("");
                sexInput.setText("");
                ageInput.setText("");
                heightInput.setText("");
                weightInput.setText("");
                ageMonthEdit.setText("");
                allergyInput.setText("");
                orderBean.setMobileNo("");
                orderBean.setMemberName("");
                orderBean.setMemberSex(null);
                orderBean.setHeight("");
                orderBean.setWeight("");
                orderBean.setPastSick("");
                orderBean.setAllergic("");
                orderBean.setAgeMonth(0);
                priceInput.setFocusable(true);
                priceInput.setFocusableInTouchMode(true);
                priceInput.setEnabled(true);
                if ("inquiry".equals(orderBean.getChannelType())) {
                    isInquiryPaid = false;
                    orderBean.setInquiryNo("");
                    // Setting the flags to 0 clears every paint flag on the title, strike-through
                    // included.
                    titleView.getPaint().setFlags(0);
                    titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisText.setText("补充诊金");
                    // The inquiry price is rebuilt from the title text in yuan and turned into
                    // cents, so "¥25.00" gives 25.00 × 100 = 2500.0. Any text other than a number
                    // after "¥" is removed makes Float.valueOf throw.
                    orderBean.setInquiryPrice(Float.valueOf(titleView.getText().toString().replaceAll("¥", "")) * 100);
                    orderBean.setInquiryNo("");
                    orderBean.setChannelType("saoyisao");
                    titleView.getPaint().setFlags(0);
                    titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisMoneyTitle.setText("补充诊金");
                }
            }
            chiefComplaintInput.setText("");
            diagnosisInput.setText("");
            examinationInput.setText("");
            // imagePaths must already be set. It is filled again with the two fixed entries 添加 and
            // 示例.
            imagePaths.clear();
            imagePaths.add("添加");
            imagePaths.add("示例");
            imageAdapter.notifyDataSetChanged();
            prescriptionLayout.setVisibility(View.GONE);
            prescriptionList.clear();
            // One empty prescription row is kept, so the list is never empty after a reset.
            prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
            prescriptionAdapter.notifyDataSetChanged();
            medicineFeeText.setText("¥0.00");
            couponText.setVisibility(View.GONE);
            medicineSelectedIndex = 0;
            remarkEdit.setText("");
            selectedMedicines.clear();
            for (int i = 0; i < tabooList.size(); i++) {
                tabooList.get(i).setSelect(false);
            }
            decotcMoney.setText("¥0.00");
            discountText.setText("¥0.00");
            allergyText.setText("¥0.00");
            confirmText.setText("¥0.00");
            heightText.setVisibility(View.GONE);
            // Both the appointment cache for this member and the entry under cacheKey are emptied.
            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
            PreferenceHelper.putPreference(mContext, cacheKey, "");
            // Prices are worked out again only after every amount above has been zeroed.
            updatePrices();
            isFormReset = true;
        } else if (viewId == R.id.ll_select_user) {
            DoctorStatus statusX = MainActivity.doctorInfo.getStatusX();
            // A null status does nothing. An unauthenticated doctor goes through the auth check;
            // anyone else chooses an account.
            if (statusX != null) {
                if ("未认证".equals(statusX.getChName())) {
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) return;
                } else {
                    intent.setClass(mContext, AccountSelectActivity.class);
                    intent.putExtra("memberNo", memberNo);
                    startActivityForResult(intent, 15);
                }
            }
        } else if (viewId == R.id.tv_age_type) {
            showAgeTypeDialog();
        } else if (viewId == R.id.et_sex) {
            showSexDialog();
        }
    }
}
