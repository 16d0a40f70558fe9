/*
 * Callback for a time-range dialog: either cancel, or confirm with start and end hour and minute
 * labels.
 */
package com.misarel.android.utils.dialog;

public interface TimeRangeListener {
    void onCancel(DialogHandle dialog);
    void onConfirm(
            DialogHandle dialog,
            String startHour, String startMinute, String endHour, String endMinute);
}
