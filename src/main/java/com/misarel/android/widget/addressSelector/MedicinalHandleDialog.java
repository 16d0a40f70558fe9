/*
 * Builds a bottom dialog with a title and a four-column grid that holds one tappable cell per
 * MedicinalHandleType value, in enum order. The title TextView is kept in a field, so
 * setMedicineName can retitle the same dialog for reuse. Taps only call the listener, and the
 * dialog stays open until the caller dismisses it.
 */
package com.misarel.android.widget.addressSelector;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.common.myenum.MedicinalHandleType;

/**
 * A bottom dialog for picking how a herb is to be handled (先煎, 后下, ... 无). It shows itself when
 * made; later uses call setMedicineName and show. A tap reports the type; the caller dismisses.
 */
public class MedicinalHandleDialog extends Dialog {
    private final TextView titleText;
    private final OnHandleSelectedListener listener;

    public MedicinalHandleDialog(Activity activity, String medicineName, OnHandleSelectedListener listener) {
        super(activity);
        this.listener = listener;
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        titleText = new TextView(activity);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setGravity(Gravity.CENTER);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        // Splits the screen width, less the root's side padding, into four equal cells. E.g. 1080
        // px at density 3 gives pad 48 and a cell of (1080 - 96) / 4 = 246. Each item is then 246
        // - 24 = 222 px wide with 12 px margins on each side, exactly filling its cell.
        int cellWidth = (activity.getResources().getDisplayMetrics().widthPixels - 2 * pad) / 4;
        for (final MedicinalHandleType type : MedicinalHandleType.values()) {
            TextView item = new TextView(activity);
            item.setText(type.getChName());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTextColor(Color.parseColor("#333333"));
            item.setPadding(0, pad / 2, 0, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            // The border is 1 px wide whatever the density, while the corner radius is 4 dp.
            bg.setStroke(1, Color.parseColor("#DDDDDD"));
            bg.setCornerRadius(4 * density);
            item.setBackground(bg);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth - pad / 2;
            params.setMargins(pad / 4, pad / 2, pad / 4, 0);
            // Captures the loop's type so each cell reports its own value; with a null listener
            // the tap does nothing.
            item.setOnClickListener(v -> {
                if (MedicinalHandleDialog.this.listener != null) {
                    MedicinalHandleDialog.this.listener.onHandleSelected(type);
                }
            });
            grid.addView(item, params);
        }
        root.addView(grid);

        // Must come before setContentView, as Android refuses window feature changes after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setMedicineName(medicineName);
        // The dialog is shown from the constructor, so creating it displays it at once.
        show();
    }

    public void setMedicineName(String medicineName) {
        // Null is turned into an empty title.
        titleText.setText(medicineName == null ? "" : medicineName);
    }

    public interface OnHandleSelectedListener {
        void onHandleSelected(MedicinalHandleType handle);
    }
}
