/*
 * Builds the settings screen for a logged-in doctor account. initView binds the rows and switches
 * and seeds their state from the shared MainActivity.doctorInfo object and from preferences, and
 * onClick handles the row clicks. Some toggles are stored only in local preferences. Others are
 * sent to the doctor settings endpoint through updateSetting or the medicine-visibility dialog,
 * and doctorInfo is changed in memory before the request goes out. Logout is started with
 * getDataFromServer and finished in doGetDataSuccess, which wipes tokens, push registrations and
 * preferences, then opens the login screen in a fresh task.
 */
package com.misarel.android.view.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.heytap.msp.push.HeytapPushManager;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DeleteResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.database.UserChooseUtils;
import com.misarel.android.database.UserInfoBean;
import com.misarel.android.database.UserInfoUtils;
import com.misarel.android.cache.UserCache;
import com.misarel.android.support.ImSdkHelper;
import com.misarel.android.utils.CacheUtil;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.DefaultMedicineActivity;
import com.misarel.android.view.TextSizeActivity;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.begin.ForgetPwdActivity;
import com.misarel.android.view.begin.LoginActivity;
import com.lzy.okgo.model.HttpParams;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One listener serves every clickable row, so onClick branches on the view id. Results of
 * getDataFromServer come back through the doGetDataSuccess override, where the response class
 * picks the branch that runs.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvIndividual;
    private TextView tvThirdParty;
    /**
     * Reused for the sign-out, privacy and service launches. Extras put on it for one page stay on
     * it for later launches unless they are overwritten.
     */
    private Intent sharedIntent;
    private SwitchCompat switchShowInfo;
    private SwitchCompat switchShowMedicine;
    private TextView tvLogout;
    private TextView tvShowMedicineName;
    private TextView tvSignOut;
    private SwitchCompat switchAutoSendSingle;
    private RelativeLayout layoutShowMedicine;
    private LinearLayout llCache;
    private TextView tvCache;
    private TextView tvService;
    private SwitchCompat switchAutoPush;
    /**
     * Mirrors the "push" preference as "y" or "n". It is read once in initView and then kept in
     * step by the toggle, so clicks never re-read the preference.
     */
    private String pushStatus;
    /**
     * Locally stored user records; each member number is used to build a per-user message
     * preference key that the cache clear blanks.
     */
    private List<UserInfoBean> medicineBoxes;
    /**
     * Cached users keyed by id; each key names another message preference that is blanked when the
     * cache is cleared.
     */
    private Map<String, UserListResponse.DataBean.RowsBean> userMap;
    private TextView tvVersion;
    private SwitchCompat switchAutoPlay;
    /**
     * In-memory copy of the "is_play" preference, flipped and written back together on each tap.
     */
    private boolean playEnabled;
    private MedicinalPriceDao loadingDialog;

    /**
     * Starts with empty collections so the cache-clearing loops have something to iterate even
     * before initView replaces them. They are still null-checked there, because the replacements
     * come from other utilities.
     */
    public SettingActivity() {
        sharedIntent = new Intent();
        medicineBoxes = new ArrayList<>();
        userMap = new HashMap<>();
    }

    @Override
    protected void initView() {
        tvIndividual = findViewById(R.id.tv_setting_individual);
        tvThirdParty = findViewById(R.id.tv_setting_third_party);
        switchShowInfo = findViewById(R.id.switch_setting);
        switchShowMedicine = findViewById(R.id.switch_setting_med);
        switchAutoPlay = findViewById(R.id.switch_automatic_play);
        switchAutoSendSingle = findViewById(R.id.switch_automatic_send_single);
        findViewById(R.id.tv_setting_up_version).setOnClickListener(this);
        switchAutoPush = findViewById(R.id.switch_automatic_push);
        tvCache = findViewById(R.id.tv_setting_cache);
        tvService = findViewById(R.id.tv_setting_service);
        tvSignOut = findViewById(R.id.tv_setting_Sign_out);
        tvShowMedicineName = findViewById(R.id.tv_show_medicine_name);
        llCache = findViewById(R.id.ll_setting_cache);
        layoutShowMedicine = findViewById(R.id.rl_setting_show_medicine);
        tvCache.setOnClickListener(this);
        llCache.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvIndividual.setOnClickListener(this);
        tvThirdParty.setOnClickListener(this);
        layoutShowMedicine.setOnClickListener(this);
        tvVersion = findViewById(R.id.tvVersion);
        // Shows the app version name taken from the context.
        tvVersion.setText(MedicineUtils.getVersionName(mContext));
        // Without doctorInfo, the public-info, medicine-visibility and auto-send controls keep
        // their layout defaults.
        if (MainActivity.doctorInfo != null) {
            // Only a value equal to YesAndNo.no's name unchecks the switch; null or any other
            // value shows the profile as public.
            if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getIsPublic())) {
                switchShowInfo.setChecked(false);
            } else {
                switchShowInfo.setChecked(true);
            }
            //药材库
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                tvShowMedicineName.setText("药材名、克数均可见");
            } else if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                tvShowMedicineName.setText("药材名可见，克数不可见");

            } else {
                tvShowMedicineName.setText("药材名、克数均不可见");

            }
            //自动发送单号
            if (MainActivity.doctorInfo.getReturnFlag() != null) {
                if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getReturnFlag())) {
                    switchAutoSendSingle.setChecked(false);
                } else {
                    switchAutoSendSingle.setChecked(true);
                }
            }
        }
        //自动播报
        playEnabled = (boolean) PreferenceHelper.getPreference(mContext, "is_play", false);
        switchAutoPlay.setChecked(playEnabled);

        findViewById(R.id.rl_setting_show_inf).setOnClickListener(this);
        tvLogout = findViewById(R.id.tv_setting_logout);
        tvLogout.setOnClickListener(this);
        findViewById(R.id.tv_setting_privacy).setOnClickListener(this);
        findViewById(R.id.tv_setting_update_pwd).setOnClickListener(this);
        findViewById(R.id.tv_setting_contact_us).setOnClickListener(this);

        findViewById(R.id.tv_setting_message).setOnClickListener(this);
        findViewById(R.id.rl_setting_show_med).setOnClickListener(this);
        findViewById(R.id.rl_setting_automatic_send_single).setOnClickListener(this);
        findViewById(R.id.rl_setting_play).setOnClickListener(this);
        findViewById(R.id.rl_setting_automatic_push).setOnClickListener(this);
        findViewById(R.id.ll_setting_text_size).setOnClickListener(this);
        tvSignOut.setOnClickListener(this);
        // If measuring the cache directory throws, the label falls back to "0KB", which onClick
        // later treats as nothing to clear.
        try {
            tvCache.setText(CacheUtil.getCacheSize(mContext.getCacheDir()));
        } catch (Exception e) {
            tvCache.setText("0KB");
            e.printStackTrace();
        }
        // The preference defaults to "y", so push shows as on for a fresh install; any stored
        // value other than "y" shows it off.
        pushStatus = PreferenceHelper.getPreference(mContext, "push", "y").toString();
        if (pushStatus.equals("y")) {
            switchAutoPush.setChecked(true);
        } else {
            switchAutoPush.setChecked(false);
        }

        // Loaded here so that the cache-clearing branch can build per-user preference keys from
        // them.
        medicineBoxes = UserInfoUtils.getAllUserInfo(this);
        userMap = UserCache.getInstance().getUsers();
        // Created only once, even if initView runs again.
        if (loadingDialog == null) {
            loadingDialog = new MedicinalPriceDao(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent mainIntent = new Intent(mContext, MainActivity.class);
            mainIntent.putExtra("action", 1);
            startActivity(mainIntent);
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_setting, R.string.title_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_cache://清理缓存
            case R.id.ll_setting_cache://清理缓存
                // The cache label doubles as state: "0KB" is set either when measuring failed at
                // start-up or right after a clear, and it skips the whole clearing sequence.
                String str = tvCache.getText().toString().trim();
                if ("0KB".equals(str)) {
                    ToastUtils2.showToast("您的app缓存很干净，无需清理");
                } else {
                    // Zeroing medicine_update_time and emptying "medicine" drops the stored
                    // medicine data together with its timestamp.
                    PreferenceHelper.putPreference(mContext, "medicine_update_time", 0L);
                    PreferenceHelper.putPreference(mContext, "medicine", "");

                    // Message keys are blanked in four shapes: uid plus thirdAllMsgKey,
                    // thirdAllMsgKey plus each member number, thirdAllMsgKey plus each cached user
                    // id, and the bare thirdAllMsgKey.
                    PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey,  "");
                    if (medicineBoxes != null && medicineBoxes.size() > 0) {
                        for (int i = 0; i < medicineBoxes.size(); i++) {
                            PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey + medicineBoxes.get(i).getMemberNo(), "");
                        }
                    }
                    if (userMap != null && userMap.size() > 0) {
                        for (Map.Entry<String, UserListResponse.DataBean.RowsBean> rowsBeanEntry : userMap.entrySet()) {
                            PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey + rowsBeanEntry.getKey(),  "");
                        }
                    }
                    PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey, "");
                    // medicine_list_bean plus the current work number holds a comma-separated
                    // list. For work number W and a value of "a,b", the keys
                    // party_new_medicine_box+W+a and party_new_medicine_box+W+b are reset to 0L,
                    // and then the list itself is blanked. With no work number or an empty list,
                    // this step is skipped.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getCurrenWorkNo()) &&
                            !TextUtils.isEmpty((String) PreferenceHelper.getPreference(SettingActivity.this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), ""))) {
                        List<String> list = new ArrayList<>();
                        list.addAll(Arrays.asList(((String) PreferenceHelper.getPreference(SettingActivity.this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), "")).split(",")));
                        if (list.size() > 0) {
                            for (String s : list) {
                                PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + s, 0L);
                                try {
                                    MedicinalBeanDao.getInstance(this).removeAll();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        PreferenceHelper.putPreference(SettingActivity.this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(),  "");
                    }

                    // Runs after the preference edits. The label is then set to "0KB" directly
                    // rather than measured again.
                    CacheUtil.clearAllCache(mContext);
                    ToastUtils2.showToast("清除成功");
                    tvCache.setText("0KB");

                }
                break;
            case R.id.tv_setting_third_party://第三方跳转
                Intent intent1 = new Intent();
                intent1.putExtra("title", "第三方信息共享清单");
                intent1.putExtra("url", "https://wap.clinic-service.example/html/app/shared_list.html");
                intent1.setClass(this, WebActivity.class);
                startActivity(intent1);
                break;
            // Opens the system app-details page for this package so the user can manage
            // notifications. NEW_TASK is added for both API branches.
            case R.id.tv_setting_message://消息推送
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final int SDK_INT = Build.VERSION.SDK_INT;
                if (SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
                break;
            // Local only: the preference and pushStatus flip together so the next tap reads the
            // new value. Nothing is sent to the server here.
            case R.id.rl_setting_automatic_push://自动推送
                if (pushStatus.equals("y")) {
                    PreferenceHelper.putPreference(mContext, "push", "n");
                    pushStatus = "n";
                    switchAutoPush.setChecked(false);

                } else {
                    PreferenceHelper.putPreference(mContext, "push", "y");
                    switchAutoPush.setChecked(true);
                    pushStatus = "y";
                }
                break;
            // Also local only: flips playEnabled, updates the switch and persists the new value
            // under "is_play".
            case R.id.rl_setting_play://自动播报
                if (playEnabled) {
                    playEnabled = false;
                } else {
                    playEnabled = true;
                }
                switchAutoPlay.setChecked(playEnabled);
                PreferenceHelper.putPreference(mContext, "is_play", playEnabled);
                break;
            case R.id.tv_setting_Sign_out://注销
                sharedIntent.setClass(this, SignOutActivity.class);
                startActivity(sharedIntent);
                break;
            // Acts only when MedicineUtils.isDoctorInfoValid() passes. The switch flips as soon as
            // the request is issued, without waiting for the server's answer.
            case R.id.rl_setting_show_inf:
                if (MedicineUtils.isDoctorInfoValid()) {
                    if (switchShowInfo.isChecked()) {
                        updateSetting(false, "isPublic");
                        switchShowInfo.setChecked(false);
                    } else {
                        updateSetting(true, "isPublic");
                        switchShowInfo.setChecked(true);
                    }
                }
                break;
            case R.id.tv_setting_individual:
                startActivity(new Intent(SettingActivity.this, IndividualActivity.class));
                break;
            case R.id.rl_setting_show_medicine:
                startActivity(new Intent(SettingActivity.this, DefaultMedicineActivity.class));
                break;
            // Offers the three visibility options in a bottom dialog. On confirm, the label is
            // set, the choice is mapped to "y", "n" or "o", and that value goes both into
            // doctorInfo and into a settings request.
            case R.id.rl_setting_show_med://药材库

                List<String> list = new ArrayList<>();
                list.add("药材名、克数均可见");
                list.add("药材名可见、克数不可见");
                list.add("药材名、克数均不可见");
                DialogUtils.showBottomContentDialog(this, "服务费", list, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String value) {
                        // Set before the request is sent, so the label shows the choice whatever
                        // the server later returns.
                        tvShowMedicineName.setText(value);
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        if ("药材名、克数均可见".equals(value)) {
                            // Each branch updates doctorInfo and the request with the same letter,
                            // so the in-memory profile matches what was sent; a label that matches
                            // no branch sends no medicineSecrecy value.
                            if (MainActivity.doctorInfo != null) MainActivity.doctorInfo.setMedicineSecrecy("y");
                            httpParams.put("medicineSecrecy", "y");
                        } else if ("药材名可见、克数不可见".equals(value)) {
                            if (MainActivity.doctorInfo != null) MainActivity.doctorInfo.setMedicineSecrecy("n");

                            httpParams.put("medicineSecrecy", "n");
                        } else if ("药材名、克数均不可见".equals(value)) {
                            if (MainActivity.doctorInfo != null) MainActivity.doctorInfo.setMedicineSecrecy("o");

                            httpParams.put("medicineSecrecy", "o");
                        }
                        //其他值不变
                        httpParams.put("returnFlag", "");
                        httpParams.put(" isPublic", "");
                        getDataFromServer("https://app.clinic-service.example:8443/api/doctor/updateSetting",
                                httpParams, BaseResponse.class, true, null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int select) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });

                break;
            // No doctorInfo validity check here; updateSetting itself null-checks doctorInfo for
            // the returnFlag type.
            case R.id.rl_setting_automatic_send_single://自动发送单号
                if (switchAutoSendSingle.isChecked()) {
                    updateSetting(false, "returnFlag");
                    switchAutoSendSingle.setChecked(false);
                } else {
                    updateSetting(true, "returnFlag");
                    switchAutoSendSingle.setChecked(true);
                }
                break;
            // Privacy and service pages share one WebActivity launch and differ only in the title
            // and url extras.
            case R.id.tv_setting_privacy://隐私政策
                sharedIntent.putExtra("title", "隐私政策");
                sharedIntent.putExtra("url", ApiUrls.privacyPolicyUrl);
                sharedIntent.setClass(this, WebActivity.class);
                startActivity(sharedIntent);
                break;
            case R.id.tv_setting_service://服务协议
                sharedIntent.putExtra("title", "服务协议");
                sharedIntent.putExtra("url", ApiUrls.serviceAgreementUrl);
                sharedIntent.setClass(this, WebActivity.class);
                startActivity(sharedIntent);
                break;
            case R.id.tv_setting_up_version://当前版本
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            // With no token, only a toast is shown. With one, the same per-work-number
            // medicine-list cleanup as in the cache branch runs first. The logout request is then
            // sent, and the rest of logout happens in doGetDataSuccess when a BaseStringResponse
            // arrives.
            case R.id.tv_setting_logout://退出登录
                if (!TextUtils.isEmpty(StoragePaths.authToken)) {

                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getCurrenWorkNo()) &&
                            !TextUtils.isEmpty((String) PreferenceHelper.getPreference(SettingActivity.this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), ""))) {
                        List<String> list1 = new ArrayList<>();
                        list1.addAll(Arrays.asList(((String) PreferenceHelper.getPreference(SettingActivity.this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), "")).split(",")));
                        if (list1.size() > 0) {
                            for (String s : list1) {
                                PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + s, 0L);
                                try {
                                    MedicinalBeanDao.getInstance(this).removeAll();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        PreferenceHelper.putPreference(SettingActivity.this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), "");
                    }

                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    getDataFromServer("https://app.clinic-service.example:8443/api/doctor/logout", httpParams, BaseStringResponse.class, true, tvLogout);
                } else {
                    ToastUtils2.showToast("未登录，无需退出登录");
                }
                break;
            case R.id.tv_setting_update_pwd://修改密码
                // Request code 100; the result is handled in onActivityResult.
                startActivityForResult(new Intent(mContext, ForgetPwdActivity.class), 100);
                break;
            case R.id.tv_setting_contact_us://联系我们
                startActivity(new Intent(mContext, ContactUsActivity.class));
                break;
            case R.id.ll_setting_text_size://字体大小
                startActivity(new Intent(this, TextSizeActivity.class));
                break;
        }

    }

    /**
     * Logout asks for BaseStringResponse, so its success lands in the second branch. The settings
     * requests ask for BaseResponse.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        // Flips the medicine switch and stores the matching YesAndNo name as medicineSecrecy on
        // doctorInfo. Unchecked becomes yes, checked becomes no.
        if (result instanceof DeleteResponse) {
            final YesAndNo yes = YesAndNo.yes;
            yes.getChName();
            String value;
            if (switchShowMedicine.isChecked()) {
                switchShowMedicine.setChecked(false);
                value = YesAndNo.no.getChName();
                Logger.error("不公开");

            } else {
                switchShowMedicine.setChecked(true);
                value = yes.getChName();
                Logger.error("公开");
            }

            if (MainActivity.doctorInfo != null) {
                MainActivity.doctorInfo.setMedicineSecrecy(value);
            }
        } else if (result instanceof BaseStringResponse) {
            // Resets the version key to 0 and clears stored user choices and push info before the
            // push services are detached.
            PreferenceHelper.putPreference(SettingActivity.this, PreferenceHelper.versionKey, 0L);
            //清除数据
            UserChooseUtils.clearAll(SettingActivity.this);
            PushInfoUtils.clearAll(SettingActivity.this);
            // Push is reset to "y", so the next login starts with push shown as on.
            PreferenceHelper.putPreference(mContext, "push", "y");
            // Binds the push account to "*" and then unregisters, after which the second push
            // service is also unregistered.
            XGPushManager.bindAccount(mContext, "*");
            XGPushManager.unregisterPush(mContext);
            HeytapPushManager.unRegister();
            // The IM logout is asynchronous and only logs an error. The steps below run without
            // waiting for it.
            ImSdkHelper.logout2(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                    Logger.info("wwwwwww", s);

                }
            });
            // The in-memory token and uid holders are cleared first, and the same empty values are
            // then written to the "token" and "uid" preferences.
            StoragePaths.authToken = "";
            StoragePaths.pendingText = "";
            PreferenceHelper.putPreference(mContext, "token", StoragePaths.authToken);
            PreferenceHelper.putPreference(mContext, "uid", StoragePaths.pendingText);
            PreferenceHelper.putPreference(mContext, "user_role", "");
            PreferenceHelper.putPreference(mContext, "medicine_update_time", 0L);
            PreferenceHelper.putPreference(mContext, "medicine", "");
            Intent intent = new Intent(mContext, LoginActivity.class);
            //在新任务中打开登录页并清空原有任务栈
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Finishing after the launch removes the settings screen even though the new task
            // flags already clear the old stack.
            startActivity(intent);
            finish();
        }
    }

    /**
     * 用户信息设置
     */
    private void updateSetting(boolean aBoolean, String type) {
        // Sends one request carrying the changed flag as "y" or "n" and the other flags as empty
        // strings, after first writing the same letter into doctorInfo. An unrecognised type sends
        // only the token.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);

        if (type.equals("returnFlag")) {//自动发送单号
            if (aBoolean) {
                if (MainActivity.doctorInfo != null) MainActivity.doctorInfo.setReturnFlag("y");
                httpParams.put("returnFlag", "y");
            } else {
                if (MainActivity.doctorInfo != null) MainActivity.doctorInfo.setReturnFlag("n");
                httpParams.put("returnFlag", "n");
            }
            httpParams.put("isPublic", "");
            httpParams.put(" medicineSecrecy", "");
        } else if (type.equals("isPublic")) {
            // Only reached from the public-info row, which checks
            // MedicineUtils.isDoctorInfoValid() before calling.
            if (aBoolean) {
                MainActivity.doctorInfo.setIsPublic("y");
                httpParams.put("isPublic", "y");
            } else {
                MainActivity.doctorInfo.setIsPublic("n");
                httpParams.put("isPublic", "n");
            }
            httpParams.put("returnFlag", "");
            httpParams.put(" medicineSecrecy", "");
        } else if (type.equals("medicineSecrecy")) {
            if (aBoolean) {
                MainActivity.doctorInfo.setMedicineSecrecy("y");
                httpParams.put("medicineSecrecy", "y");
            } else {
                MainActivity.doctorInfo.setMedicineSecrecy("n");
                httpParams.put("medicineSecrecy", "n");
            }
            httpParams.put("returnFlag", "");
            httpParams.put(" isPublic", "");
        }

        getDataFromServer("https://app.clinic-service.example:8443/api/doctor/updateSetting", httpParams, BaseResponse.class, true, null);
    }

    @Override
    protected void afterRequestDo() {
        super.afterRequestDo();

    }
}
