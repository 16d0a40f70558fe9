package com.misarel.android.view.home;

import android.text.TextUtils;
import android.widget.EditText;

import com.misarel.android.adapter.MedicineListAdapter4;

/**
 * Runs when a row's amount field gains focus. It records the row as current, attaches the in-app
 * keyboard and sets the preset dose buttons.
 */
class AddMedicineActivity$ItemFocusCallback implements MedicineListAdapter4.OnEditFocusListener {
    final /* synthetic */ AddMedicineActivity activity;

    AddMedicineActivity$ItemFocusCallback(AddMedicineActivity activity) {
        this.activity = activity;
    }

    @Override // com.misarel.android.adapter.MedicineListAdapter4.OnEditFocusListener
    public void onEditFocusChanged(int i, EditText editText) {
        this.activity.amountInput = editText;
        // These flags mark the form as edited and clear updateConfig for the activity to act on.
        this.activity.hasPendingChanges = true;
        this.activity.updateConfig = false;
        editText.requestFocus();
        this.activity.keyboard.attachEditText(editText);
        this.activity.bottomKeyboardLayout.setVisibility(0);
        this.activity.currentIndex = i;
        editText.setFocusable(true);
        this.activity.emptyHintView.setVisibility(0);
        if (!"b".equals(this.activity.classical)) {
            this.activity.doseChooseLayout.setVisibility(0);
        }
        this.activity.chooseLayout.setVisibility(8);
        // The scroll is posted 100 ms later, after the layout changes made above.
        this.activity.messageHandler.postDelayed(new AddMedicineActivity$ItemFocusCallback$ScrollToItemTask(this, i), 100L);
        if (TextUtils.isEmpty(this.activity.medicinalType)) {
            // The touch listener is attached even when no dosage form is set. Each call replaces
            // any listener set before on this field.
            editText.setOnTouchListener(new AddMedicineActivity$ItemFocusCallback$EditTextTouchListener(this, editText, i));
            return;
        }
        // preset dose buttons for the selected dosage form
        if (this.activity.medicinalType.equals("汤剂") || this.activity.medicinalType.equals("浓缩汤剂")) {
            this.activity.oneText.setText("6");
            this.activity.twoText.setText("10");
            this.activity.summaryText.setText("12");
            this.activity.fourText.setText("15");
            this.activity.fiveText.setText("20");
        } else if (this.activity.medicinalType.equals("茶包")) {
            this.activity.oneText.setText("1");
            this.activity.twoText.setText("2");
            this.activity.summaryText.setText("3");
            this.activity.fourText.setText("4");
            this.activity.fiveText.setText("5");
        } else if (this.activity.medicinalType.equals("膏方")) {
            this.activity.oneText.setText("60");
            this.activity.twoText.setText("100");
            this.activity.summaryText.setText("120");
            this.activity.fourText.setText("150");
            this.activity.fiveText.setText("200");
        } else if (this.activity.medicinalType.equals("粉剂") || this.activity.medicinalType.equals("胶囊") || this.activity.medicinalType.equals("外敷包")) {
            this.activity.oneText.setText("10");
            this.activity.twoText.setText("15");
            this.activity.summaryText.setText("20");
            this.activity.fourText.setText("30");
            this.activity.fiveText.setText("60");
        } else if (this.activity.medicinalType.equals("蜜丸") || this.activity.medicinalType.equals("水丸") || this.activity.medicinalType.equals("大蜜丸")) {
            this.activity.oneText.setText("30");
            this.activity.twoText.setText("50");
            this.activity.summaryText.setText("80");
            this.activity.fourText.setText("100");
            this.activity.fiveText.setText("120");
        }
        editText.setOnTouchListener(new AddMedicineActivity$ItemFocusCallback$EditTextTouchListener(this, editText, i));
    }
}
