/*
 * Shows a bottom dialog with four wheels (start hour, start minute, end hour, end minute) for
 * picking a half-hour range inside an hour window chosen by mode. The constructor fills the wheels
 * with labels such as "9 时" and "30 分". setStartTime and setEndTime scroll the wheels to an
 * "HH:MM" value. onPicked runs when any wheel settles; it keeps the start before the end by moving
 * the other pair of wheels and rebuilding the end-minute choices. onClick reports the labels at
 * the snapped positions. Each PickerAdapter highlights a single row, which is set explicitly after
 * each move.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

import java.util.ArrayList;

public final class TimeRangePicker extends BottomDialogBuilder<TimeRangePicker> implements PickerLayoutManager.OnPickListener {
    private TimeRangeListener listener;
    private final RecyclerView startHourView;
    private final RecyclerView startMinuteView;
    private final RecyclerView endHourView;
    private final RecyclerView endMinuteView;
    private final PickerAdapter startHourAdapter;
    private final PickerAdapter startMinuteAdapter;
    private final PickerAdapter endHourAdapter;
    private final PickerAdapter endMinuteAdapter;

    private final PickerLayoutManager startHourLayout;
    private final PickerLayoutManager startMinuteLayout;
    private final PickerLayoutManager endHourLayout;
    private final PickerLayoutManager endMinuteLayout;
    /**
     * Must be 1, 2 or 3; it picks the hour window and decides whether setStartTime and setEndTime
     * strip zeros.
     */
    private int mode;

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Cancel dismisses first and then reports; a null listener is skipped.
        if (vid == R.id.tv_ui_cancel) {
            tryDismiss();
            if (listener != null) {
                listener.onCancel(getDialog());
            }
        } else if (vid == R.id.tv_ui_confirm) {
            tryDismiss();
            if (listener != null) {
                // Sends the raw labels with their suffixes, for example "9 时" and "30 分", not bare
                // numbers. The end-minute index is read against the current end-minute list, which
                // may have been rebuilt.
                listener.onConfirm(getDialog(), startHourAdapter.getData().get(startHourLayout.findSnapPosition()), startMinuteAdapter.getData().get(startMinuteLayout.findSnapPosition()), endHourAdapter.getData().get(endHourLayout.findSnapPosition()), endMinuteAdapter.getData().get(endMinuteLayout.findSnapPosition()));
            }
        }
    }

    private static final class PickerAdapter extends BaseListAdapter<String> {
        /**
         * -1 highlights no row; the matching index gets the first color and every other row the
         * second.
         */
        private int highlightPosition = -1;

        @Override public PickerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickerItemHolder();
        }

        private final class PickerItemHolder extends RecyclerHelper.ItemViewHolder {
            private final TextView nameView;

            PickerItemHolder() {
                super(R.layout.picker_item1);
                nameView = (TextView) findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                if (highlightPosition == position) {
                    nameView.setTextColor(Color.parseColor("#1F2329"));
                } else {
                    nameView.setTextColor(Color.parseColor("#8F959E"));
                }
                nameView.setText(PickerAdapter.this.getItem(position));
            }
        }

        public void setHighlightPosition(int highlightPosition) {
            this.highlightPosition = highlightPosition;
            // Rebinds every row so the previous highlight is cleared.
            notifyDataSetChanged();
        }

        private PickerAdapter(Context context) {
            super(context);
        }
    }

    public TimeRangePicker(Context context, int mode) {
        super(context);
        this.mode = mode;
        setContentLayout(R.layout.date_dialog);
        setTitleText("");

        startHourView = (RecyclerView) findViewById(R.id.rv_star_hour_time);
        startMinuteView = (RecyclerView) findViewById(R.id.rv_star_minute_time);
        endHourView = (RecyclerView) findViewById(R.id.rv_end_hour_time);
        endMinuteView = (RecyclerView) findViewById(R.id.rv_end_minute_time);

        startHourAdapter = new PickerAdapter(context);
        startMinuteAdapter = new PickerAdapter(context);
        endHourAdapter = new PickerAdapter(context);
        endMinuteAdapter = new PickerAdapter(context);

        ArrayList<String> startHourData = new ArrayList<>();
        ArrayList<String> endHourData = new ArrayList<>();
        // Mode 1 gives hours 6..12, mode 2 gives 12..18 and mode 3 gives 18..22. Both lists start
        // identical, so the same index means the same hour on both wheels.
        if (mode == 1) {
            for (int i = 6; i <= 12; i++) {
                startHourData.add(i + " 时");
                endHourData.add(i + " 时");
            }
        } else if (mode == 2) {
            for (int i = 12; i <= 18; i++) {
                startHourData.add(i + " 时");
            }
            for (int i = 12; i <= 18; i++) {
                endHourData.add(i + " 时");
            }
        } else if (mode == 3) {
            for (int i = 18; i <= 22; i++) {
                startHourData.add(i + " 时");
            }
            for (int i = 18; i <= 22; i++) {
                endHourData.add(i + " 时");
            }
        }
        // Index 0 is "00 分" and index 1 is "30 分". The start wheel keeps both, so its index is
        // compared; the end wheel may be rebuilt with one of them, so onPicked compares its text.
        ArrayList<String> startMinuteData = new ArrayList<>();
        ArrayList<String> endMinuteData = new ArrayList<>();
        startMinuteData.add("00 分");
        endMinuteData.add("00 分");
        endMinuteData.add("30 分");
        startMinuteData.add("30 分");

        // Drops the last hour from the start list only, so the start wheel has one entry fewer
        // than the end wheel and end index start+1 always exists. Example, mode 1: start 6..11,
        // end 6..12. Any other mode leaves the list empty, and remove(-1) throws
        // IndexOutOfBoundsException.
        startHourData.remove(startHourData.size() - 1);


        startHourAdapter.setData(startHourData);
        startMinuteAdapter.setData(startMinuteData);
        endHourAdapter.setData(endHourData);
        endMinuteAdapter.setData(endMinuteData);

        PickerLayoutManager.Builder startHourBuilder = new PickerLayoutManager.Builder(context);
        startHourBuilder.setMinScale(1.0f);
        startHourBuilder.setVisibleCount(5);
        startHourLayout = startHourBuilder.build();
        PickerLayoutManager.Builder startMinuteBuilder = new PickerLayoutManager.Builder(context);
        startMinuteBuilder.setVisibleCount(5);
        startMinuteBuilder.setMinScale(1.0f);
        startMinuteLayout = startMinuteBuilder.build();
        PickerLayoutManager.Builder endHourBuilder = new PickerLayoutManager.Builder(context);
        endHourBuilder.setVisibleCount(5);
        endHourBuilder.setMinScale(1.0f);
        endHourLayout = endHourBuilder.build();
        PickerLayoutManager.Builder endMinuteBuilder = new PickerLayoutManager.Builder(context);
        endMinuteBuilder.setVisibleCount(5);
        endMinuteBuilder.setMinScale(1.0f);
        endMinuteLayout = endMinuteBuilder.build();

        startHourView.setLayoutManager(startHourLayout);
        startMinuteView.setLayoutManager(startMinuteLayout);
        endHourView.setLayoutManager(endHourLayout);
        endMinuteView.setLayoutManager(endMinuteLayout);

        startHourView.setAdapter(startHourAdapter);
        startMinuteView.setAdapter(startMinuteAdapter);
        endHourView.setAdapter(endHourAdapter);
        endMinuteView.setAdapter(endMinuteAdapter);

        // Every wheel reports to onPicked, so settling any wheel can rewrite the others.
        endMinuteLayout.setOnPickListener(this);
        endHourLayout.setOnPickListener(this);
        startHourLayout.setOnPickListener(this);
        startMinuteLayout.setOnPickListener(this);
    }

    /**
     * Rebuilds the end-minute choices from the current snap positions. Only "00 分" is offered when
     * the end hour is the last hour, or when the start is on the last start hour at 30 minutes.
     * Only "30 分" is offered when the end hour is the first hour. Otherwise both are offered.
     * Example, mode 1: end 12 gives [00], end 6 gives [30], end 9 gives [00, 30]. The data is
     * replaced, but the end-minute scroll position is not changed.
     */
    private void refreshEndMinutes() {
        ArrayList<String> data = new ArrayList<>();
        if (endHourLayout.findSnapPosition() == endHourAdapter.getItemCount() - 1 || (startHourLayout.findSnapPosition() == startHourAdapter.getItemCount() - 1 && startMinuteLayout.findSnapPosition() == 1)) {
            data.add("00 分");
        } else if (endHourLayout.findSnapPosition() == 0) {
            data.add("30 分");
        } else {
            data.add("00 分");
            data.add("30 分");
        }
        endMinuteAdapter.setData(data);
    }


    public TimeRangePicker setStartTime(String sTime) {
        int start_hour_position = 0; // 起始时间 小时
        int start_minute_position = 0; // 起始时间 分钟

        String selectedStartTime = "";
        String selectedStartMinuteTime;
        try {
            // Expects "HH:MM". Without a colon the hour is kept and the minute label becomes
            // empty; a null input leaves both empty. Labels that match nothing fall back to index
            // 0.
            String[] times = sTime.split(":");
            selectedStartTime = times[0] + " 时";
            selectedStartMinuteTime = times[1] + " 分";
        } catch (Exception e) {
            selectedStartMinuteTime = "";
        }
        try {
            // In mode 1 every zero is stripped, so "08 时" becomes "8 时"; "10 时" would become "1 时"
            // and is restored. Other modes keep their labels, so "20 时" stays as it is.
            if (selectedStartTime.contains("0")) {
                if (mode == 1) {
                    selectedStartTime = selectedStartTime.replace("0", "");
                }
                if ("1 时".equals(selectedStartTime)) {
                    selectedStartTime = "10 时";
                }
            }
        } catch (Exception e) {

        }


        // Keeps the last match; the labels are unique, so at most one row matches.
        for (int i = 0; i < startHourAdapter.getItemCount(); i++) {
            if (startHourAdapter.getData().get(i).equals(selectedStartTime)) {
                start_hour_position = i;
            }
        }

        for (int i = 0; i < startMinuteAdapter.getItemCount(); i++) {
            if (startMinuteAdapter.getData().get(i).equals(selectedStartMinuteTime)) {
                start_minute_position = i;
            }
        }


        // Only the start wheels move here; the end wheels are not checked against the new start.
        startHourView.scrollToPosition(start_hour_position);
        startHourAdapter.setHighlightPosition(start_hour_position);

        startMinuteView.scrollToPosition(start_minute_position);
        startMinuteAdapter.setHighlightPosition(start_minute_position);
        return this;
    }

    @Override
    public void onPicked(RecyclerView recyclerView, int position) {
        // Valid range: the start hour index is below the end hour index, or the hours are equal
        // and the start minute is earlier. Only the moved wheel's highlight changes.
        if (startHourLayout.findSnapPosition() < endHourLayout.findSnapPosition()) {
            // The end-minute choices are refreshed before the moved wheel is highlighted.
            refreshEndMinutes();
            if (recyclerView == startHourView) {
                startHourAdapter.setHighlightPosition(position);
            } else if (recyclerView == startMinuteView) {
                startMinuteAdapter.setHighlightPosition(position);
            } else if (recyclerView == endHourView) {
                endHourAdapter.setHighlightPosition(position);
            } else if (recyclerView == endMinuteView) {
                endMinuteAdapter.setHighlightPosition(position);
            }
        } else if (startHourLayout.findSnapPosition() == endHourLayout.findSnapPosition() && startMinuteAdapter.getData().get(startMinuteLayout.findSnapPosition()).compareTo(endMinuteAdapter.getData().get(endMinuteLayout.findSnapPosition())) < 0) {
            // Minute labels are compared as text, so "00 分" sorts before "30 分": equal hours at 00
            // to 30 pass this check.
            refreshEndMinutes();
            if (recyclerView == startHourView) {
                startHourAdapter.setHighlightPosition(position);
            } else if (recyclerView == startMinuteView) {
                startMinuteAdapter.setHighlightPosition(position);
            } else if (recyclerView == endHourView) {
                endHourAdapter.setHighlightPosition(position);
            } else if (recyclerView == endMinuteView) {
                endMinuteAdapter.setHighlightPosition(position);
            }
        } else { // 起始时间最大不能超过结束时间
            // The range is invalid: the wheel the user moved stays put, and the other pair is
            // moved to the nearest valid time.
            if (recyclerView == startHourView || recyclerView == startMinuteView) {
                // Nothing is adjusted when position equals the start wheel's item count.
                if (position != startHourLayout.getItemCount()) {
                    // A start at HH:00 puts the end at the same hour :30. A start at HH:30 puts
                    // the end at the next hour :00, at end index start+1, which always exists.
                    // Example, mode 1: start 9:30 gives end 10:00.
                    if (startMinuteLayout.findSnapPosition() == 0) {
                        endHourView.scrollToPosition(startHourLayout.findSnapPosition());
                        endMinuteView.scrollToPosition(1);
                        startHourAdapter.setHighlightPosition(startHourLayout.findSnapPosition());
                        startMinuteAdapter.setHighlightPosition(0);
                        endHourAdapter.setHighlightPosition(startHourLayout.findSnapPosition());
                        endMinuteAdapter.setHighlightPosition(1);
                    } else if (startMinuteLayout.findSnapPosition() == 1) {
                        endHourView.scrollToPosition(startHourLayout.findSnapPosition() + 1);
                        endMinuteView.scrollToPosition(0);
                        startHourAdapter.setHighlightPosition(startHourLayout.findSnapPosition());
                        startMinuteAdapter.setHighlightPosition(1);
                        endHourAdapter.setHighlightPosition(startHourLayout.findSnapPosition() + 1);
                        endMinuteAdapter.setHighlightPosition(0);
                    }
                }
            } else if (recyclerView == endHourView || recyclerView == endMinuteView) {
                // An end at HH:00 puts the start at the previous hour :30. An end at HH:30 puts
                // the start at the same hour :00. Example, mode 1: end 10:00 gives start 9:30.
                if (endMinuteLayout.findSnapPosition() == 0) {
                    startHourView.scrollToPosition(endHourLayout.findSnapPosition() - 1);
                    startMinuteView.scrollToPosition(1);

                    startHourAdapter.setHighlightPosition(endHourLayout.findSnapPosition() - 1);
                    startMinuteAdapter.setHighlightPosition(1);

                    endHourAdapter.setHighlightPosition(endHourLayout.findSnapPosition());
                    endMinuteAdapter.setHighlightPosition(0);
                } else if (endMinuteLayout.findSnapPosition() == 1) {
                    startHourView.scrollToPosition(endHourLayout.findSnapPosition());
                    startMinuteView.scrollToPosition(0);

                    startHourAdapter.setHighlightPosition(endHourLayout.findSnapPosition());
                    startMinuteAdapter.setHighlightPosition(0);

                    endHourAdapter.setHighlightPosition(endHourLayout.findSnapPosition());
                    endMinuteAdapter.setHighlightPosition(endMinuteLayout.findSnapPosition());
                }
                // An end on the first hour has no earlier start hour, so the start wheels reset to
                // index 0 at 00.
                if (endHourLayout.findSnapPosition() - 1 < 0) {
                    startHourView.scrollToPosition(0);
                    startMinuteView.scrollToPosition(0);
                    startHourAdapter.setHighlightPosition(0);
                    startMinuteAdapter.setHighlightPosition(0);
                }
            }
            // Runs for both start-side and end-side adjustments.
            refreshEndMinutes(); // 刷新结束时分
        }
    }

    public TimeRangePicker setEndTime(String sTime) {
        int end_hour_position = 0;      // 结束时间 小时
        int end_minute_position = 0;    // 结束时间 分钟

        String selectedEndTime = "";
        String selectedEndMinuteTime;
        try {
            String[] times = sTime.split(":");
            selectedEndTime = times[0] + " 时";
            selectedEndMinuteTime = times[1] + " 分";
        } catch (Exception e) {
            selectedEndMinuteTime = "";
        }

        try {
            if (selectedEndTime.contains("0")) {
                if (mode == 1) {
                    selectedEndTime = selectedEndTime.replace("0", "");
                }
                if ("1 时".equals(selectedEndTime)) {
                    selectedEndTime = "10 时";
                }
            }
        } catch (Exception e) {

        }

        for (int i = 0; i < endHourAdapter.getItemCount(); i++) {
            if (endHourAdapter.getData().get(i).equals(selectedEndTime)) {
                end_hour_position = i;
            }
        }

        ArrayList<String> data = new ArrayList<>();
        // Same rule as refreshEndMinutes, but keyed on the parsed end-hour index rather than the
        // end wheel's snap position. The list is rebuilt before the minute lookup so the minute is
        // searched in the new list. Example, mode 1: "12:00" gives index 6, the last, so the list
        // is [00 分]; "06:30" gives "6 时" at index 0, so the list is [30 分].
        if (end_hour_position == endHourAdapter.getItemCount() - 1 || (startHourLayout.findSnapPosition() == startHourAdapter.getItemCount() - 1 && startMinuteLayout.findSnapPosition() == 1)) {
            data.add("00 分");
        } else if (end_hour_position == 0) {
            data.add("30 分");
        } else {
            data.add("00 分");
            data.add("30 分");
        }
        endMinuteAdapter.setData(data);

        // A minute that is not in the rebuilt list, for example "00" when only "30 分" is offered,
        // falls back to index 0.
        for (int i = 0; i < endMinuteAdapter.getItemCount(); i++) {
            if (endMinuteAdapter.getData().get(i).equals(selectedEndMinuteTime)) {
                end_minute_position = i;
            }
        }

        endHourView.scrollToPosition(end_hour_position);
        endHourAdapter.setHighlightPosition(end_hour_position);

        endMinuteView.scrollToPosition(end_minute_position);
        endMinuteAdapter.setHighlightPosition(end_minute_position);

        return this;
    }

    /**
     * Returns this so it can be chained with setStartTime and setEndTime.
     */
    public TimeRangePicker setListener(TimeRangeListener listener) {
        this.listener = listener;
        return this;
    }

}
