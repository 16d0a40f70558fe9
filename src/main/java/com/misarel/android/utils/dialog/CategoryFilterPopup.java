/*
 * Builds a full-width popup with one titled row of single-choice labels per category and reset and
 * confirm buttons at the bottom. Each row's select listener writes the chosen label text, or "" on
 * deselection, into the selected array at that row's index. Confirm and notifySelected read the
 * first three entries of that array. resetSelection rebuilds every row's labels from its category
 * and blanks the array. The popup neither takes focus nor closes on outside touches, so whoever
 * shows it decides when to close it and when to call notifySelected.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misarel.android.common.bean.CategoryResponse;
import com.misarel.android.im.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down filter of herbs by nature (性), flavour (味) and meridian (归经): one single-choice row
 * of labels per category, the first three categories in that order, with reset and confirm.
 */
public class CategoryFilterPopup extends PopupWindow {

    /**
     * Kept so resetSelection can rebuild each row. labelsViews holds the rows in the same order,
     * so index i in both lists refers to one category.
     */
    private final List<CategoryResponse> categories;
    private final List<LabelsView> labelsViews = new ArrayList<>();
    /**
     * Holds one entry per category but never fewer than three, so reading entries 0 to 2 stays in
     * range with one or two categories. Entries past index 2 are stored but never reported.
     */
    private final String[] selected;
    private OnFilterListener listener;

    public interface OnFilterListener {
        /** Confirm tapped; "" for a category with no choice. */
        void onConfirm(String nature, String flavor, String meridian);

        /** The popup is closed by its anchor; the current choices are reported. */
        void onSelected(String nature, String flavor, String meridian);
    }

    public CategoryFilterPopup(Context context, List<CategoryResponse> categories) {
        this.categories = categories;
        this.selected = new String[Math.max(3, categories.size())];
        // Starts every entry as "", the value reported for a category with nothing chosen.
        for (int i = 0; i < selected.length; i++) {
            selected[i] = "";
        }
        // This is 15 dp in pixels. Half of it is used for the vertical padding and for the gap on
        // each side between the buttons.
        int padding = dp(context, 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding / 2, padding, padding / 2);

        for (int i = 0; i < categories.size(); i++) {
            // A final copy of i, so each row's listener writes only to its own entry.
            final int index = i;
            CategoryResponse category = categories.get(i);
            TextView title = new TextView(context);
            title.setText(category.getTitle());
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(title);

            LabelsView labelsView = new LabelsView(context);
            labelsView.setLabels(contents(category));
            labelsView.setSelectType(LabelsView.SelectType.SINGLE);
            labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                    // A deselection writes "", so the entry holds either the text of the currently
                    // selected label or nothing.
                    selected[index] = isSelect ? label.getText().toString() : "";
                }
            });
            root.addView(labelsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            labelsViews.add(labelsView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView resetButton = button(context, "重置", "#333333", "#F5F5F5");
        TextView confirmButton = button(context, "确定", "#FFFFFF", "#3370FF");
        // Width 0 with weight 1 on both buttons splits the row evenly. The inner margins of half
        // the padding each leave one full padding between the buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(context, 40), 1);
        params.setMargins(0, padding, padding / 2, 0);
        buttons.addView(resetButton, params);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, dp(context, 40), 1);
        params2.setMargins(padding / 2, padding, 0, 0);
        buttons.addView(confirmButton, params2);
        root.addView(buttons);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(selected[0], selected[1], selected[2]);
                }
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no focus and no outside touch handling, taps outside the popup do not close it.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static List<String> contents(CategoryResponse category) {
        List<String> list = new ArrayList<>();
        // A category with no data list gets an empty row of labels instead of failing.
        if (category.getDataBeanList() != null) {
            for (CategoryResponse.DataBean bean : category.getDataBeanList()) {
                list.add(bean.getContent());
            }
        }
        return list;
    }

    private static TextView button(Context context, String text, String textColor, String background) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor(textColor));
        button.setBackgroundColor(Color.parseColor(background));
        return button;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels and truncates the result, e.g. 15 dp at density 1.5 gives 22.5,
        // stored as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void setListener(OnFilterListener listener) {
        this.listener = listener;
    }

    /** Clears every choice. */
    public void resetSelection() {
        for (int i = 0; i < labelsViews.size(); i++) {
            // Setting the labels again rebuilds the row from its category data. It relies on
            // labelsViews having been filled in category order.
            labelsViews.get(i).setLabels(contents(categories.get(i)));
        }
        for (int i = 0; i < selected.length; i++) {
            // Blanks every entry, including any past the third.
            selected[i] = "";
        }
    }

    /** Reports the current choices to onSelected. */
    public void notifySelected() {
        if (listener != null) {
            listener.onSelected(selected[0], selected[1], selected[2]);
        }
    }
}
