/*
 * EditText whose cursor is held at the end of the text: whenever the selection collapses to one
 * point, such as after a tap inside the text, it is moved to the end, so typing lands only there,
 * while a selected range is left as it is.
 */
package com.misarel.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class LastInputEditText extends EditText {
    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context) {
        super(context);
    }

    /**
     * 无选区时把光标移到文本末尾
     * @param selStart
     * @param selEnd
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd){
            setSelection(getText().length());
        }
    }

}
