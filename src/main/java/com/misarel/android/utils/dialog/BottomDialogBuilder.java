/*
 * Configures a bottom-anchored, animated dialog on top of DialogHandle.BaseDialogBuilder, using a
 * fixed layout that holds a title, a content container and cancel and confirm texts. Each setter
 * returns this cast to B, so a subclass keeps its own type while chaining calls.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarel.android.R;

public class BottomDialogBuilder<B extends BottomDialogBuilder> extends DialogHandle.BaseDialogBuilder<B> {
    private final ViewGroup container;
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView confirmView;
    private final View divider;
    /**
     * Nothing in this class reassigns it, so tryDismiss always dismisses.
     */
    private boolean autoDismiss = true;

    public BottomDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.ui_dialog);
        setAnimStyle(R.style.BottomAnimStyle);
        setGravity(Gravity.BOTTOM);

        container = (ViewGroup) findViewById(R.id.ll_ui_container);
        titleView = (TextView) findViewById(R.id.tv_ui_title);
        cancelView = (TextView) findViewById(R.id.tv_ui_cancel);
        divider = findViewById(R.id.v_ui_line);
        confirmView = (TextView) findViewById(R.id.tv_ui_confirm);
        setOnClickListener(cancelView, confirmView);
    }

    public void tryDismiss() {
        if (autoDismiss) {
            dismiss();
        }
    }

    public B setCancelText(CharSequence text) {
        cancelView.setText(text);
        // The divider shows only for non-empty text: null or "" hides it.
        divider.setVisibility(text != null && !"".equals(text.toString()) ? View.VISIBLE : View.GONE);
        return (B) this;
    }

    public B setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return (B) this;
    }

    public B setContentLayout(int layoutId) {
        return addContentView(LayoutInflater.from(getContext()).inflate(layoutId, container, false));
    }

    public B addContentView(View contentView) {
        // Index 1 places the view after the container's first child, so the container needs at
        // least one child already; each later call inserts before the view added by the previous
        // one.
        container.addView(contentView, 1);
        return (B) this;
    }

    public B setTitleText(CharSequence text) {
        titleView.setText(text);
        return (B) this;
    }
}
