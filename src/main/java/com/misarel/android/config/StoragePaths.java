package com.misarel.android.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * App-wide state shared by every screen: the login token and doctor number, a few flags, the
 * texts of the permission dialog, and the folders for downloads and saved files.
 *
 * authToken is the one token. AppConfig, AppConstants and GlobalConstants extend this class, so
 * AppConfig.authToken and GlobalConstants.authToken name this same field, and so do
 * GlobalData.cachedAccount and cachedName.
 */
public class StoragePaths {

    /** Sent as "token" with every request; set at login or from the "token" preference, "" when logged out. */
    public static String authToken = "";
    /** The doctor number (doctorNo) of the logged-in user, also stored as the "uid" preference. */
    public static String pendingText = "";
    public static String uid = "";

    /** Title and body of the permission dialog shown next. */
    public static String cachedAccount = "";
    public static String cachedName = "";

    /** 0 until the home page has seen the doctor certified; then 1. */
    public static int retryCount = 0;
    public static boolean loginRequired = false;
    public static boolean firstLaunch = false;
    public static boolean permissionGranted = false;
    public static boolean agreementAccepted = false;

    /** App-specific external folders; both end with a separator. */
    public static String externalFilesDirPath = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.misarel.android/files/";
    public static String externalAppDirPath = externalFilesDirPath + "download/";

    /** PrivacyPolicyDialog links "用户协议" and "隐私政策" found in this text. */
    public static String agreementCheckText = "我已阅读并同意《用户协议》和《隐私政策》";
    /** FileFlashRecognizeActivity colours fixed character ranges of these two texts. */
    public static String handwritingTip = "拍照时请将处方平铺拍摄，暂不支持手写处方，识别后请核对药名剂量。";
    public static String herbPasteTip = "请将处方文字粘贴到输入框内，药名后面紧跟剂量，多味药之间用空格隔开，识别后可手动修改，再点击确定或清空。";
    public static String privacyNoticeText = "请您阅读并同意《用户协议》和《隐私政策》后继续使用。";
    /** Preference key: "n" until the herbs hint has been shown. */
    public static String herbsHintsKey = "herbs_hints";

    /** The app's media folder (shared storage on Android 11+), created if missing. */
    public static String getMediaDirectory(Context context) {
        File[] dirs = context.getExternalMediaDirs();
        File dir = dirs.length > 0 && dirs[0] != null ? dirs[0] : context.getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
