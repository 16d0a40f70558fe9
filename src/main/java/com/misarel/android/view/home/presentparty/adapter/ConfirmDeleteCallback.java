/*
 * Handles the answers to the delete-confirmation dialog that DecreaseClickListener opens when a
 * prescription row's count is 1. onConfirm only closes the dialog. onCancel closes it, lowers the
 * row's count from 1 to 0 in the adapter's list and reports onDecrease with the row's position and
 * quantity field.
 */
package com.misarel.android.view.home.presentparty.adapter;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.utils.DialogUtils;

class ConfirmDeleteCallback implements DialogUtils.AlertListener {
    final DecreaseClickListener decreaseClickListener;

    ConfirmDeleteCallback(DecreaseClickListener decreaseClickListener) {
        this.decreaseClickListener = decreaseClickListener;
    }

    @Override
    public void onConfirm(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(AlertDialog dialog) {
        dialog.dismiss();
        decreaseClickListener.owner.mDatas.get(decreaseClickListener.position).setMedicineNum((int)decreaseClickListener.owner.mDatas.get(decreaseClickListener.position).getMedicineNum() - 1);
        decreaseClickListener.owner.listener.onDecrease(decreaseClickListener.position,decreaseClickListener. numberInput);
    }

    @Override
    public void onDismiss() {
    }
}
