/*
 * Shared base for the app's activities. onCreate locks portrait, sets up the status bar, and then
 * reads the app status: it restarts through MainActivity, goes to login, or calls the subclass
 * hooks setLayout and then initView. getDataFromServer (POST) and getNetworkData (GET) parse JSON
 * into a BaseResponse subclass. The POST path routes by status code to login, a maintenance
 * dialog, an update prompt or the overridable doGetDataSuccess, doGetErrorData and doGetDataString
 * hooks. A clipboard check run on resume can post share text to the server, and the
 * isClipboardManager flag links that request to the dialog shown for its response. Permission
 * requests, toolbar setup, font-scale capping and a 1500 ms guard on in-app activity starts are
 * shared here too.
 */
package com.misarel.android.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.common.okhttp.response.player.ShareHandle;
import com.misarel.android.config.AppState;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.support.ImSdkHelper;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.ClickUtil;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.NetworkUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.StatusBarUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.home.player.SuperPlayerActivity;
import com.misarel.android.view.home.player.dialog.ShareHandleDialog;
import com.misarel.android.view.mine.UpdateActivity;
import com.misarel.android.widgets.ContentChangeObserver;
import com.misarel.android.widgets.SmsReceiver;
import com.lzy.okgo.model.HttpParams;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 以下为菜单显示模式；
     */
    protected static final int MODE_BACK = 0;

    /**
     * 以下为菜单显示模式；
     */
    protected static final int MODE_DRAWER = 1;

    /**
     * 以下为菜单显示模式；
     */
    protected static final int MODE_NONE = 2;

    /**
     * Assigned to this in onCreate before any hook runs. The network receiver, dialogs and request
     * callbacks all use it, so it is null until onCreate.
     */
    protected Context mContext;

    /**
     * mToolBar and mTvTitle are found only by setLayoutView when a nonzero title resource is
     * given. Otherwise they stay null, which is why the title setters check for null and may
     * return null.
     */
    private Toolbar mToolBar;
    private TextView mTvTitle;

    /**
     * Obtained from the system in onCreate. The clipboard methods do nothing when it is null.
     */
    private ClipboardManager manager;
    /**
     * Holds the text from the most recent getClipContent read, even when that read returned "",
     * and getClipboardManagerData hands it back.
     */
    private String strClipContent;
    private Resources res;

    /**
     * Created at the end of onCreate. goToLogin uses it to delete the cached medicine rows for
     * each shop.
     */
    private MedicinalPriceDao dao;

    /**
     * Time of the last in-app activity start that startActivityForResult let through. Launches it
     * drops do not update it.
     */
    private long inSaveActTime;

    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int PERMISSION_REQUEST_CAMERA = 100;

    /**
     * Kept so that a second status-3 response does not open another maintenance dialog while one
     * is showing.
     */
    private androidx.appcompat.app.AlertDialog mAlertDialog;
    /**
     * Kept so that only one share dialog is on screen at a time.
     */
    private ShareHandleDialog shareDialog;


    //  权限
    private String[] permissions_updown_camera = new String[]{Manifest.permission.CAMERA};

    /**
     * Camera plus read-storage, requested by getCameraPermissions. The camera-only array above is
     * used by checkCameraPermission.
     */
    private String[] permissions_camera = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Write and read storage, requested by both getWritePermissions and
     * getSaveFileWritePermissions.
     */
    private String[] permissions_write = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * getcloseSMS unregisters it only when it is non-null.
     */
    private SmsReceiver smsReceiver;
    private ContentChangeObserver smsobserver;

    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A network type of 0 is treated as no connection, and only a toast is shown.
            if (NetworkUtils.getNetworkType(mContext) == 0) {
                ToastUtils2.showText("网络已断开");
            } else {
                // On reconnect, subclasses refresh through getNetworkReceive unless isRequesting
                // is set.
                if (!isRequesting){
                    getNetworkReceive();
                }
            }
            // Reset after every broadcast, so a true value suppresses at most one refresh.
            isRequesting = false;
        }
    };
    private boolean isRequesting = false;

    /**
     * Called from onCreate only on the normal app-status path, after setLayout. Views built there
     * can be looked up here.
     */
    protected abstract void initView();

    protected abstract void setLayout();

    /**
     * Shown for status-3 responses. It returns early when a maintenance dialog is already showing,
     * so repeated responses produce one dialog.
     */
    private void systemMaintenance(String msg) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        mAlertDialog = DialogUtils.showAlertDialog(mContext, //
                msg, "确认", null, new DialogUtils.AlertListener() {

                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {

                    }

                    // Navigation to MainActivity with action 2 hangs on the dismiss callback
                    // rather than on confirm, so it follows the dialog closing.
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("action", 2);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Receives parsed responses with status 1 from getDataFromServer, and every parsed GET
     * response from getNetworkData. The default does nothing.
     */
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
    }

    /**
     * Receives the raw body when it cannot be parsed into the requested response class.
     */
    protected void doGetDataString(String baseResponse) {
    }

    /**
     * Receives the server message for statuses that have no case of their own, unless the message
     * matches the address-booking text.
     */
    protected void doGetErrorData(String baseResponse) {
    }

    /**
     * Called by the network receiver when connectivity returns and isRequesting is false.
     */
    protected void getNetworkReceive() {
    }

    public void getSMSCode(Handler handler) {

    }

    /**
     * Stores the feature title and purpose text in shared static fields before the request. Every
     * permission method here overwrites them, so they hold the text of the most recent request.
     * Only the camera is requested. A grant leads to dispatchTakePictureIntent, and a denial does
     * nothing.
     */
    protected void checkCameraPermission(PermissionHelper helper) {
        StoragePaths.cachedAccount = "使用相机功能：";
        StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
        helper.requestPermissions("获取相机权限便于拍照", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                dispatchTakePictureIntent();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions_updown_camera);
    }

    protected void dispatchTakePictureIntent() {
    }

    /**
     * 清除剪切板
     */
    public void clearClipboard() {
        if (manager != null) {
            try {
                // Any exception from the clipboard service is swallowed, so callers get no sign of
                // whether the clip was cleared.
                ClipData clipData = manager.getPrimaryClip();
                manager.setPrimaryClip(clipData);
                manager.setText("");
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取访问相机权限
     */
    protected void getCameraPermissions(PermissionHelper helper) {
        StoragePaths.cachedAccount = "使用相机功能：";
        StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
        helper.requestPermissions("获取相机权限便于拍照", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChooseCameraDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions_camera);
    }

    protected void showPicturephotoDialog() {
    }

    protected void showChooseCameraDialog() {
    }

    /**
     * 得到剪切板内容
     */
    public String getClipContent() {
        // A missing manager, no primary clip or a clip with zero items all give "" without
        // touching the cached value.
        if (manager != null && manager.hasPrimaryClip()
                && manager.getPrimaryClip().getItemCount() > 0) {
            // String.valueOf turns a null item text into the string "null". That is not empty, so
            // it is cached and returned as is.
            strClipContent = String.valueOf(manager.getPrimaryClip().getItemAt(0).getText());

            if (!TextUtils.isEmpty(strClipContent)) {
                return strClipContent;
            }
        }
        return "";
    }

    /**
     * 获得剪切板管理器返回的数据
     *
     * @return 剪切板管理器返回的数据
     */
    public String getClipboardManagerData() {
        // Returns whatever the last getClipContent call cached. It stays null until a clip with at
        // least one item has been read.
        return strClipContent;
    }

    /**
     * Set before the share-handle request and again in the share dialog's click. The status-1
     * branch of getDataFromServer reads and clears it to route ShareHandle and GetByCourseNo
     * responses. Because it is a single flag, whichever status-1 response arrives first while it
     * is set consumes it.
     */
    private boolean isClipboardManager = false;

    protected void getManager() {
        // Posted to the decor view, so the check runs on the UI thread after the work already
        // queued there.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    String clipContent = getClipContent();

                    // Text equal to the stored "clipboard_local" preference is skipped, so content
                    // already handled is not sent again.
                    if (clipContent.equals(PreferenceHelper.getPreference(mContext, "clipboard_local", ""))) {
                        return;
                    }

                    if (clipContent != null || !"".equals(clipContent)) {
                        // The share code is the segment after the first "#". For "abc#CP123#x",
                        // cbSrc[1] is "CP123". It starts with "CP", so it is posted. Text with no
                        // "#" throws on cbSrc[1], and the catch below ends the check quietly.
                        String[] cbSrc = clipContent.split("#");

                        if (cbSrc[1].indexOf("CP") == 0 || cbSrc[1].indexOf("CC") == 0) {
                            isClipboardManager = true;

                            HttpParams params = new HttpParams();
                            params.put("content", cbSrc[1]);
                            // Sent with a loading dialog and no view to disable. The
                            // isClipboardManager flag set just above makes the response open the
                            // share dialog.
                            getDataFromServer("https://app.service.example:8443//api/college/period/shareHandle", params, ShareHandle.class, true, null);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

    }

    /**
     * The play-time endpoint. Calls to this URL are throttled in getDataFromServer.
     */
    private String urlRepeat = "https://app.service.example:8443/api/college/period/playTime";
    /**
     * Zero means no play-time request has been sent yet from this activity instance.
     */
    private long lastRequestTime = 0;

    /**
     * Posts to url, then handles the response on a later UI-thread pass. Status 2 logs out if a
     * token is stored, status 1 goes to doGetDataSuccess or the share routing, 3 shows
     * maintenance, and 11 asks for an update. Any other status goes to the address dialog or
     * doGetErrorData. While the request runs, isLoading shows a loading dialog and a non-null view
     * is made unclickable.
     */
    protected <E extends BaseResponse> void getDataFromServer(final String url, final Object createRequest, final Class<E> className, final boolean isLoading, final View view) {
        // Any request made within ClickUtil's fast-click window is dropped, whether or not a tap
        // caused it.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // 限制播放时长接口的重复请求
        if (urlRepeat.equals(url)) {
            if (lastRequestTime == 0) {
                lastRequestTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastRequestTime <= 4000) {
                    return;
                } else {
                    lastRequestTime = System.currentTimeMillis();
                }
            }
        }
        com.lzy.okgo.request.PostRequest request;
        // HttpParams go as form parameters. Any other object is serialized to a JSON body.
        if (createRequest instanceof HttpParams) {
            request = com.lzy.okgo.OkGo.post(url);
            request.params((HttpParams) createRequest);
        } else {
            request = com.lzy.okgo.OkGo.post(url);
            request.upJson(JsonUtils.toJson(createRequest));
        }

        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onBefore(com.lzy.okgo.request.BaseRequest request) {
                super.onBefore(request);
                try {
                    // Failures while showing the dialog or disabling the view are only printed, so
                    // the request still goes out.
                    if (isLoading) {
                        LoadingDialog.showLoading(mContext);
                    }
                    if (view != null) {
                        view.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // No error hook is called for POST failures. Callers learn of the end of the
                // request only through afterRequestDo.
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(String response, Exception e) {
                // Undoes onBefore and then calls afterRequestDo, so subclasses get one
                // after-request call for each request that passes the guards.
                if (isLoading) {
                    LoadingDialog.dismiss(mContext);
                }
                if (view != null) {
                    view.setClickable(true);
                }
                afterRequestDo();
            }

            @Override
            public void onSuccess(final String response, Call call, Response response1) {
                try {
                    // The handling is re-posted to a Handler on the callback's thread, so it runs
                    // after this callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            gson.toJson(response);
                            // A finishing activity ignores the response, so no dialog or
                            // navigation starts from a screen that is closing.
                            if (isFinishing()) {
                                return;
                            }

                            if (TextUtils.isEmpty(response)) {
                                ToastUtils2.showRes(R.string.get_data_fail);
                            } else {
                                BaseResponse baseResponse = null;
                                try {
                                    // A parse failure leaves baseResponse null, and the raw body
                                    // then goes to doGetDataString.
                                    baseResponse = JsonUtils.fromJson(response, className);
                                } catch (Exception ignored) {
                                }

                                if (baseResponse == null) {
                                    doGetDataString(response);
                                    return;
                                }

                                // The default branch is written before case 11, but a switch
                                // matches by value, so status 11 still reaches its own case.
                                switch (baseResponse.getStatus()) {
                                    case 2:
                                        Object token = PreferenceHelper.getPreference(mContext, "token", "");
                                        // Status 2 sends the user to login only when a token is
                                        // stored, so requests made while logged out do not trigger
                                        // it.
                                        if (!token.equals("")) {
                                            goToLogin();
                                        }
                                        break;
                                    case 1:
                                        // When the clipboard flag is set, ShareHandle and
                                        // GetByCourseNo responses are handled here instead of by
                                        // the subclass. Any other response type still goes to
                                        // doGetDataSuccess.
                                        if (isClipboardManager) {
                                            isClipboardManager = false;
                                            if (baseResponse instanceof ShareHandle) {
                                                ShareHandle.DataBean datas = ((ShareHandle) baseResponse).getData();

                                                // 只显示一个弹框
                                                if (shareDialog != null && shareDialog.isShowing()) {
                                                    return;
                                                }

                                                shareDialog = new ShareHandleDialog(mContext, datas, new ShareHandleDialog.OnDetailClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        // The flag is set again before the click acts, so
                                                        // the GetByCourseNo response from the request below
                                                        // is routed to the course screen.
                                                        isClipboardManager = true;

                                                        if ("period".equals(datas.getType())) {
                                                            Intent intent = new Intent(mContext, SuperPlayerActivity.class);
                                                            intent.putExtra("periodNo", datas.getPeriodNo());
                                                            intent.putExtra("courseNo", datas.getCourseNo());
                                                            startActivity(intent);
                                                        } else {
                                                            HttpParams params = new HttpParams();
                                                            params.put("courseNo", datas.getCourseNo());
                                                            getDataFromServer("https://app.service.example:8443/api/college/period/getByCourseNo", params, GetByCourseNo.class, false, null);
                                                        }
                                                    }
                                                });
                                                shareDialog.setCanceledOnTouchOutside(true);
                                                shareDialog.show();
                                            } else if (baseResponse instanceof GetByCourseNo) {
                                                GetByCourseNo getByCourseNo = (GetByCourseNo) baseResponse;
                                                // The course data goes to CurriculumMainActivity
                                                // through its static field. Only the course number
                                                // travels in the intent.
                                                CurriculumMainActivity.courseData = getByCourseNo.getData();
                                                Intent intent = new Intent(mContext, CurriculumMainActivity.class);
                                                intent.putExtra("courseNo", getByCourseNo.getData().getCourseNo());
                                                startActivity(intent);
                                            } else {
                                                doGetDataSuccess(baseResponse);
                                            }
                                        } else {
                                            doGetDataSuccess(baseResponse);
                                        }
                                        break;
                                    case 3:
                                        systemMaintenance(baseResponse.getMsg());
                                        break;
                                    default:
                                        // A message containing the address-booking text gets a
                                        // dialog with no cancel. Both of its buttons call
                                        // delAddress before dismissing.
                                        if (baseResponse.getMsg().indexOf("有用户已预约该地址") != -1) {
                                            DialogUtils.showAlertDialogNoCancel(mContext, //
                                                    baseResponse.getMsg(), "我知道了", null, new DialogUtils.AlertListener() {
                                                        @Override
                                                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                                                            delAddress();
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                                                            delAddress();
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onDismiss() {
                                                        }
                                                    });
                                        } else {
                                            doGetErrorData(baseResponse.getMsg());
                                        }

                                        if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                                            baseResponse.getMsg().contains("医生不存在");
                                        }
                                        break;
                                    case 11:
                                        // Confirm opens UpdateActivity. Cancel finishes this
                                        // activity.
                                        DialogUtils.showUpdateDialog(mContext, //
                                                "您正使用的功能，需要升级版本才可使用!", //
                                                "更新", "取消", new DialogUtils.AlertListener() {

                                                    @Override
                                                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                                                        startActivity(new Intent(mContext, UpdateActivity.class));
                                                    }

                                                    @Override
                                                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onDismiss() {
                                                    }
                                                });
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only failures to post the handling are caught here. Exceptions inside the
                    // posted runnable are not.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * GET counterpart with no loading dialog, no fast-click bypass and no status routing. Every
     * successful body is parsed and passed straight to doGetDataSuccess, and failures go to
     * getDataError.
     */
    protected <E extends BaseResponse> void getNetworkData(String url, HttpParams params, Class<E> className) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get(url);
        // Tags the request with this activity's context, so OkGo can find it by that tag.
        request.tag(mContext);
        request.params(params);
        request.headers("Content-Type", "application/json; charset=utf-8");
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Passes the exception's toString text, not a server message.
                getDataError(e.toString());
            }

            @Override
            public void onCacheError(Call call, Exception e) {
                super.onCacheError(call, e);
            }

            @Override
            public void onSuccess(String response, Call call, Response response1) {
                doGetDataSuccess(JsonUtils.fromJson(response, className));
            }
        });
    }

    /**
     * Called from both buttons of the address-booking dialog.
     */
    protected void delAddress() {
    }

    /**
     * Called once from the POST after-callback, after the loading dialog and view state have been
     * restored.
     */
    protected void afterRequestDo() {
    }

    /**
     * Receives the exception text from a failed getNetworkData request.
     */
    protected void getDataError(String baseResponse) {
    }

    /**
     * Asks for storage with photo-album rationale text and leads to showChoosephotoDialog on
     * grant. A denial does nothing.
     */
    protected void getWritePermissions(PermissionHelper helper) {
        StoragePaths.cachedAccount = "使用相册功能：";
        StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享";
        helper.requestPermissions("获取读写权限便于选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosephotoDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions_write);
    }

    /**
     * Same request as getWritePermissions, but the caller supplies the title and purpose text
     * stored in the shared static fields.
     */
    protected void getSaveFileWritePermissions(PermissionHelper helper, String account, String name) {
        StoragePaths.cachedAccount = account;
        StoragePaths.cachedName = name;
        helper.requestPermissions("获取读写权限", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosephotoDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions_write);
    }

    protected void showChoosephotoDialog() {
    }

    /**
     * 关闭接收短信
     */
    public void getcloseSMS() {
        //注销广播
        if (smsReceiver != null) {
            // Call at most once per registration. The field is not cleared, and unregisterReceiver
            // throws IllegalArgumentException for a receiver that is not registered.
            unregisterReceiver(smsReceiver);
        }
    }


    protected TextView setRightTextName(String msg) {
        // The current layout must contain tv_toolbar_right. Otherwise the cast view is null and
        // the next line throws.
        TextView tvright = (TextView) findViewById(R.id.tv_toolbar_right);
        tvright.setVisibility(View.VISIBLE);
        tvright.setText(msg);
        return tvright;
    }

    /**
     * Returns null, without setting anything, when setLayoutView was called with a zero title.
     */
    protected TextView setToolBarTitle(int strTitleRes) {
        if (mTvTitle != null) {
            mTvTitle.setText(strTitleRes);
        }
        return mTvTitle;
    }

    protected TextView setToolBarTitle(String strTitle) {
        if (mTvTitle != null) {
            mTvTitle.setText(strTitle);
        }
        return mTvTitle;
    }

    /**
     * Public version of the string title setter, so code outside the subclass hierarchy can set
     * the title.
     */
    public TextView setToolBarTitle2(String strTitle) {
        if (mTvTitle != null) {
            mTvTitle.setText(strTitle);
        }
        return mTvTitle;
    }

    /**
     * Runs when the MODE_BACK navigation icon is tapped. Override it to intercept back navigation
     * from the toolbar.
     */
    protected void titleBackHandle() {
        finish();
    }

    /**
     * 回到登录页【未登录出现页面】
     */
    protected void goToLogin() {
        // The expiry toast is shown only when a token was present, but the cleanup below runs in
        // every case.
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            ToastUtils2.showText("登录过期，请重新登录");
            PreferenceHelper.putPreference(mContext, "token", "");
            StoragePaths.authToken = "";
        }

        //签名和别名清空
        XGPushManager.bindAccount(mContext, "*");
        //注销推送
        XGPushManager.unregisterPush(mContext);
        //解绑定
        ImSdkHelper.logout2(new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                Logger.info("wwwwwww", desc);
            }
        });

        // Clears the token, uid, role and medicine cache keys. The update time is reset to 0 as a
        // long so the key keeps its stored type.
        StoragePaths.authToken = "";
        StoragePaths.pendingText = "";
        PreferenceHelper.putPreference(mContext, "token", StoragePaths.authToken);
        PreferenceHelper.putPreference(mContext, "uid", StoragePaths.pendingText);
        PreferenceHelper.putPreference(mContext, "user_role", "");
        PreferenceHelper.putPreference(mContext, "medicine_update_time", (long) 0);
        PreferenceHelper.putPreference(mContext, "medicine", "");

        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        // The preference "medicine_list_bean" plus the work number holds comma-separated shop ids.
        // For "A,B", the "new medicine box" time for A is reset to 0 and A's rows are deleted,
        // then the same is done for B, and the list is emptied. When this runs from onCreate, dao
        // is still null, so the block is skipped on that path.
        if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getCurrenWorkNo()) && dao != null) {
            if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), ""))) {
                List<String> result = new ArrayList<>();
                String[] list = ((String) PreferenceHelper.getPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), "")).split(",");
                result.addAll(Arrays.asList(list));
                if (result.size() > 0) {
                    for (String item : result) {
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + item, 0L);
                        try {
                            dao.deleteByShop(MainActivity.doctorInfo.getCurrenWorkNo(), item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                PreferenceHelper.putPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), "");
            }
        }

        Intent intent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the whole back stack, so back cannot return to a
        // logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到指定页面
     */
    protected void jumpToNewActivity(Class<?> activity) {
        // Goes through startActivityForResult below, so the 1500 ms guard applies.
        Intent intent2 = new Intent(this, activity);
        startActivity(intent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and any content view, or the window feature cannot be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The status bar color is set only on API 21 and 22. On other levels the status bar is
        // left to StatusBarUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBar));
        }

        StatusBarUtils.initStatusBar(this);

        this.mContext = this;

        // Status -1 restarts through MainActivity and kills the process. Status 1 logs out. Only
        // other values build the layout. Receiver registration below still runs after all three
        // branches.
        switch (AppState.getInstance().getAppStatus()) {
            case -1:
                processBeKilledByBg();
                break;
            case 1:
                goToLogin();
                break;
            default: {
                setLayout();
                initView();
                break;
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        //获取系统的剪切板管理器
        manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // super.getResources bypasses the font-scale cap. A default Configuration, with font scale
        // 1.0, is then applied to this activity's resources.
        res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();  //清除变动的设置
        res.updateConfiguration(config, res.getDisplayMetrics()); //修改后重置


        // Created after the app-status switch, so goToLogin called from that switch sees it as
        // null.
        if (dao == null) {
            dao = new MedicinalPriceDao(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard check runs only when logged in, when the top activity's package-relative
        // name is the file-recognize screen, and when the "showDilaog" preference is non-empty.
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if (activity != null) {
                Logger.debug("ok", "----" + activity.getLocalClassName());
                // 从指定页面返回时检查剪切板内容
                if ("view.user.FileFlashRecognizeActivity".equals(activity.getLocalClassName())
                        && !TextUtils.isEmpty(PreferenceHelper.getPreference(this, "showDilaog", "").toString())) {
                    getManager();
                }
            }
        }
    }

    protected void setLayoutView(int contentViewRes) {
        // A zero title means the toolbar is left alone and the toolbar fields stay null.
        setLayoutView(contentViewRes, 0, MODE_BACK);
    }

    protected void setLayoutView(int contentViewRes, int strTitleRes) {
        setLayoutView(contentViewRes, strTitleRes, MODE_BACK);
    }

    /**
     * With a nonzero title, the layout must contain toolbar and tv_toolbar_title. MODE_NONE, or
     * any value without a case, sets the title but no navigation icon or listener.
     */
    protected void setLayoutView(int contentViewRes, int strTitleRes, int toolBarRes) {
        setContentView(contentViewRes);

        if (strTitleRes != 0) {
            mToolBar = (Toolbar) findViewById(R.id.toolbar);
            mToolBar.setTitle("");
            mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
            mTvTitle.setText(strTitleRes);

            switch (toolBarRes) {
                case MODE_DRAWER:
                    mToolBar.setNavigationIcon(R.drawable.ic_apps_black_24dp);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The drawer mode only shows a "menu" toast. No drawer is opened here.
                            Toast.makeText(mContext, "菜单", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case MODE_BACK:
                    mToolBar.setNavigationIcon(R.mipmap.arrow_left_back);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            titleBackHandle();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            try {
                // Exceptions from unregistering are ignored, so a receiver that is no longer
                // registered does not break destroy.
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            }
        }

    }

    protected void onErrorResponse(Exception volleyError) {
        // Only a socket timeout gets its own message. A refused connection and every other
        // exception show the same connection-failure text.
        if (volleyError instanceof SocketTimeoutException) {
            ToastUtils2.showRes(R.string.timeout_link_server);
        } else if (volleyError instanceof ConnectException) {
            ToastUtils2.showRes(R.string.fail_link_server);
        } else {
            ToastUtils2.showRes(R.string.fail_link_server);
        }
    }

    /**
     * 重置字号
     *
     * @param isScan 为true时使用系统字号，否则使用正常字号
     */
    public void getJumpActivityTextSize(boolean isScan) {
        res = super.getResources();
        Configuration config = new Configuration();
        if (isScan) {
            config.fontScale = res.getConfiguration().fontScale;
        } else {
            config.fontScale = 1.0f;  //1.0f代表正常字体
        }


        res.updateConfiguration(config, res.getDisplayMetrics()); //修改后重置
    }


    /**
     * 限制系统字体缩放，避免影响界面布局
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on every getResources call and caps large system fonts in place. A scale of 1.3
        // becomes 1.1, while 1.0 and 1.05 pass through unchanged.
        if (resources.getConfiguration().fontScale >= 1.1f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            createConfigurationContext(configuration);
        }
        return resources;
    }

    /**
     * 处理被重启后操作
     */
    protected void processBeKilledByBg() {
        // Reopens MainActivity with action -1 on a cleared, new task and then kills the current
        // process, so the app starts again from a fresh process.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", -1);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * 为防止连续点击，间隔大于1500
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null && !componentName.getClassName().contains("com.misarel.android")) {
                //当跳转第三方应用时，不处理屏蔽快速点击
                super.startActivityForResult(intent, requestCode, options);
                return;
            }
        }

        // A dropped launch returns without any callback, so callers cannot tell it was skipped.
        if (System.currentTimeMillis() - inSaveActTime < 1500L) {
            return;
        }
        inSaveActTime = System.currentTimeMillis();
        super.startActivityForResult(intent, requestCode, options);
    }
}
