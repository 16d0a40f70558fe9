package com.misarel.android.utils.dialog;

/**
 * Callbacks of AddressPickerDialog.
 */
public interface AddressPickerListener {
    void onCancel(DialogHandle dialog);

    /** The "管理地址" entry was tapped. */
    void onManageAddress(DialogHandle dialog);

    /** Confirm with the address at index which of the list. */
    void onAddressSelected(DialogHandle dialog, int which);
}
