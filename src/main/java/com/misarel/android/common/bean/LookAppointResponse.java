/*
 * Models a paged list response: DataBean carries limit, start and total beside rows, and each
 * RowsBean is one flat record mixing doctor, member, inquiry, payment and reservation fields.
 * Reads go from getData() to getRows() and then to each row's getters; nothing here computes,
 * converts or cross-checks a value. Many row fields are declared as Object, so their runtime type
 * depends on what filled them, while inquiryStatus and memberSex use the InquiryStatus and Sex
 * types. Both nested classes are static, so they can be built without an outer instance.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.myenum.InquiryStatus;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * 查看我的预约列表的bean文件
 */
public class LookAppointResponse extends BaseResponse {

    /**
     * Null until filled, so callers test getData() before asking for rows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * limit, start and total pass through as received; nothing checks that rows holds at most
         * limit items or that start plus the row count stays within total, and all three read 0
         * when absent.
         */
        private int limit;
        private int start;
        private int total;
        /**
         * Returned as the same list object, so sorting or removing rows through the getter changes
         * this response; it is null, not empty, when never set.
         */
        private List<RowsBean> rows;

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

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
         * One record per row; primitive fields such as ageMonth, inquiryPrice and reservationDate
         * read 0 when a value is missing, while reference fields read null.
         */
        public static class RowsBean {

            private int ageMonth;
            /**
             * Fields typed Object, such as content and diagnosis, accept any value; callers must
             * check the runtime type before casting, since a cast to the wrong type throws
             * ClassCastException.
             */
            private Object content;
            /**
             * createTime and updateTime are kept as unparsed text.
             */
            private String createTime;
            /**
             * delStatus and payStatus are Strings while the other status fields are Object or
             * enum-style types, so these two are compared as text.
             */
            private String delStatus;
            private Object diagnoseStatus;
            private Object diagnosis;
            private Object diagnosisImg;
            /**
             * doctorHead and memberHead are plain strings returned as stored; nothing here checks
             * their format.
             */
            private String doctorHead;
            private String doctorName;
            private String doctorNo;
            /**
             * firstInquiryNo and prevInquiryNo are Object although inquiryNo is a String, so
             * comparing one to inquiryNo with equals only matches when its stored runtime type is
             * also String.
             */
            private Object firstInquiryNo;
            private String inquiryNo;
            /**
             * An int, so it carries no fractional part; the scale it is counted in is not set by
             * this class.
             */
            private int inquiryPrice;
            /**
             * Null when never set, so code that switches on it must check for null first, because
             * a switch on a null reference throws NullPointerException.
             */
            private InquiryStatus inquiryStatus;
            private Object inquiryType;
            /**
             * memberAge and ageMonth are separate ints; neither is derived from the other here, so
             * they can disagree.
             */
            private int memberAge;
            private String memberHead;
            /**
             * Kept as a String, so leading zeros and formatting characters survive as given.
             */
            private String memberMobile;
            private String memberName;
            private String memberNo;
            /**
             * Typed as Sex and null when never set, so readers need a case for a missing value.
             */
            private Sex memberSex;
            private String payStatus;
            private Object payType;
            private Object prescribeStatus;
            private Object prescriptionNo;
            private Object prescriptionTime;
            private Object prevInquiryNo;
            private Object refuseReason;
            private String reservationAddress;
            /**
             * reservationDate is a long while reservationStartTime and reservationTime are ints;
             * no conversion joins them here, and their units are whatever the source supplies.
             */
            private long reservationDate;
            private int reservationStartTime;
            private int reservationTime;
            /**
             * Starts false and changes only through setSelectFlag or whatever fills the object.
             */
            private boolean selectFlag;
            private Object treatment;
            private Object treatmentNum;
            private String updateTime;

            public int getAgeMonth() {
                return ageMonth;
            }

            public void setAgeMonth(int ageMonth) {
                this.ageMonth = ageMonth;
            }

            public Object getContent() {
                return content;
            }

