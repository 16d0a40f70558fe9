/*
 * Describes one page of a doctor's visit records: BaseResponse carries the common fields, data
 * wraps the page, and the page holds a total count and the rows as RowsBean. Gson fills each field
 * from the JSON key of the same name, except statusX, which the JSON calls status.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.okhttp.response.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Page of visits to one doctor (repere/visit/doctor/list).
 */
public class SalesManDoctorVisitRecordInfoResponse extends BaseResponse {

    /**
     * Null when the reply has no data object, so check it before reading total or rows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike RowsBean, this wrapper is not Serializable, so single rows can go into an Intent or
     * Bundle but the page cannot.
     */
    public static class DataBean {

        /**
         * A primitive int, so a reply without total reads 0, while a missing rows stays null.
         */
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One visit; status is WAIT, SUCCESS, FAIL or CANCEL, img a comma-separated list of paths.
         */
        public static class RowsBean implements Serializable {

            private int id;
            private String doctorNo;
            private String doctorName;
            private String planTime;
            private String content;
            private String remark;
            /**
             * Splitting on "," gives one path per picture, and a value with no comma gives a
             * single path.
             */
            private String img;
            /**
             * The annotation maps the JSON key status onto statusX. The Java name can change
             * freely, but if the annotation value is not status the field is left null.
             */
            @SerializedName("status")
            private String statusX;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDoctorNo() {
                return doctorNo;
            }

            public void setDoctorNo(String doctorNo) {
                this.doctorNo = doctorNo;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getPlanTime() {
                return planTime;
            }

            public void setPlanTime(String planTime) {
                this.planTime = planTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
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

            public String getStatusX() {
                return statusX;
            }

            public void setStatusX(String statusX) {
                this.statusX = statusX;
            }
        }
    }
}
