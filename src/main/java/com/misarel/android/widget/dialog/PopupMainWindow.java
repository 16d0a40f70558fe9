package com.misarel.android.widget.dialog;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.misarel.android.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * a() returns x(R.layout.layout_popup_main); L() and O() only delegate to the superclass.
 */
public class PopupMainWindow extends BasePopupWindow {

    public PopupMainWindow(Context context) {
        super(context);
    }

    @Override
    public View a() {
        return x(R.layout.layout_popup_main);
    }

    @Override
    protected Animation L() {
        return super.L();
    }

    @Override
    protected Animator O() {
        return super.O();
    }
}
