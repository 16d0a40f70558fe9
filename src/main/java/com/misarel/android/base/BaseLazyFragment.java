/*
 * Defers a fragment's data load until its view exists and it is visible, and wraps OkGo POST
 * requests with a loading dialog, a click lock and status handling. onCreateView inflates the
 * layout once, sets isViewCreated, runs initView and then loadDataIfReady(true).
 * setUserVisibleHint records visibility and calls tryLoadData, so initData runs once both flags
 * are true. requestWithResponse parses the reply into a BaseResponse subclass and routes it by
 * status: to onResponseSuccess/onResponse, to a logout and login redirect, to a message dialog, to
 * an upgrade dialog, or to onRequestError plus a toast. requestRawData hands the reply's "data"
 * member to parseData. Both request methods call onNetworkError on failure and onRequestFinished
 * at the end; subclasses override these hooks.
 */
package com.misarel.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.support.ImSdkHelper;
import com.misarel.android.utils.ClickUtil;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.mine.UpdateActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseLazyFragment extends Fragment {

    protected Activity activity;
    protected Context context;
    protected View rootView;
    /**
     * Held so showMessageDialog can tell whether its last dialog is still on screen and avoid
     * stacking a second one.
     */
    private AlertDialog dialog;

    //是否加载过数据
    protected boolean isDataLoaded;
    //是否可见
    protected boolean isVisibleToUser;
    //是否视图创建完成
    protected boolean isViewCreated;
    /**
     * Only requests whose url equals this exact string are throttled in requestWithResponse; every
     * other url is sent unthrottled.
     */
    private String mPlayTimeUrl = "https://api.example:8443/api/college/period/playTime";
    /**
     * Time in milliseconds of the last play-time request that was sent; 0 means none has been sent
     * by this fragment instance yet.
     */
    private long requestTime = 0;

    /*登录过期*/
    private void logoutAndRedirectToLogin() {
        // Toasts only while a token is still held, so a second expiry reply that arrives after the
        // token was cleared does not toast again.
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            ToastUtils2.showMessage("登录过期，请重新登录");
            StoragePaths.authToken = "";
            PreferenceHelper.putPreference(context, "token", "");
        }
        // Binding the account "*" and then unregistering detaches this device from the user's
        // pushes; the IM logout runs asynchronously and its errors are only logged.
        XGPushManager.bindAccount(context, "*");
        XGPushManager.unregisterPush(context);
        ImSdkHelper.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {
                Logger.info("wwwwwww", s);
            }
        });
        // Clears the token and pendingText both in memory and in preferences, and resets role and
        // the cached medicine data, with the update time set to 0L.
        StoragePaths.authToken = "";
        StoragePaths.pendingText = "";
        PreferenceHelper.putPreference(context, "token", StoragePaths.authToken);
        PreferenceHelper.putPreference(context, "uid", StoragePaths.pendingText);
        PreferenceHelper.putPreference(context, "user_role", "");
        PreferenceHelper.putPreference(context, "medicine_update_time", 0L);
        PreferenceHelper.putPreference(context, "medicine", "");
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to screens that
        // were opened while logged in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The only caller checks isAdded() first, so getActivity() has a host here.
        getActivity().finish();
    }

    private void showMessageDialog(String title) {
        // A new dialog is built only when none exists or the previous one has closed, so repeated
        // status 3 replies show a single dialog.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtils.showAlertDialog(context, title, "确认", null, new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                }

                // Confirm only dismisses; the navigation lives here, so MainActivity starts with
                // action=2 once the dialog is dismissed.
                @Override
                public void onDismiss() {// 跳转主界面
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("action", 2);
                    startActivity(intent);
                }


                @Override
                public void onCancel(AlertDialog dialog) {

                }
            });
        }
    }

    /**
     * Posts to url and passes the reply's "data" member, re-serialized to a JSON string, to
     * parseData; the status field is not checked. HttpParams are sent as form fields, and any
     * other object is serialized to a JSON body through JsonUtils.
     */
    protected void requestRawData(final String url, final Object params, boolean showProgress, final View clickView) {
        // A call dropped here runs no callback at all: no loading dialog and no onRequestFinished.
        if (ClickUtil.isFastClick()) {
            return;
        }
        PostRequest request;
        if (params instanceof HttpParams) {
            request = OkGo.post(url);
            request.params((HttpParams) params);
        } else {
            request = OkGo.post(url);
            request.upJson(JsonUtils.toJson(params));
        }
        final boolean isShow = showProgress;
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (isShow) {
                    LoadingDialog.showLoading(context);
                }
                if (clickView != null) {
                    clickView.setClickable(false);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                gson.toJson(s);
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(s);
                // If the reply has no "data" member, Gson serializes the null to the text null,
                // and that is what parseData receives.
                parseData(gson.toJson(jsonObject.get("data")));
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                onNetworkError(e);
            }

            @Override
            public void onAfter(String s, Exception e) {
                if (isShow) {
                    LoadingDialog.dismiss(context);
                }
                if (clickView != null) {
                    clickView.setClickable(true);
                }
                onRequestFinished();
            }
        });
    }

    /* 请求返回结果，错误回调，可以在此方法统一处理 */
    protected void onRequestError(String msg) {

    }

    /**
     * Posts to url, where HttpParams go as form fields and any other object goes as a JSON body,
     * then parses a non-empty reply into responseClazz. The reply's status picks the handler.
     */
    protected <E extends BaseResponse> void requestWithResponse(final String url, final Object params, final Class<E> responseClazz, boolean showProgress, final View clickView) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        // 播放时长接口4秒内不重复请求
        if (mPlayTimeUrl.equals(url)) {
            // The first call stamps the time, and calls within 4000 ms of the stamp are dropped. A
            // later call goes through and stamps again. With calls at 0 s, 3 s, 5 s and 6 s: 0 s
            // is sent and stamps, 3 s is dropped, 5 s is sent and stamps, 6 s is dropped.
            if (requestTime == 0) {
                requestTime = System.currentTimeMillis();
            } else {
                if ((System.currentTimeMillis() - requestTime) <= 4000) {
                    return;
                } else {
                    requestTime = System.currentTimeMillis();
                }
            }
        }
        PostRequest request;
        if (params instanceof HttpParams) {
            request = OkGo.post(url);
            request.params((HttpParams) params);
        } else {
            request = OkGo.post(url);
            request.upJson(JsonUtils.toJson(params));
        }
        final boolean isShow = showProgress;
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (isShow) {
                    LoadingDialog.showLoading(context);
                }
                if (clickView != null) {
                    clickView.setClickable(false);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // An empty body shows get_data_fail, and no status handler runs.
                if (!TextUtils.isEmpty(s)) {
                    BaseResponse baseResponse = JsonUtils.fromJson(s, responseClazz);
                    Logger.error("OkGo--->" + s);
                    // 1 is success, 2 means the login expired, 3 shows msg in a dialog, 11 asks
                    // for an upgrade, and any other value goes to onRequestError plus a toast.
                    switch (baseResponse.getStatus()) {
                        case 1:
                            onResponseSuccess(baseResponse);
                            break;
                        case 2:// 提示登录
                            // Logging out needs the context and the host activity, so it is
                            // skipped when the fragment is no longer attached.
                            if (isAdded()) {
                                logoutAndRedirectToLogin();
                            }
                            break;
                        case 3:
                            showMessageDialog(baseResponse.getMsg());
                            break;
                        case 11:// 版本不符
                            // Confirm and Cancel both finish the host activity.
                            DialogUtils.showUpdateDialog(context, "您正使用的功能，需要升级版本才可使用!", "更新", "取消", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    startActivity(new Intent(context, UpdateActivity.class));
                                    activity.finish();
                                }

                                @Override
                                public void onDismiss() {

                                }


                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            });
                            break;
                        default:
                            // The subclass hook runs before the toast, and both receive the same
                            // msg.
                            onRequestError(baseResponse.getMsg());
                            ToastUtils2.showMessage(baseResponse.getMsg());
                            break;
                    }
                } else {
                    ToastUtils2.showToast(R.string.get_data_fail);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                onNetworkError(e);
            }

            @Override
            public void onAfter(String s, Exception e) {
                if (isShow) {
                    LoadingDialog.dismiss(context);
                }
                if (clickView != null) {
                    clickView.setClickable(true);
                }
                onRequestFinished();
            }
        });
    }

    /**
     * Same as requestWithResponse (the name the login fragments use).
     */
    protected <E extends BaseResponse> void sendRequest(String url, Object params, Class<E> responseClazz, boolean showProgress, View clickView) {
        requestWithResponse(url, params, responseClazz, showProgress, clickView);
    }

    // 返回成功
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        // A subclass that overrides this without calling super stops onResponse from being called.
        onResponse(response);
    }

    /**
     * The same success hook under the name CourseIntroFragment overrides; the default
     * onResponseSuccess passes each success here.
     */
    protected <E extends BaseResponse> void onResponse(E response) {

    }

    /**
     * Receives the exception from OkGo's onError in both request methods; onAfter, and with it
     * onRequestFinished, still runs after it.
     */
    protected void onNetworkError(Exception e) {

    }


    // 网络请求结束，统一处理刷新或隐藏加载动画等
    protected void onRequestFinished() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every view creation, because the host can change after the view is
        // destroyed.
        context = getContext();
        activity = getActivity();
        // rootView survives onDestroyView, so the layout is inflated only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // The reused view may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        isViewCreated = true;
        // initView runs on every onCreateView, even when rootView is reused, so listeners and
        // lookups are set again.
        initView();
        // forceLoad true reloads on each view creation while the fragment is visible, even if data
        // was loaded before.
        loadDataIfReady(true);
        return rootView;
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    /* 公共统一初始化的时机：加载数据 or 设置监听器 */
    protected abstract void initData();

    /*尝试加载数据*/
    protected boolean tryLoadData() {
        return loadDataIfReady(false);
    }

    /**
     * Example: the fragment is created while hidden, so this returns false. A later
     * setUserVisibleHint(true) loads, because isDataLoaded is false. Another visible hint does not
     * reload; only forceLoad does.
     */
    protected boolean loadDataIfReady(boolean forceLoad) {
        if (isVisibleToUser && isViewCreated && (!isDataLoaded || forceLoad)) {
            initData();
            isDataLoaded = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView; isViewCreated is then false, so the load waits for
        // onCreateView.
        this.isVisibleToUser = isVisibleToUser;
        tryLoadData();
    }

    /*解析数据重写此方法*/
    protected String parseData(String data) {
        // requestRawData ignores the returned value, so an override has to act on the data itself.
        return data;
    }

}
