/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView with its nested
 * Builder and OnOptionsSelectListener), which no package registry serves. Written for this project
 * from the way the app's code calls the library, not from the library's code.
 *
 * A dialog with up to three wheels of options; confirm passes the chosen indexes to the listener.
 * setPicker(list) is one wheel, setPicker(list, lists) two linked wheels (the second follows the
 * first), setNPicker(a, b, c) up to three independent wheels (a null list leaves its wheel out).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    /** Receives the chosen indexes (0 for a wheel that is not shown) when the user confirms. */
    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int submitColor = Color.parseColor("#057DFF");
        private int cancelColor = Color.parseColor("#057DFF");
        private int titleColor = Color.BLACK;
        private int textColorCenter = Color.parseColor("#2A2A2A");
        private int contentTextSize = 18;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /** Colour of the option text on the wheels. */
        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** Size of the option text on the wheels, in sp. */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Context context;
    private final Builder builder;
    private final PickerDialog frame;
    private final NumberPicker[] wheels = new NumberPicker[3];

    private List<T> options1;
    /** Second-wheel lists, one per first-wheel option (linked mode). */
    private List<List<T>> linkedOptions2;
    /** Second and third wheels that do not depend on the first (setNPicker). */
    private List<T> options2;
    private List<T> options3;
    private int selectOption1;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
        frame = new PickerDialog(context, builder.titleText, builder.titleColor, builder.cancelColor,
                builder.submitColor, builder.outSideCancelable);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = frame.addWheel(context, builder.textColorCenter, builder.contentTextSize);
            wheels[i].setVisibility(View.GONE);
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkedOptions2 != null) {
                    PickerDialog.setLabels(wheels[1], labels(linkedAt(newVal)), 0);
                }
            }
        });
        frame.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** One wheel. */
    public void setPicker(List<T> optionsItems) {
        options1 = optionsItems;
        linkedOptions2 = null;
        options2 = null;
        options3 = null;
        refreshWheels();
    }

    /** Two wheels; the second shows options2Items.get(i) for the option i chosen on the first. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        options1 = options1Items;
        linkedOptions2 = options2Items;
        options2 = null;
        options3 = null;
        refreshWheels();
    }

    /** Up to three wheels that do not depend on each other; a null list leaves its wheel out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        options1 = options1Items;
        linkedOptions2 = null;
        options2 = options2Items;
        options3 = options3Items;
        refreshWheels();
    }

    /** Selects option1 on the first wheel. */
    public void setSelectOptions(int option1) {
        selectOption1 = option1;
        int count = options1 == null ? 0 : options1.size();
        if (count > 0) {
            wheels[0].setValue(Math.max(0, Math.min(option1, count - 1)));
            if (linkedOptions2 != null) {
                PickerDialog.setLabels(wheels[1], labels(linkedAt(wheels[0].getValue())), 0);
            }
        }
    }

    public void show() {
        frame.dialog.show();
    }

    public void dismiss() {
        frame.dialog.dismiss();
    }

    public boolean isShowing() {
        return frame.dialog.isShowing();
    }

    private List<T> linkedAt(int index) {
        if (linkedOptions2 == null || index < 0 || index >= linkedOptions2.size()) {
            return null;
        }
        return linkedOptions2.get(index);
    }

    private static String[] labels(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        List<String> out = new ArrayList<>(items.size());
        for (Object item : items) {
            out.add(String.valueOf(item));
        }
        return out.toArray(new String[0]);
    }

    private void refreshWheels() {
        PickerDialog.setLabels(wheels[0], labels(options1), selectOption1);
        wheels[0].setVisibility(View.VISIBLE);
        if (linkedOptions2 != null) {
            PickerDialog.setLabels(wheels[1], labels(linkedAt(wheels[0].getValue())), 0);
            wheels[1].setVisibility(View.VISIBLE);
            wheels[2].setVisibility(View.GONE);
        } else {
            showIndependent(wheels[1], options2);
            showIndependent(wheels[2], options3);
        }
    }

    private static void showIndependent(NumberPicker wheel, List<?> items) {
        if (items == null) {
            wheel.setVisibility(View.GONE);
        } else {
            PickerDialog.setLabels(wheel, labels(items), 0);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        // Nothing can be chosen from an empty first wheel, so nothing is reported.
        if (options1 != null && !options1.isEmpty() && builder.listener != null) {
            int o1 = wheels[0].getValue();
            int o2 = wheels[1].getVisibility() == View.VISIBLE && wheels[1].isEnabled() ? wheels[1].getValue() : 0;
            if (linkedOptions2 != null) {
                // The second wheel belongs to the first wheel's option; keep the index inside it.
                List<T> second = linkedAt(o1);
                o2 = second == null || second.isEmpty() ? 0 : Math.min(o2, second.size() - 1);
            }
            int o3 = wheels[2].getVisibility() == View.VISIBLE && wheels[2].isEnabled() ? wheels[2].getValue() : 0;
            builder.listener.onOptionsSelect(o1, o2, o3, null);
        }
        frame.dialog.dismiss();
    }
}
