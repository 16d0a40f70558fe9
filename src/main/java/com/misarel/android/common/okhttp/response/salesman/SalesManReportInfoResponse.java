/*
 * Describes the reply that lists the salesman's work reports. BaseResponse carries the common
 * fields, and data holds one DataBean per report, whose reportType tells its kind. No field is
 * annotated, so Gson matches each JSON key to the field of the same name, and renaming a field
 * leaves it unfilled.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Work reports of the salesman (repere/report/list).
 */
public class SalesManReportInfoResponse extends BaseResponse {

    /**
     * Null when the reply has no data key, so code that iterates it must check for that first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One work report; reportType is DAY, WEEK or MONTH, img a comma-separated list of paths.
     */
    public static class DataBean implements Serializable {

        /**
         * Serializable lets a report be passed whole in an Intent or Bundle. id is a primitive
         * int, so a reply without id reads 0 rather than null.
         */
        private int id;
        private String reportType;
        /**
         * Kept as the text the server sent; it is not parsed into a date here.
         */
        private String createTime;
        private String doneContent;
        private String summary;
        private String planContent;
        /**
         * Like the other text fields, this is null when its key is missing from the reply.
         */
        private String currentGoal;
        private String remark;
        /**
         * Splitting on "," gives one path per picture, and a value with no comma gives a single
         * path.
         */
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReportType() {
            return reportType;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDoneContent() {
            return doneContent;
        }

        public void setDoneContent(String doneContent) {
            this.doneContent = doneContent;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getPlanContent() {
            return planContent;
        }

        public void setPlanContent(String planContent) {
            this.planContent = planContent;
        }

        public String getCurrentGoal() {
            return currentGoal;
        }

        public void setCurrentGoal(String currentGoal) {
            this.currentGoal = currentGoal;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
