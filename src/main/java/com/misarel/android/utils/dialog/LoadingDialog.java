/*
 * Shows a themed progress dialog with a message and spinner. The views are looked up in onCreate,
 * so the stored message only reaches the screen when the dialog is first shown. showAndAutoDismiss
 * shows the dialog and closes it two seconds later if it is still open. The back key always
 * dismisses it.
 */
package com.misarel.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misarel.android.R;

public class LoadingDialog extends Dialog {
    private String message;
    private boolean cancelable;
    private ImageView loadingIcon;
    private RotateAnimation rotateAnimation;

    /**
     * Uses the LoadingDialog theme and makes the dialog not cancelable.
     */
    public LoadingDialog(Context context, String message) {
        this(context, R.style.LoadingDialogStyle, message, false);
    }

    /**
     * Runs from onCreate after setContentView, so the lookups find views in dialog_loading1;
     * cancelable and message come from the constructor.
     */
    private void initViews() {
        setCancelable(cancelable);
        TextView tv_loading = findViewById(R.id.tv_loading);
        ProgressBar progress_bar = findViewById(R.id.progress_bar);
        loadingIcon = findViewById(R.id.iv_loading);
        tv_loading.setText(message);

        progress_bar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progress_bar.setLayerType(View.LAYER_TYPE_NONE, null);
        loadingIcon.measure(0, 0);
    }


    /**
     * @描述：显示spin对话框
     */
    public void showAndAutoDismiss() {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, normally the main thread.
        this.show();
        //两秒自动退出
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The check avoids a second dismiss when the dialog was already closed within the
                // two seconds.
                if (isShowing()) {
                    LoadingDialog.this.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * @描述：关闭对话框
     */
    @Override
    public void dismiss() {
        // The animation is cancelled only when one exists, then Dialog closes the window.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading1);
        initViews();
    }

    //点击“返回”按钮关闭对话框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back dismisses whatever cancelable is; the returned flag only tells the
                // framework whether the key counts as handled.
                LoadingDialog.this.dismiss();
                return cancelable;
            default:
                break;
        }
        // Other keys get the default Dialog handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The theme goes to Dialog; message and cancelable are only stored here and applied in
     * initViews.
     */
    public LoadingDialog(Context context, int theme, String message, boolean cancelable) {
        super(context, theme);
        this.message = message;
        this.cancelable = cancelable;
    }

}
