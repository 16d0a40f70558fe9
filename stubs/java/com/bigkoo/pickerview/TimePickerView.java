/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView with its nested Builder
 * and OnTimeSelectListener), which no package registry serves. Written for this project from the
 * way the app's code calls the library, not from the library's code.
 *
 * A dialog with wheels for year, month, day, hour, minute and second (setType chooses which are
 * shown); confirm passes the chosen Date to the listener. Fields whose wheel is hidden keep the
 * value of the start date (setDate, else now). The date stays within setRangDate (else 1900-2100).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /** Receives the chosen date when the user confirms. */
    public interface OnTimeSelectListener {

        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String titleText = "";
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which wheels show: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The date the wheels start at. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The earliest and latest dates that can be chosen. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final PickerDialog frame;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;
    /** The date the wheels show; always within start..end. */
    private final Calendar current = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        listener = builder.listener;
        start = Calendar.getInstance();
        end = Calendar.getInstance();
        if (builder.startDate != null && builder.endDate != null
                && !builder.startDate.after(builder.endDate)) {
            start.setTimeInMillis(builder.startDate.getTimeInMillis());
            end.setTimeInMillis(builder.endDate.getTimeInMillis());
        } else {
            start.clear();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            end.clear();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (builder.date != null) {
            current.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clampCurrent();

        frame = new PickerDialog(builder.context, builder.titleText, Color.BLACK,
                Color.parseColor("#057DFF"), Color.parseColor("#057DFF"), builder.outSideCancelable);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
            }
        };
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = frame.addWheel(builder.context, Color.parseColor("#2A2A2A"), 18);
            boolean shown = builder.type == null || (i < builder.type.length && builder.type[i]);
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            wheels[i].setOnValueChangedListener(onChange);
        }
        setRange(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        setRange(1, 1, 12);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        writeWheels();

        frame.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheels set by code (setValue) report no change, so they are read once more here.
                readWheels();
                frame.dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(current.getTime(), null);
                }
            }
        });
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

    private void clampCurrent() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Takes the shown wheels into the current date, keeping it a real date within the range. */
    private void readWheels() {
        Calendar next = (Calendar) current.clone();
        next.setLenient(true);
        int day = current.get(Calendar.DAY_OF_MONTH);
        next.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i].getVisibility() != View.VISIBLE || i == 2) {
                continue;
            }
            int value = wheels[i].getValue();
            next.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        if (wheels[2].getVisibility() == View.VISIBLE) {
            day = wheels[2].getValue();
        }
        next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        current.setTimeInMillis(next.getTimeInMillis());
        clampCurrent();
        writeWheels();
    }

    /** Lets wheel i run from min to max, each value labelled with its unit (2024年, 3月 ...). */
    private void setRange(int i, int min, int max) {
        NumberPicker wheel = wheels[i];
        if (wheel.getMinValue() == min && wheel.getMaxValue() == max && wheel.getDisplayedValues() != null) {
            return;
        }
        String[] labels = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            labels[v - min] = v + UNITS[i];
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
    }

    /** Shows the current date on the wheels. */
    private void writeWheels() {
        setRange(2, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < FIELDS.length; i++) {
            int value = current.get(FIELDS[i]);
            wheels[i].setValue(i == 1 ? value + 1 : value);
        }
    }
}
