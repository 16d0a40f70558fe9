package com.misarel.android.common.okhttp.response;

/**
 * One cell of a month calendar. entry is the date "yyyy-MM-dd" (or a weekday label for the header
 * row); state is "week", "min" (past), "max" (future), "visits" (has a schedule) or empty;
 * click marks the selected cell. As a row of reservation/statics, time is the date, num the count of
 * reservations and restTime the rest periods of that day.
 */
public class AppointSettingMonthBean {
    private String entry;
    private String state;
    private boolean click;
    private String time;
    private int num;
    private String restTime;

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRestTime() {
        return restTime;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }
}
