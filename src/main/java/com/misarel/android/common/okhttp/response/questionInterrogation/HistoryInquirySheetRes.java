package com.misarel.android.common.okhttp.response.questionInterrogation;

import java.util.List;

/**
 * Inquiry sheets sent to one patient. status "n" = not filled in yet; recordNo is set once a
 * prescription was written from the sheet; bewrite is the chief complaint.
 */
public class HistoryInquirySheetRes {
    public List<DataEntity> data;

    public static class DataEntity {
        public int id;
        public String name;
        public String bewrite;
        public String status;
        public String recordNo;
        public String updateTime;
    }
}
