/*
 * Holds a dialog's content view and window settings in a builder and turns them into a
 * DialogHandle when it is first shown. Setters store values and return the builder typed as B, so
 * calls can be chained. setContentView may take width and height from the view's layout params,
 * and setGravity may widen the dialog. show calls create once and reuses that dialog afterwards,
 * so settings changed after the first show do not reach it. dismiss, isShowing and getDialog all
 * work on that cached dialog.
 */
package com.misarel.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog made by a BaseDialogBuilder: the builder holds the content view, its clicks and the
 * window settings, and creates the dialog on the first show.
 */
public class DialogHandle extends Dialog {

    public DialogHandle(Context context) {
        super(context);
        // The title feature must be requested before any content is set, so it is done here,
        // before the builder calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Chained setters return B, the concrete builder. Subclasses override onClick for the views
     * passed to setOnClickListener.
     */
    public static class BaseDialogBuilder<B extends BaseDialogBuilder> implements View.OnClickListener {

        private final Context context;
        /**
         * Null until the first show, which creates it once. dismiss and isShowing treat null as
         * not shown.
         */
        private DialogHandle dialog;
        private View contentView;
        private int animStyle;
        private int gravity = Gravity.CENTER;
        /**
         * Stays WRAP_CONTENT unless setWidth, setGravity or the content view's own layout params
         * change it.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;

        public BaseDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public B setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout without attaching gives the view layout
            // params from the layout's root element, which setContentView(View) can then read.
            return setContentView(LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            this.contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Only a size still at WRAP_CONTENT is taken from the view. An explicit setWidth
                // or setHeight made before this call wins, while one made after it replaces the
                // view's value.
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = params.width;
                }
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = params.height;
                }
            }
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        public View findViewById(int id) {
            return contentView == null ? null : contentView.findViewById(id);
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        /** A bottom or top dialog spans the screen width. */
        public B setGravity(int gravity) {
            this.gravity = gravity;
            // Top or bottom gravity sets width to MATCH_PARENT, but a later setWidth call can
            // still override it.
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    || (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setOnClickListener(View... views) {
            // Null views are skipped, so results of findViewById can be passed straight in even if
            // an id is not in the layout.
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        @Override
        public void onClick(View v) {
        }

        public DialogHandle create() {
            DialogHandle handle = new DialogHandle(context);
            if (contentView != null) {
                // A view may have only one parent, so it is detached from any earlier parent
                // before being given to the new dialog.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                handle.setContentView(contentView);
            }
            handle.setCancelable(cancelable);
            Window window = handle.getWindow();
            if (window != null) {
                // A transparent window background lets the content view's own background and shape
                // show through.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = gravity;
                params.width = width;
                params.height = height;
                window.setAttributes(params);
            }
            return handle;
        }

        public DialogHandle show() {
            if (dialog == null) {
                dialog = create();
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public DialogHandle getDialog() {
            return dialog;
        }
    }
}
