/*
 * Decides whether a doctor may use a certification-gated feature and, when not, tells them why.
 * checkAuth reads the loaded profile. With no profile it shows a toast asking for a home page
 * refresh. The init, refuse and hangup statuses open a dialog whose confirm button starts
 * QualificationFirstActivity, and apply shows an "in certification" toast. A true result means the
 * caller should stop, and every other public method returns checkAuth's result unchanged.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.view.mine.QualificationFirstActivity;

/**
 * The certification gate in front of prescribing and patient features. Every method returns true
 * when the doctor may not go on (the caller stops): profile not loaded, not certified, rejected or
 * suspended (a "您还未认证" dialog leads to qualification), or certification under review (a toast).
 */
public class AuthUtils {

    /**
     * The null profile test runs first so getStatusX is never called on null.
     */
    public static boolean checkAuth(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        if (doctorInfo == null) {
            ToastUtils2.show("下拉刷新首页更新数据");
            return true;
        }
        DoctorStatus status = doctorInfo.getStatusX();
        if (status == null) {
            // A profile without a status is let through, as is any status not named below.
            return false;
        }
        if (status == DoctorStatus.init || status == DoctorStatus.refuse || status == DoctorStatus.hangup) {
            showCertifyDialog(activity);
            return true;
        }
        if (status == DoctorStatus.apply) {
            ToastUtils2.showToast(activity, "认证中，不能操作该功能");
            return true;
        }
        return false;
    }

    private static void showCertifyDialog(final Activity activity) {
        // No dialog is shown for a missing or finishing activity, yet checkAuth still returns
        // true, so the caller stops silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showAlertDialogNoCancel(activity, "您还未认证", "去认证", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                // The qualification screen starts before the dialog is dismissed; either button
                // closes the dialog itself.
                activity.startActivity(new Intent(activity, QualificationFirstActivity.class));
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    // The screens call the same gate under these names.

    public static boolean check(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        // Each alias gives checkAuth's result, with its dialog or toast as a side effect, so
        // calling one only to test a condition still shows them.
        return checkAuth(doctorInfo, activity);
    }

    public static boolean checkCertification(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean handleDoctorInfo(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean handleUncertified(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean isAccountRestricted(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean isAuthBlocked(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    /**
     * True here means blocked, exactly as from checkAuth, not that the certification is valid.
     */
    public static boolean isAuthValid(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean isBlocked(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    /**
     * No login state is checked here; the result is the certification gate's.
     */
    public static boolean isLoginRequired(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean isNotAuthenticated(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean isNotVerified(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean isRestricted(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean isUnauthorized(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean needAuth(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean needCertification(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean needVerify(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean needsAuth(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean needsCertification(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }

    public static boolean shouldIntercept(DoctorInfResponse.DataBean doctorInfo, Activity activity) {
        return checkAuth(doctorInfo, activity);
    }
}
