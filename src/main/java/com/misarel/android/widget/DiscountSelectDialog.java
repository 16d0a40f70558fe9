package com.misarel.android.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The medicine discount chooser of the FY prescribing screen. That screen only shows it when one
 * has been made for the current discounts; otherwise it says none can be chosen.
 */
public class DiscountSelectDialog extends Dialog {
    public DiscountSelectDialog(Context context) {
        super(context);
    }
}
