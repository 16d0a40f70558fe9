/*
 * Handles a click on a prescription's diet field by opening a TabooSelectDialog over the adapter's
 * activity with its taboo list. DietSelectCallback then reads this listener's adapter, field and
 * row back to apply the choice.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.view.View;
import android.widget.EditText;

import com.misarel.android.widget.addressSelector.TabooSelectDialog;

class DietClickListener implements View.OnClickListener {

    final PrescriptionAdapter adapter;
    final EditText dietEdit;
    final int position;

    DietClickListener(PrescriptionAdapter adapter, EditText dietEdit, int position) {
        this.adapter = adapter;
        this.dietEdit = dietEdit;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TabooSelectDialog tabooSelectDialog = new TabooSelectDialog(adapter.activity, "请选择服药期间禁忌", adapter.tabooList, new DietSelectCallback(this));
        tabooSelectDialog.show();
    }
}
