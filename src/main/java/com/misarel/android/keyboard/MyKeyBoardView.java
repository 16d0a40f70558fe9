package com.misarel.android.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The number keyboard's view (include_keyboardview, id keyboard_view); NumberKeyboardHelper sets
 * its keyboard and key listener.
 */
public class MyKeyBoardView extends KeyboardView {

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
