/*
 * Wraps one page of inquiry sheets. Its rows reuse HistoryInquirySheetRes.DataEntity, so a change
 * to that type changes this reply too.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.HistoryInquirySheetRes;

import java.util.List;

/**
 * Reply of inquiry/member/list: one page (row) of the inquiry sheets of a patient.
 */
public class UserNewQuesResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int count, 0 when missing.
         */
        private int total;
        /**
         * The key is row, singular; getRow returns this same list, not a copy.
         */
        private List<HistoryInquirySheetRes.DataEntity> row;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<HistoryInquirySheetRes.DataEntity> getRow() {
            return row;
        }

        public void setRow(List<HistoryInquirySheetRes.DataEntity> row) {
            this.row = row;
        }
    }
}
