/*
 * Applies the taboo string chosen in the dialog. The string is shown in the clicked EditText and
 * stored as the row bean's diet before the adapter's listener is told, so the listener sees the
 * updated bean; the index passed here is 0.
 */
package com.misarel.android.view.home.presentparty.adapter;

import com.misarel.android.widget.addressSelector.TabooSelectDialog;

class DietSelectCallback implements TabooSelectDialog.OnTabooSelectedListener {

    final DietClickListener clickListener;

    DietSelectCallback(DietClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onTabooSelected(String str) {
        clickListener.dietEdit.setText(str);
        clickListener.adapter.mDatas.get(clickListener.position).setDiet(str);
        clickListener.adapter.listener.onDietChanged(clickListener.position, 0, clickListener.dietEdit);
    }
}
