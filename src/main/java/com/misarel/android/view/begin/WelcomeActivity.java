/*
 * Acts as the launch screen. It drops the cached t_medicinal_price table through a Handler
 * message, then shows a privacy dialog until the user has agreed once. After agreement it starts
 * the IM, TBS and crash-report SDKs and routes to the login screen when no token is stored, or to
 * MainActivity or SalesManActivity by the saved role, finishing itself whenever it routes.
 */
package com.misarel.android.view.begin;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.config.AppState;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.DatabaseHelper;
import com.misarel.android.support.ImSdkHelper;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.dialog.PrivacyPolicyDialog;
import com.misarel.android.view.extension.SalesManActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    private PrivacyPolicyDialog agreementDialog;
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper and message 17 is handled there after initView returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 17: drop the cached medicinal price table
            if (msg.what == 17){
                dbHelper = DatabaseHelper.getInstance(WelcomeActivity.this);
                database = dbHelper.getWritableDatabase();
                dbHelper.dropTable(database, "t_medicinal_price");
            }
        }




    };


    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;


    @Override
    protected void setLayout() {

    }

    /**
     * Runs only from navigateByLogin, so none of these SDKs start before the user has accepted the
     * dialog. The crash reporter gets the saved uid as user id, which is empty when nobody has
     * logged in.
     */
    private void initSdks() {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        ImSdkHelper.initSdk(this, 0, config);


        HashMap<String, Object> map = new HashMap<>();

        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);

        QbSdk.initTbsSettings(map);

        if (System.getProperty(BaseApplication.SERVER_PROPERTY) != null) { // the server stand-in takes the crash reports
            CrashReport.setServerUrl("http://" + System.getProperty(BaseApplication.SERVER_PROPERTY) + "/bugly");
        }
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        CrashReport.setUserId((String) PreferenceHelper.getPreference(BaseApplication.getAppContext(), "uid", ""));

        // Push events are only logged along with their ext parameter; nothing else acts on them.
        TUICore.registerEvent("TIMPushNotifyEvent", "TIMPushNotifyEvent", new ITUINotification() {
            /**
             * 消息通知回调
             */
            @Override
            public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
                Logger.debugTagged("ok", "onNotifyEvent key = " + key + "subKey = " + subKey);
                if ("TIMPushNotifyEvent".equals(key) && "TIMPushNotifyEvent".equals(subKey)) {
                    if (param != null) {
                        Logger.debugTagged("ok", "---TIMpush----" + (String) param.get("ext"));
                    }
                }
            }
        });
    }

    /**
     * Loads the token into StoragePaths before routing. An empty role, "doctor" or "selfd" opens
     * MainActivity and any other role opens SalesManActivity; finish runs on every path so this
     * screen does not stay in the back stack.
     */
    private void navigateByLogin() {
        StoragePaths.authToken = (String) PreferenceHelper.getPreference(mContext, "token", "");
        initSdks();
        if (TextUtils.isEmpty(StoragePaths.authToken)) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            StoragePaths.pendingText = (String) PreferenceHelper.getPreference(mContext, "uid", "");
            String role = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
            if (TextUtils.isEmpty(role) || "doctor".equals(role) || "selfd".equals(role)) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(mContext, SalesManActivity.class));
            }
        }
        finish();
    }

    @Override
    protected void initView() {
        handler.sendEmptyMessage(17);
        // The dialog is built once and reused if initView runs again.
        if (agreementDialog == null) {
            agreementDialog = new PrivacyPolicyDialog(this);
        }

        checkAgreementDialog();
    }

    /**
     * An empty showDilaog preference means no agreement yet: agreeing stores "1" and navigates,
     * while refusing finishes this activity without saving, so the dialog appears on the next
     * launch. Any non-empty value goes straight to navigation.
     */
    private void checkAgreementDialog() {
        Object showDilaog = PreferenceHelper.getPreference(this, "showDilaog", "");
        if (TextUtils.isEmpty(showDilaog.toString())) {
            agreementDialog.setOnClickEvent(new PrivacyPolicyDialog.PrivacyActionListener() {
                @Override
                public void onAgree() {
                    PreferenceHelper.putPreference(WelcomeActivity.this, "showDilaog", "1");
                    navigateByLogin();
                }

                @Override
                public void onRefuse() {
                    finish();
                }
            });
            agreementDialog.show();
        } else navigateByLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start page is set before super.onCreate, so anything the base class runs during
        // creation already sees it.
        AppState.getInstance().setStartPage(3);
        super.onCreate(savedInstanceState);
    }

}