            public void setContent(Object content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getDelStatus() {
                return delStatus;
            }

            public void setDelStatus(String delStatus) {
                this.delStatus = delStatus;
            }

            public Object getDiagnoseStatus() {
                return diagnoseStatus;
            }

            public void setDiagnoseStatus(Object diagnoseStatus) {
                this.diagnoseStatus = diagnoseStatus;
            }

            public Object getDiagnosis() {
                return diagnosis;
            }

            public void setDiagnosis(Object diagnosis) {
                this.diagnosis = diagnosis;
            }

            public Object getDiagnosisImg() {
                return diagnosisImg;
            }

            public void setDiagnosisImg(Object diagnosisImg) {
                this.diagnosisImg = diagnosisImg;
            }

            public String getDoctorHead() {
                return doctorHead;
            }

            public void setDoctorHead(String doctorHead) {
                this.doctorHead = doctorHead;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getDoctorNo() {
                return doctorNo;
            }

            public void setDoctorNo(String doctorNo) {
                this.doctorNo = doctorNo;
            }

            public Object getFirstInquiryNo() {
                return firstInquiryNo;
            }

            public void setFirstInquiryNo(Object firstInquiryNo) {
                this.firstInquiryNo = firstInquiryNo;
            }

            public String getInquiryNo() {
                return inquiryNo;
            }

            public void setInquiryNo(String inquiryNo) {
                this.inquiryNo = inquiryNo;
            }

            public int getInquiryPrice() {
                return inquiryPrice;
            }

            public void setInquiryPrice(int inquiryPrice) {
                this.inquiryPrice = inquiryPrice;
            }

            /**
             * Returns whatever was stored; no default constant replaces null.
             */
            public InquiryStatus getInquiryStatus() {
                return inquiryStatus;
            }

            public void setInquiryStatus(InquiryStatus inquiryStatus) {
                this.inquiryStatus = inquiryStatus;
            }

            public Object getInquiryType() {
                return inquiryType;
            }

            public void setInquiryType(Object inquiryType) {
                this.inquiryType = inquiryType;
            }

            public int getMemberAge() {
                return memberAge;
            }

            public void setMemberAge(int memberAge) {
                this.memberAge = memberAge;
            }

            public String getMemberHead() {
                return memberHead;
            }

            public void setMemberHead(String memberHead) {
                this.memberHead = memberHead;
            }

            public String getMemberMobile() {
                return memberMobile;
            }

            public void setMemberMobile(String memberMobile) {
                this.memberMobile = memberMobile;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getMemberNo() {
                return memberNo;
            }

            public void setMemberNo(String memberNo) {
                this.memberNo = memberNo;
            }

            public Sex getMemberSex() {
                return memberSex;
            }

            public void setMemberSex(Sex memberSex) {
                this.memberSex = memberSex;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(String payStatus) {
                this.payStatus = payStatus;
            }

            public Object getPayType() {
                return payType;
            }

            public void setPayType(Object payType) {
                this.payType = payType;
            }

            public Object getPrescribeStatus() {
                return prescribeStatus;
            }

            public void setPrescribeStatus(Object prescribeStatus) {
                this.prescribeStatus = prescribeStatus;
            }

            public Object getPrescriptionNo() {
                return prescriptionNo;
            }

            public void setPrescriptionNo(Object prescriptionNo) {
                this.prescriptionNo = prescriptionNo;
            }

            public Object getPrescriptionTime() {
                return prescriptionTime;
            }

            public void setPrescriptionTime(Object prescriptionTime) {
                this.prescriptionTime = prescriptionTime;
            }

            public Object getPrevInquiryNo() {
                return prevInquiryNo;
            }

            public void setPrevInquiryNo(Object prevInquiryNo) {
                this.prevInquiryNo = prevInquiryNo;
            }

            public Object getRefuseReason() {
                return refuseReason;
            }

            public void setRefuseReason(Object refuseReason) {
                this.refuseReason = refuseReason;
            }

            public String getReservationAddress() {
                return reservationAddress;
            }

            public void setReservationAddress(String reservationAddress) {
                this.reservationAddress = reservationAddress;
            }

            public long getReservationDate() {
                return reservationDate;
            }

            public void setReservationDate(long reservationDate) {
                this.reservationDate = reservationDate;
            }

            public int getReservationStartTime() {
                return reservationStartTime;
            }

            public void setReservationStartTime(int reservationStartTime) {
                this.reservationStartTime = reservationStartTime;
            }

            public int getReservationTime() {
                return reservationTime;
            }

            public void setReservationTime(int reservationTime) {
                this.reservationTime = reservationTime;
            }

            public boolean isSelectFlag() {
                return selectFlag;
            }

            public void setSelectFlag(boolean selectFlag) {
                this.selectFlag = selectFlag;
            }

            public Object getTreatment() {
                return treatment;
            }

            public void setTreatment(Object treatment) {
                this.treatment = treatment;
            }

            public Object getTreatmentNum() {
                return treatmentNum;
            }

            public void setTreatmentNum(Object treatmentNum) {
                this.treatmentNum = treatmentNum;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
