package com.misarel.android.view.home;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.misarel.android.utils.KeyboardUtils;

/**
 * Touch handler for an amount field. On touch-down it switches the screen to the in-app dose
 * keyboard and refreshes the dose preset buttons.
 */
class AddMedicineActivity$ItemFocusCallback$EditTextTouchListener implements View.OnTouchListener {
    final /* synthetic */ AddMedicineActivity$ItemFocusCallback this$1;
    final /* synthetic */ EditText val$editText;
    final /* synthetic */ int val$position;

    AddMedicineActivity$ItemFocusCallback$EditTextTouchListener(AddMedicineActivity$ItemFocusCallback callback,
            EditText editText, int i) {
        this.this$1 = callback;
        this.val$editText = editText;
        this.val$position = i;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) is handled. Every path returns false, so the EditText still gets
        // its normal touch handling.
        if (motionEvent.getAction() != 0) {
            return false;
        }
        // The system keyboard is hidden here so that only the in-app keyboard shows.
        KeyboardUtils.hideKeyboardFromView(this.this$1.activity.inputEdit, this.this$1.activity.mContext);
        this.this$1.activity.emptyHintView.setVisibility(0);
        // The dose choice row stays hidden when classical is "b".
        if (!"b".equals(this.this$1.activity.classical)) {
            this.this$1.activity.doseChooseLayout.setVisibility(0);
        }
        this.this$1.activity.bottomKeyboardLayout.setVisibility(0);
        this.this$1.activity.chooseLayout.setVisibility(8);
        this.this$1.activity.keyboard.attachEditText(this.val$editText);
        // Delayed by 100 ms so the scroll runs after the visibility changes above.
        this.this$1.activity.messageHandler.postDelayed(
                new AddMedicineActivity$ItemFocusCallback$EditTextTouchListener$ScrollAfterTouchTask(this), 100L);
        // With no dosage form set, the preset buttons keep their current labels.
        if (TextUtils.isEmpty(this.this$1.activity.medicinalType)) {
            return false;
        }
        // preset dose buttons for the selected dosage form
        if (this.this$1.activity.medicinalType.equals("汤剂") || this.this$1.activity.medicinalType.equals("浓缩汤剂")) {
            this.this$1.activity.oneText.setText("6");
            this.this$1.activity.twoText.setText("10");
            this.this$1.activity.summaryText.setText("12");
            this.this$1.activity.fourText.setText("15");
            this.this$1.activity.fiveText.setText("20");
            return false;
        }
        if (this.this$1.activity.medicinalType.equals("茶包")) {
            this.this$1.activity.oneText.setText("1");
            this.this$1.activity.twoText.setText("2");
            this.this$1.activity.summaryText.setText("3");
            this.this$1.activity.fourText.setText("4");
            this.this$1.activity.fiveText.setText("5");
            return false;
        }
        if (this.this$1.activity.medicinalType.equals("膏方")) {
            this.this$1.activity.oneText.setText("60");
            this.this$1.activity.twoText.setText("100");
            this.this$1.activity.summaryText.setText("120");
            this.this$1.activity.fourText.setText("150");
            this.this$1.activity.fiveText.setText("200");
            return false;
        }
        if (this.this$1.activity.medicinalType.equals("粉剂") || this.this$1.activity.medicinalType.equals("胶囊") || this.this$1.activity.medicinalType.equals("外敷包")) {
            this.this$1.activity.oneText.setText("10");
            this.this$1.activity.twoText.setText("15");
            this.this$1.activity.summaryText.setText("20");
            this.this$1.activity.fourText.setText("30");
            this.this$1.activity.fiveText.setText("60");
            return false;
        }
        if (!this.this$1.activity.medicinalType.equals("蜜丸") && !this.this$1.activity.medicinalType.equals("水丸") && !this.this$1.activity.medicinalType.equals("大蜜丸")) {
            return false;
        }
        this.this$1.activity.oneText.setText("30");
        this.this$1.activity.twoText.setText("50");
        this.this$1.activity.summaryText.setText("80");
        this.this$1.activity.fourText.setText("100");
        this.this$1.activity.fiveText.setText("120");
        return false;
    }
}
