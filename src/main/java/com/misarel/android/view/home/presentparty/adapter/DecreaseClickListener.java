/*
 * Handles the minus button of one prescription row, bound to that row's position and views. A
 * count of 1 goes through a confirmation dialog (ConfirmDeleteCallback) instead of being lowered
 * at once. Any other positive count is lowered in the shared list, shown in the field, and
 * reported through the adapter's listener.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.utils.DialogUtils;

 class DecreaseClickListener implements View.OnClickListener {
     final int position;
     final EditText numberInput;
     final TextView minusButton;
     final TextView plusButton;
     final PrescriptionAdapter2 owner;

     DecreaseClickListener(PrescriptionAdapter2 owner,int position, EditText numberInput, TextView minusButton, TextView plusButton) {
        this.owner = owner;
         this.position = position;
        this. numberInput = numberInput;
        this. minusButton = minusButton;
        this. plusButton = plusButton;
    }

    @Override
    public void onClick(View v) {
        // The count is truncated to int first, so only a value whose integer part is 1 opens the
        // dialog.
        if ((int) owner.mDatas.get(position).getMedicineNum() == 1) {
            DialogUtils.showAlertDialog(owner.mContext, "是否删除该处方药?", "不删除", "删除", new ConfirmDeleteCallback(this));
        } else {
            if (owner.mDatas.get(position).getMedicineNum() > 0) {
                minusButton.setVisibility(View.VISIBLE);
                numberInput.setVisibility(View.VISIBLE);
                // For example, 3 becomes 2: the field shows "2" and the plus button's background
                // is cleared.
                owner.mDatas.get(position).setMedicineNum((int)owner.mDatas.get(position).getMedicineNum() - 1);
                if (owner.mDatas.get(position).getMedicineNum() <= 0) {
                    numberInput.setText("");
                } else {
                    numberInput.setText(String.valueOf((int)owner.mDatas.get(position).getMedicineNum()));
                    plusButton.setBackground(null);
                }
                owner.listener.onDecrease(position, numberInput);
            }
        }
    }
}
