/*
 * Lists the lecturers and institutes a doctor follows, one DataBean each, with a number, a display
 * name and an avatar path.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** Lecturers and institutes the doctor follows. */
public class ByCategoryNo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Holds the number of a followed lecturer or institute alike. No field here tells which
         * kind an entry is.
         */
        private String lecturerNo;
        private String attentionName;
        /**
         * Null when no avatar is sent.
         */
        private String attentionHeadPath;

        public String getLecturerNo() {
            return lecturerNo;
        }

        public void setLecturerNo(String lecturerNo) {
            this.lecturerNo = lecturerNo;
        }

        public String getAttentionName() {
            return attentionName;
        }

        public void setAttentionName(String attentionName) {
            this.attentionName = attentionName;
        }

        public String getAttentionHeadPath() {
            return attentionHeadPath;
        }

        public void setAttentionHeadPath(String attentionHeadPath) {
            this.attentionHeadPath = attentionHeadPath;
        }

    }
}
