/*
 * This is a request body rather than a reply: it does not extend BaseResponse, and the caller
 * fills it through setters before sending. The token travels inside the body alongside the search
 * filters.
 */
package com.misarel.android.common.okhttp.response.questionInterrogation;

/**
 * JSON body of inquiry/searchInquiry: paging (start, limit), the patient name searched, the read
 * status filter, a fill-time range and the inquiry type ("fuyang", "classics", "plaster").
 */
public class CompletedInterrogationControl {
    private String token;
    /**
     * Paging offset: with limit 20, the third page starts at 40. Left unset, both start and limit
     * are 0.
     */
    private int start;
    private int limit;
    private String username;
    private String status;
    /**
     * The time bounds are plain strings, so their format must match what the server parses.
     * Nothing here checks that startTime comes before endTime.
     */
    private String startTime;
    private String endTime;
    private String type;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
