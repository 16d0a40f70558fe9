package com.misarel.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of one screen. A request asks only for what is missing; while the system
 * asks, a dialog at the top shows StoragePaths.cachedAccount / cachedName (why the app needs it).
 * The screen passes its onRequestPermissionsResult here. When a permission is refused with "don't
 * ask again", the request's message offers the app's settings page, opened for result
 * {@link #REQUEST_CODE_SETTINGS}; the screen re-checks there.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 7533;
    public static final int REQUEST_CODE_SETTINGS = 7534;

    private final Context context;
    private PermissionCallback callback;
    private String message;
    private String[] requested;
    private PermissionDialog permissionDialog;

    public interface PermissionCallback {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public void requestPermissions(String message, PermissionCallback callback, String... permissions) {
        this.message = message;
        this.callback = callback;
        this.requested = permissions;
        String[] missing = missing(context, permissions);
        if (missing.length == 0) {
            if (callback != null) {
                callback.doAfterGrand(permissions);
            }
            return;
        }
        Activity activity = activityOf(context);
        if (activity == null) {
            if (callback != null) {
                callback.doAfterDenied(missing);
            }
            return;
        }
        showPermissionDialog(activity);
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    public void requestPermission(String message, PermissionCallback callback, String... permissions) {
        requestPermissions(message, callback, permissions);
    }

    public void request(String message, PermissionCallback callback, String... permissions) {
        requestPermissions(message, callback, permissions);
    }

    public void requestWithRationale(String message, PermissionCallback callback, String... permissions) {
        requestPermissions(message, callback, permissions);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        dismissPermissionDialog();
        if (permissions.length == 0) {
            if (callback != null) {
                callback.doAfterDenied(missing(context, requested));
            }
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback cb = callback;
        if (denied.isEmpty()) {
            if (cb != null) {
                cb.doAfterGrand(requested != null ? requested : permissions);
            }
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        if (cb != null) {
            cb.doAfterDenied(deniedArray);
        }
        Activity activity = activityOf(context);
        if (activity != null && !activity.isFinishing() && isPermanentlyDenied(activity, deniedArray)) {
            showSettingsDialog(activity);
        }
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handleRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** True when every permission is granted. */
    public boolean hasPermissions(Context context, String... permissions) {
        return missing(context, permissions).length == 0;
    }

    public boolean checkPermissions(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    public boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    public boolean checkPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    /** True when the permission is not granted yet, so it must be requested. */
    public boolean lacksPermission(Context context, String permission) {
        return !hasPermissions(context, permission);
    }

    public boolean needsPermission(Context context, String permission) {
        return lacksPermission(context, permission);
    }

    public boolean shouldRequestPermission(Context context, String permission) {
        return lacksPermission(context, permission);
    }

    private static String[] missing(Context context, String... permissions) {
        List<String> list = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    private static boolean isPermanentlyDenied(Activity activity, String[] denied) {
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void showPermissionDialog(Activity activity) {
        if (TextUtils.isEmpty(StoragePaths.cachedAccount) && TextUtils.isEmpty(StoragePaths.cachedName)) {
            return;
        }
        dismissPermissionDialog();
        permissionDialog = new PermissionDialog(activity);
        permissionDialog.show();
        permissionDialog.setTitleAndContent(StoragePaths.cachedAccount, StoragePaths.cachedName);
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }

    private void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? "需要权限才能使用该功能" : message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                })
                .show();
    }
}
