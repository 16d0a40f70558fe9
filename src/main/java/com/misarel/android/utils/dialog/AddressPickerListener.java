package com.misarel.android.utils.dialog;

/**
 * Answers of {@link AddressPickerDialog}: which is the index into the list passed to the dialog.
 */
public interface AddressPickerListener {
    void onCancel(DialogHandle handle);

    void onManageAddress(DialogHandle handle);

    void onAddressSelected(DialogHandle handle, int which);
}
