/*
 * A BasePopupWindow subclass. The base class calls the overridden factory methods when it builds
 * and animates the popup.
 */
package com.misarel.android.widget.dialog;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.misarel.android.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * onCreateContentView() returns createPopupById(R.layout.layout_popup_main); onCreateShowAnimation()
 * and onCreateDismissAnimator() only delegate to the superclass.
 */
public class PopupMainWindow extends BasePopupWindow {

    /**
     * Only the context is needed; the content view comes from onCreateContentView.
     */
    public PopupMainWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_popup_main);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return super.onCreateShowAnimation();
    }

    @Override
    protected Animator onCreateDismissAnimator() {
        return super.onCreateDismissAnimator();
    }
}
