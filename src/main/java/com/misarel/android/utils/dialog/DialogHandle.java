package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog made by a {@link BaseDialogBuilder}; listeners of the pickers receive it so they can
 * dismiss it.
 */
public class DialogHandle extends AppCompatDialog {

    public DialogHandle(Context context) {
        super(context);
    }

    /**
     * Collects the content view, gravity and animation, and creates the dialog on the first show.
     * B is the concrete builder, so chained setters return it. Clicks on views passed to
     * setOnClickListener go to onClick.
     */
    public static class BaseDialogBuilder<B extends BaseDialogBuilder> implements View.OnClickListener {
        private final Context context;
        private DialogHandle dialog;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle = 0;
        private boolean cancelable = true;

        public BaseDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public B setContentView(int layoutId) {
            return setContentView(LayoutInflater.from(context).inflate(layoutId, new android.widget.FrameLayout(context), false));
        }

        public B setContentView(View view) {
            this.contentView = view;
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public View findViewById(int id) {
            return contentView.findViewById(id);
        }

        public B setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        @Override
        public void onClick(View v) {
        }

        /** The dialog, created on the first call. */
        public DialogHandle getDialog() {
            if (dialog == null) {
                dialog = create();
            }
            return dialog;
        }

        protected DialogHandle create() {
            DialogHandle handle = new DialogHandle(context);
            handle.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            handle.setContentView(contentView);
            handle.setCancelable(cancelable);
            Window window = handle.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            return handle;
        }

        public DialogHandle show() {
            DialogHandle handle = getDialog();
            handle.show();
            return handle;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
