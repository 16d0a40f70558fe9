/*
 * Keeps a date in the year, month and day fields and mirrors it in three spinners whose labels
 * carry a unit suffix, such as "2020年", "05月" and "03日". Picking a year or month stores the id the
 * spinner reports, rebuilds the day list for that month, lowers the day if it no longer fits and
 * reselects it. Picking any spinner then reports year, month and day to the listener. setDate
 * loads a "yyyy-MM-dd" string and getDate formats one back.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.misarel.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Year/month/day picker made of three SpinnerViews. They are created by every constructor.
 */
public class MyCalendarView extends LinearLayout {
    private SpinnerView yearSpinner;
    private SpinnerView monthSpinner;
    private SpinnerView daySpinner;

    private int hintColor;
    private int textColor;
    private int backgroundColor;
    private int textSize;

    /**
     * Month is 1-based: the day list and the labels both treat 5 as May. All three are 0 until
     * setDate or a selection sets them.
     */
    private int year;
    private int month;
    private int day;
    private LinearLayout spinnerRow;

    private OnDateSelectedListener dateListener;

    public MyCalendarView(Context context) {
        super(context);
        initViews(context, null);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MyCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Pads month and day to two digits but not the year: 2020, 5, 3 gives "2020-05-03".
     */
    public String getDate(){
        String month = this.month < 10 ? "0" + this.month : "" + this.month;
        String day = this.day < 10 ? "0" + this.day : "" + this.day;
        String date = this.year + "-" + month + "-" + day;
        return date;
    }

    /**
     * These labels must match the text setDate passes to selectItem, so padding and suffix are
     * built the same way in both.
     */
    private List<String> getMonthList(){
        List<String> list = new ArrayList<>();
        for(int i = 1; i <= 12; i++){
            list.add((i > 9 ? i : "0" + i) + "月");
        }
        return list;
    }

    private List<String> getYearList(){
        List<String> list = new ArrayList<>();
        // Fixed range; a year outside it has no matching label for selectItem.
        for(int i = 2018; i <= 2035; i++){
            list.add(i + "年");
        }
        return list;
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Attributes are read before any spinner is added because addSpinner styles each one with
        // them.
        readStyleAttrs(context, attrs);

        LayoutParams wrapParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerRow = new LinearLayout(context);
        spinnerRow.setOrientation(LinearLayout.HORIZONTAL);
        spinnerRow.setLayoutParams(wrapParams);
        addView(spinnerRow);

        // Height is a fixed 660 pixels; the same params object is shared by all three spinners.
        LayoutParams spinnerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 660);
        yearSpinner = new SpinnerView(context);
        addSpinner(yearSpinner, spinnerParams, getYearList(), "年");

        monthSpinner = new SpinnerView(context);
        addSpinner(monthSpinner, spinnerParams, getMonthList(), "月");

        daySpinner = new SpinnerView(context);
        // The day list starts empty and is filled by refreshDays once a year and month are known.
        addSpinner(daySpinner, spinnerParams, new ArrayList<>(), "日");

        bindSpinnerListeners();

    }

    private void addSpinner(SpinnerView spinnerView, LayoutParams params, List<String> values, String unit) {
        spinnerView.setLayoutParams(params);
        spinnerRow.addView(spinnerView);
        spinnerView.setItems(values);
        spinnerView.setUnit(unit);

        setStyle(spinnerView);
    }

    private void readStyleAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarViewStyle);

        // Read by position in the CalendarViewStyle array, so the attribute order there decides
        // which value is which; the fallbacks apply when an attribute is absent or no attrs were
        // given.
        hintColor = ta.getColor(2, Color.parseColor("#ADADAD"));
        textColor = ta.getColor(1, Color.parseColor("#333333"));
        backgroundColor = ta.getColor(0, Color.parseColor("#E5E5E5"));
        textSize = ta.getDimensionPixelSize(3, 50);

        ta.recycle();
    }

    private void setStyle(SpinnerView spinnerView) {
        spinnerView.setNormalColor(hintColor);
        spinnerView.setTextSize(textSize);
        spinnerView.setSelectedColor(textColor);
        spinnerView.setDividerColor(backgroundColor);
        spinnerView.invalidate();
    }

    private void bindSpinnerListeners() {
        yearSpinner.setValueListener(new SpinnerView.OnValueSelectedListener() {

            @Override
            public void onValueSelected(int id) {
                year = id;
                // The year changes February's length, so the day list is rebuilt and the day may
                // be clamped before it is reported.
                refreshDays();

                if (dateListener != null) {
                    dateListener.onDateSelected(year, month, day);
                }
            }
        });
        monthSpinner.setValueListener(new SpinnerView.OnValueSelectedListener() {

            @Override
            public void onValueSelected(int id) {
                month = id;
                refreshDays();

                if (dateListener != null) {
                    dateListener.onDateSelected(year, month, day);
                }
            }
        });
        daySpinner.setValueListener(new SpinnerView.OnValueSelectedListener() {

            @Override
            public void onValueSelected(int id) {
                // A day pick does not rebuild the list, since the month is unchanged.
                day = id;
                if (dateListener != null) {
                    dateListener.onDateSelected(year, month, day);
                }
            }
        });
    }

    public void setDate(String date) {

        if (date == null){
            return;
        }
            // The part count decides the fields: three set year, month and day, two set year and
            // month, one sets only the day. A part that is not a number throws and is ignored,
            // keeping fields already set, e.g. "2020-xx-05" changes only the year. The spinners
            // are reselected either way.
            String[] dateArray = date.split("-");
            try {
                switch (dateArray.length) {
                    case 3:
                        year = Integer.valueOf(dateArray[0]);
                        month = Integer.valueOf(dateArray[1]);
                        day = Integer.valueOf(dateArray[2]);
                        break;
                    case 2:
                        year = Integer.valueOf(dateArray[0]);
                        month = Integer.valueOf(dateArray[1]);
                        break;
                    case 1:
                        day = Integer.valueOf(dateArray[0]);
                        break;
                }
            }catch (Exception e){}

            yearSpinner.selectItem(year + "年");
            monthSpinner.selectItem((month > 9 ? month : "0" + month) + "月");
            refreshDays();

    }

    private void refreshDays(){
        // For year 2024 and month 2 this is "2024-02", giving 29 days.
        String strDate = year + "-" + (month > 9 ? month : "0" + month);
        List<String> days = buildDayList(strDate);
        daySpinner.setItems(days);
        // Clamping runs after the new list is in place and before selecting, so the label selected
        // is one the list holds.
        clampDay(days);

        daySpinner.selectItem((day > 9 ? day : "0" + day) + "日");
    }

    private List<String> buildDayList(String strDate){
        Calendar c = Calendar.getInstance();
        Date date = parseDate(strDate, "yyyy-MM");
        c.setTime(date);

        // Days in the parsed month, e.g. 28 for "2023-02", labelled "01日" up to that count.
        int daysCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for(int i = 1; i <= daysCount; i++){
            list.add((i > 9 ? i : "0" + i) + "日");
        }
        return list;
    }

    /**
     * Lowers day until its label is in the list. For example, 31 in a 30-day month becomes 30.
     * A day below 1 becomes 1. Requires a list starting at "01日".
     */
    private void clampDay(List<String> days) {
        if (day < 1) {
            day = 1;
        }
        if(days.contains((day > 9 ? day : "0" + day) + "日")){
            return;
        } else {
            day--;
            clampDay(days);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener){
        this.dateListener = listener;
    }

    /**
     * Returns null when the text does not match the pattern, after printing the error.
     */
    private Date parseDate(String strDate, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date = sdf.parse(strDate);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
