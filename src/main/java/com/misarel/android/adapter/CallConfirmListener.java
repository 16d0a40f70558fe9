/*
 * Handles the buttons of the call dialog opened by CallPhoneClickListener. Confirm dials the phone
 * of the item at that listener's position in MedicinePointAdapter's data, then closes the dialog;
 * cancel only closes it.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.net.Uri;

import com.misarel.android.utils.DialogUtils;

// 处理拨号弹窗的按钮事件
class CallConfirmListener implements DialogUtils.AlertListener {
    final CallPhoneClickListener clickListener;

    CallConfirmListener(CallPhoneClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + clickListener.adapter.mDatas.get(clickListener.position).getTelephone()));
        clickListener.adapter.mContext.startActivity(intent);
        dialog.dismiss();
    }

    @Override
    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {
    }
}
