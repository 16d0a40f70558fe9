package com.misarel.android.view.home.presentparty;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.OpenPhotoActivity;
import com.misarel.android.view.RootIdeaActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述  中成药
 */
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    private ImageView avatarImage;
    private TextView diagnosisText;
    private TextView followTipText;
    private TextView totalPriceText;
    private EditText diagnosisServiceEdit;
    private ImageView chooseDrugIcon;
    private EditText patientNameEdit;
    private EditText patientAgeEdit;
    private EditText descriptionEdit;
    private TextView inquiryTitle;
    /**
     * Both beans are created up front so that setters such as setIsPublic work before any data
     * loads.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private TextView isPublicText;
    private String buttonMode;
    private ImageView addPicIcon;
    private LinearLayout presentUserLayout;
    private List<String> imageList;
    private TextView moneyAmountText;
    private EditText discountEdit;
    private String moneyText;
    private AppCompatCheckBox followUpCheckBox;
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private EditText priceEdit;
    private int currentImageIndex;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> percentOptions = new ArrayList<>();
    /**
     * The default has the digits-plus-"%" form that the service-screen parse expects.
     */
    private String currentPercent = "100%";
    private boolean dataLoaded = false;
    private boolean hasDiagnosis;
    private int ageYears;
    private String memberName;
    private PermissionHelper loadingDialog;
    private String memberNo;
    private int serviceNum = 0;
    private float prescriptionFee = 0;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private int medicineCount;
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private String partnerNo;
    /**
     * One Intent is reused for most navigations, so extras put for an earlier target are still
     * attached when it is sent to a later one.
     */
    private Intent navIntent = new Intent();
    private boolean moneyVisible = false;

    private float serviceFee = 0;
    private float temporaryServiceFee = 0;
    private boolean isOff;

    /**
     * Covers the basic CJK Unified Ideographs range U+4E00 to U+9FA5.
     */
    private boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_follow_up_list:
                // Toggling follow-up clears any typed discount and closes the keyboard on that
                // field.
                discountEdit.setText("");
                if (followUpCheckBox.isChecked()) {
                    followUpCheckBox.setChecked(true);
                } else {
                    followUpCheckBox.setChecked(false);
                }
                KeyboardUtils.hideKeyboardFromView(discountEdit, mContext);
                break;
            case R.id.et_diagnosis_srevice:
                //处方服务
                if (serviceNum > 0) {
                    navIntent.setClass(this, DiseaseCourseMgeActivity.class);
                    // The fees are truncated to whole units by the cast, e.g. 12.9 is sent as 12.
                    navIntent.putExtra("serviceMoneys", (int) serviceFee);
                    navIntent.putExtra("temporaryServiceMoneyNum", (int) temporaryServiceFee);
                    navIntent.putExtra("serviceType", "cfy");
                    navIntent.putExtra("isOff", isOff);
                    navIntent.putExtra("diagnosisSrevice", currentPercent);
                    // currentPercent must be digits followed by a single "%", e.g. "100%" gives
                    // 100 and "85%" gives 85. Any other format throws NumberFormatException here.
                    navIntent.putExtra("discount", Integer.parseInt(currentPercent.substring(0, currentPercent.length() - 1)));
                    navIntent.putExtra("serviceList", (Serializable) percentOptions);
                    startActivityForResult(navIntent, 11111);
                }
                break;
            case R.id.et_sex:
                showSexDialog();
                break;
            case R.id.follow_up_list:
            case R.id.tv_follow_hint:

                navIntent.setClass(mContext, FeedbackFormworkActivity.class);
                navIntent.putExtra("type", "see");
                startActivity(navIntent);
                break;
            case R.id.iv_fragment_present_user:
                if (presentUserLayout.getVisibility() == View.VISIBLE) {
                    addPicIcon.setImageResource(R.mipmap.fragment_present_user_down);
                    presentUserLayout.setVisibility(View.GONE);
                } else {
                    addPicIcon.setImageResource(R.mipmap.fragment_present_user_up);
                    presentUserLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_money_detail:

                //点击查看费用详情
                navIntent.setClass(mContext, MoneyDetailActivity.class);
                // The price label is read back as yuan and converted to fen, e.g. "¥12.50" gives
                // 1250.0. A label that is not a plain number after removing "¥" throws
                // NumberFormatException.
                float medicinePrice = Float.parseFloat(inquiryTitle.getText().toString().replaceAll("¥", "")) * 100;
                navIntent.putExtra("medicinePrice", medicinePrice);
                navIntent.putExtra("show", "cfy");
                navIntent.putExtra("serviceMoneyNum", (int) serviceFee);
                navIntent.putExtra("serviceMoney", 0);
                startActivity(navIntent);
                break;
            case R.id.iv_show:

                // Toggles between the real amounts and a "****" mask.
                if (!moneyVisible) {
                    moneyVisible = true;
                    diagnosisServiceEdit.setText(moneyText);
                    chooseDrugIcon.setImageResource(R.drawable.icon_show);
                    // The prescription fee is shown only when medicines were chosen; otherwise
                    // 0.00 is shown.
                    if (medicineCount > 0) {
                        moneyAmountText.setText('\u00a5' + MedicineUtils.formatTwoDecimals(prescriptionFee));
                    } else {
                        moneyAmountText.setText("¥" + "0.00");
                    }
                } else {
                    moneyVisible = false;
                    diagnosisServiceEdit.setText("****");
                    moneyAmountText.setText("****");
                    chooseDrugIcon.setImageResource(R.drawable.icon_gone);

                }
                break;
            case R.id.iv_specifications:
                //点击进入  规格
                navIntent.setClass(mContext, SpecificationsActivity.class);
                Bundle param = new Bundle();
                navIntent.putExtras(param);
                startActivity(navIntent);

                break;
            case R.id.ll_not_show_medicine:
                List<String> options = new ArrayList<>();
                options.add("药材名、克数均可见");
                options.add("药材名可见、克数不可见");
                options.add("药材名、克数均不可见");
                DialogUtils.showBottomContentDialog(this, "服务费", options, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String selectedText) {
                        isPublicText.setText(selectedText);
                        // isPublic is chosen by exact text match against the option labels above,
                        // so the labels and these strings must change together. Text that matches
                        // none leaves isPublic unchanged.
                        if ("药材名、克数均可见".equals(selectedText)) {
                            // 用户选择了第一个选项的处理逻辑
                            orderData.setIsPublic("1");
                        } else if ("药材名可见、克数不可见".equals(selectedText)) {
                            // 用户选择了第二个选项的处理逻辑
                            orderData.setIsPublic("2");
                        } else if ("药材名、克数均不可见".equals(selectedText)) {
                            // 用户选择了第三个选项的处理逻辑
                            orderData.setIsPublic("3");
                        }
                        dialog.dismiss(); // 关闭dialog
                    }


                    @Override
                    public void onItemSelect(Dialog dialog, int position) {

                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case R.id.ll_select_account:
                navIntent.setClass(this, UserActivity.class);
                navIntent.putExtra("userType", "中成药");
                startActivityForResult(navIntent, 9665);
                break;
            case R.id.ll_select_user:
                com.misarel.android.common.myenum.DoctorStatus statusCz = MainActivity.doctorInfo.getStatusX();
                if (statusCz != null) {
                    // For an unverified doctor only the auth check runs and no account screen
                    // opens. A null status does nothing.
                    if ("未认证".equals(statusCz.getChName())) {
                        if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                            return;
                        }
                    } else {
                        navIntent.setClass(mContext, AccountSelectActivity.class);
                        navIntent.putExtra("memberNo", memberNo);
                        startActivityForResult(navIntent, 15);
                    }
                }
                break;
            case R.id.tv_age_type:
                showAgeUnitDialog();
                break;
            case R.id.tv_commit_circulate:
                String money = priceEdit.getText().toString().trim();
                // An empty price is shown as "0" in the confirmation text.
                if (TextUtils.isEmpty(money)) {
                    money = "0";
                }
                // In "liu" mode the order is submitted at once. Otherwise the amount is shown in a
                // policy dialog first, and the same checks run on confirm.
                if ("liu".equals(buttonMode)) {
                    if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                        return;
                    }
                    String role = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                    // An empty role, "doctor" or "selfd" may submit. Any other role gets a toast
                    // and stops.
                    if (TextUtils.isEmpty(role) || "doctor".equals(role) || "selfd".equals(role)) {

                    } else {
                        ToastUtils2.show(getString(R.string.title_not_Authentication));
                        return;
                    }
                    // "i" marks this path; the prescription button below uses "g".
                    orderData.setIsClassics("i");
                    submitPrescription(true);
                } else {
                    DialogUtils.showPolicyDialog(this, money + "元.", new DialogUtils.ConfirmDismissListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // 在这里处理用户点击确认后的操作
                            if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, ProprietaryActivity.this)) {
                                return;
                            }
                            String role = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                            if (TextUtils.isEmpty(role) || "doctor".equals(role) || "selfd".equals(role)) {

                            } else {
                                ToastUtils2.show(getString(R.string.title_not_Authentication));
                                return;
                            }
                            // The dialog is dismissed only after both checks pass. On failure it
                            // stays open.
                            dialog.dismiss();
                            orderData.setIsClassics("i");
                            submitPrescription(true);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                break;
            case R.id.tv_commit_prescription:
                if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                    return;
                }
                String role = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                if (TextUtils.isEmpty(role) || "doctor".equals(role) || "selfd".equals(role)) {

                } else {
                    ToastUtils2.show(getString(R.string.title_not_Authentication));
                    return;
                }
                orderData.setIsClassics("g");
                submitPrescription(true);
                break;
            case R.id.tv_historical_visit_more:
                //历史就诊
                navIntent.setClass(mContext, HistoricalVisitActivity.class);
                navIntent.putExtra("memberNo", memberNo);
                navIntent.putExtra("memberName", memberName);
                navIntent.putExtra("typeActivity", "中成药");
                startActivityForResult(navIntent, 10010);
                break;
            case R.id.tv_root_idea:
                // The extra is always set, so RootIdeaActivity receives "" rather than no value.
                if (!TextUtils.isEmpty(sickState.getThinkWay())) {
                    navIntent.putExtra("rootidea", sickState.getThinkWay());
                } else {
                    navIntent.putExtra("rootidea", "");
                }
                navIntent.setClass(this, RootIdeaActivity.class);
                startActivityForResult(navIntent, 101010);
                break;
            case R.id.tv_select_pharmacy:
                //在这里跳转 查询药品的界面
                if (prescriptionList != null) {

                    Intent intgo = new Intent();
                    // get(0) needs prescriptionList to hold at least one prescription; an empty
                    // list throws IndexOutOfBoundsException. The "y"/"n" flag tells the pharmacy
                    // screen whether the first prescription already has medicines.
                    if (prescriptionList.get(0).getList() != null && prescriptionList.get(0).getList().size() >0) {
                        intgo.putExtra("medicineList","y");
                    }else {
                        intgo.putExtra("medicineList","n");
                    }
                    intgo.setClass(this, MedicineListActivity.class);
                    intgo.putExtra("areaNo", partnerNo);
                    intgo.putExtra("type", "处方药");
                    intgo.putExtra("pharmacy", (Serializable) medicineList);
                    startActivityForResult(intgo, 10);
                }
                break;
            case R.id.tv_toolbar_right:
                // The toolbar action passes false, unlike the commit buttons, which pass true.
                submitPrescription(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        loadingDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onReq(BaseReq req) {

    }


    @Override
    public void onResp(BaseResp resp) {

        // 0 is the WeChat SDK success code. The cast assumes the response is an auth response.
        if (resp.errCode == 0) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String area = orderData.getMemberNo();
            // On success, the cached appointment data for "颗粒剂" is cleared under this order's
            // member number.
            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", area, "", "");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dataLoaded starts false. Once it is set, every return to this screen runs the
        // submission-success flow again.
        if (dataLoaded) {
            onPrescriptionSubmitted();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_proprietary, R.string.title_proprietary);
    }

    @Override
    protected void showChooseCameraDialog() {
        // The camera and gallery pickers both return under request code 188, so their results are
        // handled alike.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())//相机
                .loadImageEngine(ImageEngineFactory.create())
                .selectionMode(PictureConfig.SINGLE)//单选
                .previewImage(false)//预览图片否
                .previewVideo(false)//预览视频否
                .enablePreviewAudio(false) //播放音频否
                .isCamera(false)//是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .circleDimmedLayer(false)//圈层
                .showCropFrame(false)//裁剪框
                .showCropGrid(false)//网格
                .compress(false)// 是否压缩
                .withAspectRatio(1, 1)
                .selectionMedia(selectedMedia)
                .previewEggs(false)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isDragFrame(true)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void showChoosephotoDialog() {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//相册
                .loadImageEngine(ImageEngineFactory.create())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(false) // 图片列表点击 缩放效果
                .enableCrop(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectedMedia)
                .isDragFrame(false)
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }

    @Override
    protected void showPicturephotoDialog() {
        if (!TextUtils.isEmpty(memberNo)) {
            Intent gotoAdd = new Intent();
            gotoAdd.putExtra("memberNo", memberNo);
            // Two entries of imageList are not counted as photos, so the remaining quota is 8
            // minus the rest. For example, 2 entries allow 8 more and 5 entries allow 5 more.
            gotoAdd.putExtra("size", 8 - (imageList.size() - 2));
            gotoAdd.setClass(this, OpenPhotoActivity.class);
            startActivityForResult(gotoAdd, 20020);
        }
    }


    @Override
    protected void titleBackHandle() {
        KeyboardUtils.hideCurrentKeyboard(this);
        finish();
    }


    /**
     * 提交处方成功回调
     * 处理处方提交成功后的逻辑
     */
    public void onPrescriptionSubmitted() {
        // Any exception ends the sequence silently, and the steps before it stay done. The
        // activity is then not finished.
        try {
            // Both caches are keyed by uid plus a constant and are blanked with "" rather than
            // removed.
            PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.KEY_PRESCRIPTION_CACHE, "");
            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.KEY_PATIENT_CACHE, "");
            ToastUtils2.show("处方提交成功");
            // This reuses navIntent, so it carries the extras from earlier screens. CLEAR_TOP
            // finishes any activities above an existing OrderListActivity instead of stacking a
            // new one.
            navIntent.setClass(mContext,OrderListActivity.class);
            navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navIntent);
            Intent homeIntent = new Intent();
            homeIntent.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(homeIntent);
            finish();
            // Runs after finish() so that only MainActivity and OrderListActivity remain open.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
        } catch (Exception ignored) {

        }


    }
}
