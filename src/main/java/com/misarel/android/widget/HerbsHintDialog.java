/*
 * Builds the notice dialog entirely in code: a rounded white card holding a title, a message, an
 * opt-out box and a confirm text. Tapping the confirm text dismisses the dialog and, when the box
 * is ticked, writes the opt-out preference.
 */
package com.misarel.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.PreferenceHelper;

/**
 * A one-time notice on the herb picker. The picker shows it while the preference
 * StoragePaths.herbsHintsKey reads "n" (the default); ticking "不再提示" before closing stores "y".
 */
public class HerbsHintDialog extends Dialog {

    public HerbsHintDialog(final Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, used as the card padding and halved for the spacing around the message
        // and above the confirm text.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView content = new TextView(context);
        content.setText("药材价格及库存以药房实际为准，如遇药材缺货，药房将与您联系调整处方。");
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setTextColor(Color.parseColor("#666666"));
        content.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(content);

        final CheckBox noMore = new CheckBox(context);
        noMore.setText("不再提示");
        noMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        root.addView(noMore);

        TextView confirm = new TextView(context);
        confirm.setText("我知道了");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.parseColor("#C8A063"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setPadding(0, pad / 2, 0, 0);
        // Full width puts the centered label in the middle of the card and lets the whole row take
        // the tap.
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        confirm.setOnClickListener(v -> {
            // An unticked box writes nothing, so whatever the preference held before stays.
            if (noMore.isChecked()) {
                PreferenceHelper.putPreference(context, StoragePaths.herbsHintsKey, "y");
            }
            dismiss();
        });

        setContentView(root);
        // Outside taps do not close the dialog. The back key still cancels it, and a cancel skips
        // the click listener, so nothing is stored in that case.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // The window's own background is cleared so that the rounded corners of the card show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
