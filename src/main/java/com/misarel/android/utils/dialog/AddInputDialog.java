/*
 * Shows a centred, full-width dialog with a name field and a content field, built from its own
 * layout in onCreate. The back key cannot cancel it. The cancel text dismisses it, while the
 * confirm text hands both trimmed inputs to the OnConfirmListener and leaves the dialog open.
 * onCreate must inflate and set the layout before findViews looks up the fields, and bindClicks
 * needs those fields in place.
 */
package com.misarel.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.utils.DensityUtils;
import com.misarel.android.utils.SingleClickListener;

public class AddInputDialog extends Dialog {
    private Context context;
    private View rootView;
    private EditText nameInput;
    private EditText contentInput;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * Read only when confirm is tapped, so it can be set before or after the dialog is shown.
     */
    private OnConfirmListener listener;

    public AddInputDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.context = context;
    }

    private void bindClicks() {
        cancelView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {
            }
        });
        confirmView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // Arguments go content first, then name, matching OnConfirmListener; surrounding
                // whitespace is stripped, and an empty field still arrives as an empty string.
                listener.onConfirm(contentInput.getText().toString().trim(), nameInput.getText().toString().trim());
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    private void findViews() {
        contentInput = rootView.findViewById(R.id.et_input_content);
        nameInput = rootView.findViewById(R.id.et_input_name);
        cancelView = rootView.findViewById(R.id.tv_myalert_dialog_cancel);
        confirmView = rootView.findViewById(R.id.tv_myalert_dialog_go);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);
        setContentView(rootView);
        // With this off, the back key does not close the dialog, so the cancel text is the way
        // out.
        setCancelable(false);
        Window window = this.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width fills the screen and height follows the inflated layout.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(com.misarel.android.R.style.BottomSelectAnimation);
        window.setAttributes(lp);
        onWindowAttributesChanged(lp);
        findViews();
        bindClicks();
    }

    public interface OnConfirmListener {
        void onConfirm(String content, String name);
    }
}
