/*
 * Click handler for a pickup point's call button: it shows a confirm dialog naming the item and
 * passes itself to CallConfirmListener, which reads the same adapter and position to find the
 * number.
 */
package com.misarel.android.adapter;

import android.view.View;

import com.misarel.android.utils.DialogUtils;

// 处理拨电话点击事件
class CallPhoneClickListener implements View.OnClickListener {
    final MedicinePointAdapter adapter;
    final int position;

    CallPhoneClickListener(MedicinePointAdapter adapter,
                           int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showAlertDialog(
                adapter.mContext,
                "是否呼叫" + adapter.mDatas.get(position).getName(),
                "呼叫", "取消",
                new CallConfirmListener(this));
    }
}
