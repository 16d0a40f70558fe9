package com.misarel.android.common.okhttp.response.salesman;

/**
 * One cell of the weekly schedule grid: the text shown and, for header cells, the date.
 */
public class SalesManDoctorWeekBean {

    public SalesManDoctorWeekBean(String content, String week) {
        this.content = content;
        this.week = week;
    }

    private String content;
    private String week;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
