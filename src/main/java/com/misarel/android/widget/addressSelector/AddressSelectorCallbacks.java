package com.misarel.android.widget.addressSelector;

/**
 * Callbacks of AddressSelector besides the selection itself.
 */
public class AddressSelectorCallbacks {

    /**
     * Told when the user closes the selector without finishing a choice. The two screens that use
     * the selector name the callback differently; the selector calls both, and each screen
     * implements one.
     */
    public interface OnSelectorDismissListener {
        default void dismissDialog() {
        }

        default void onDismiss2() {
        }
    }
}
