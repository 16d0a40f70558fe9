/*
 * Builds an appeal popup in code: a centred title, a multi-line input and a cancel/submit row, 85%
 * of the screen wide. Submit trims the text, refuses empty input with a toast, and otherwise
 * passes it to the SubmitListener without closing; cancel, a touch outside or the caller closes
 * it. showAtLocation dims the host Activity's window to alpha 0.5 and the dismiss listener sets it
 * back to 1, so the screen stays dimmed while the popup is open.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A popup where the doctor writes an appeal against a patient's comment. Submit passes the text
 * to the SubmitListener; an empty text is refused with a toast. The caller dismisses it.
 */
public class AppealDialog extends PopupWindow {
    private final Activity activity;
    private final EditText contentInput;
    private SubmitListener submitListener;

    public AppealDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        // 16dp in pixels: at density 3 that is 48px of padding, and half of it, 24px, serves as
        // the input's top margin and the buttons' vertical padding.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        // The rounded white shape lives on the root, while the popup's own background is
        // transparent, so the corners show.
        root.setBackground(bg);

        TextView title = new TextView(activity);
        title.setText("申诉");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentInput = new EditText(activity);
        contentInput.setHint("请输入申诉理由");
        contentInput.setGravity(Gravity.TOP | Gravity.START);
        contentInput.setMinLines(4);
        contentInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = pad / 2;
        root.addView(contentInput, inputParams);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, pad / 2, 0, pad / 2);
        cancel.setTextColor(Color.parseColor("#666666"));
        TextView submit = new TextView(activity);
        submit.setText("提交");
        submit.setGravity(Gravity.CENTER);
        submit.setPadding(0, pad / 2, 0, pad / 2);
        submit.setTextColor(Color.parseColor("#C8A063"));
        // Zero width with weight 1 each splits the row into two equal halves, cancel on the left
        // and submit on the right.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            // Trimming means input of only whitespace counts as empty and is refused.
            String content = contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(activity, "请输入申诉理由", Toast.LENGTH_SHORT).show();
                return;
            }
            // With no listener set, a valid submit does nothing and the popup stays open.
            if (submitListener != null) {
                submitListener.onSubmit(content);
            }
        });

        setContentView(root);
        setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText gets the keyboard; outside-touchable so a tap outside closes
        // the popup and the dismiss listener restores the alpha.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable lets outside touches close the popup while only the
        // rounded root stays visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resize mode so the soft keyboard pushes the layout up instead of covering the input.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(() -> setWindowAlpha(1f));
    }

    @Override
    public void showAtLocation(android.view.View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dimming happens only through this override; any other way of showing the popup leaves
        // the window at full alpha.
        setWindowAlpha(0.5f);
    }

    private void setWindowAlpha(float alpha) {
        // Changes the host window's own attributes, so the whole Activity behind the popup dims.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface SubmitListener {
        void onSubmit(String content);
    }
}
