/*
 * Holds a second order-list reply shape that Gson builds. The outer type carries one DataBean with
 * counter ints, a status value, an untyped extra and a list of RowsBean records. Gson fills fields
 * by reflection, so the field names, plus the one SerializedName override, decide which JSON keys
 * are read. The getters and setters serve only the app's own code. This RowsBean is shorter than
 * the record in OrderListResponse and is not Serializable.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.myenum.OrderStatus;
import com.misarel.android.common.myenum.Sex;

import java.util.List;

public class OrderListResponseSec extends BaseResponse {

    /**
     * Stays null if the reply has no data key or sends JSON null for it.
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
         * A missing key leaves these ints at 0, so a reply without total reads the same as one
         * whose total is 0. Nothing checks rows against limit or start.
         */
        private int total;
        private List<RowsBean> rows;
        private int limit;
        private int start;
        /**
         * The JSON key status is read into statusX. Renaming this Java field does no harm while
         * the annotation stays, but removing the annotation makes Gson look for a key named
         * statusX and leave the value at 0.
         */
        @SerializedName("status")
        private int statusX;
        /**
         * Typed Object, so Gson builds a generic value from whatever JSON arrives. An object
         * becomes a map and an array becomes a list. A number becomes a Double, so 5 comes back as
         * 5.0 and a cast to Integer fails.
         */
        private Object otherData;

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

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public Object getOtherData() {
            return otherData;
        }

        public void setOtherData(Object otherData) {
            this.otherData = otherData;
        }

        /**
         * Not Serializable, unlike the rows of OrderListResponse, so a row of this type cannot go
         * through Java serialization as it stands.
         */
        public static class RowsBean {

            private String relativeId;
            private String memberNo;
            private String recordNo;
            /**
             * memberName, alias and memberAlias come from three separate keys. Nothing here falls
             * back from one to another when a value is null.
             */
            private String memberName;
            private String alias;
            private String mobileNo;
            /**
             * Null unless the reply carries a value that Gson can turn into a Sex.
             */
            private Sex sex;
            private int age;
            private String orgName;
            private String recordKind;
            /**
             * An int field, so a JSON value such as 12.5 makes Gson throw while parsing instead of
             * storing a rounded number.
             */
            private int treatmentPercent;
            private String channelType;
            private String doctorName;
            private String payChannel;
            private String createTime;
            private int discount;
            private int prescriptionPrice;
            private int inquiryPrice;
            private int allMedicinePrice;//所有药材总金额
            /**
             * payStatus and handleStatus share the OrderStatus type but are filled from separate
             * keys and may differ. handleStatusCN has its own key and is not derived from
             * handleStatus.
             */
            private OrderStatus payStatus;
            private OrderStatus handleStatus;
            private String handleStatusCN;
            private int ageMonth;
            private String areaNo;
            /**
             * Defaults to 0 when the key is absent.
             */
            private int liuZhuanNum;
            private String isClassics;
            private String memberAlias;
            /**
             * Not transient, so Gson also fills it if the reply has a selectFlag key. Otherwise it
             * starts false and changes only through setSelectFlag.
             */
            private boolean selectFlag;

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public int getAgeMonth() {
                return ageMonth;
            }

            public void setAgeMonth(int ageMonth) {
                this.ageMonth = ageMonth;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getAreaNo() {
                return areaNo;
            }

            public void setAreaNo(String areaNo) {
                this.areaNo = areaNo;
            }

            public String getChannelType() {
                return channelType;
            }

            public void setChannelType(String channelType) {
                this.channelType = channelType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }


            public String getHandleStatusCN() {
                return handleStatusCN;
            }

            public void setHandleStatusCN(String handleStatusCN) {
                this.handleStatusCN = handleStatusCN;
            }

            public int getInquiryPrice() {
                return inquiryPrice;
            }

            public void setInquiryPrice(int inquiryPrice) {
                this.inquiryPrice = inquiryPrice;
            }

            public String getIsClassics() {
                return isClassics;
            }

            public void setIsClassics(String isClassics) {
                this.isClassics = isClassics;
            }

            public int getLiuZhuanNum() {
                return liuZhuanNum;
            }

            public void setLiuZhuanNum(int liuZhuanNum) {
                this.liuZhuanNum = liuZhuanNum;
            }



            public String getMemberAlias() {
                return memberAlias;
            }

            public void setMemberAlias(String memberAlias) {
                this.memberAlias = memberAlias;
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

            public String getMobileNo() {
                return mobileNo;
            }

            public void setMobileNo(String mobileNo) {
                this.mobileNo = mobileNo;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public OrderStatus getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(OrderStatus payStatus) {
                this.payStatus = payStatus;
            }

            public int getPrescriptionPrice() {
                return prescriptionPrice;
            }

            public void setPrescriptionPrice(int prescriptionPrice) {
                this.prescriptionPrice = prescriptionPrice;
            }

            public String getRecordKind() {
                return recordKind;
            }

            public void setRecordKind(String recordKind) {
                this.recordKind = recordKind;
            }

            public String getRecordNo() {
                return recordNo;
            }

            public void setRecordNo(String recordNo) {
                this.recordNo = recordNo;
            }

            public Sex getSex() {
                return sex;
            }

            public void setSex(Sex sex) {
                this.sex = sex;
            }



            public String getRelativeId() {
                return relativeId;
            }

            public void setRelativeId(String relativeId) {
                this.relativeId = relativeId;
            }

            public int getTreatmentPercent() {
                return treatmentPercent;
            }

            public void setTreatmentPercent(int treatmentPercent) {
                this.treatmentPercent = treatmentPercent;
            }

            public boolean isSelectFlag() {
                return selectFlag;
            }

            public void setSelectFlag(boolean selectFlag) {
                this.selectFlag = selectFlag;
            }

            public int getAllMedicinePrice() {
                return allMedicinePrice;
            }

            public void setAllMedicinePrice(int allMedicinePrice) {
                this.allMedicinePrice = allMedicinePrice;
            }

            public String getPayChannel() {
                return payChannel;
            }

            public void setPayChannel(String payChannel) {
                this.payChannel = payChannel;
            }

            /**
             * Returns whatever Gson or setHandleStatus last left, possibly null, so check for null
             * before comparing.
             */
            public OrderStatus getHandleStatus() {
                return handleStatus;
            }

            public void setHandleStatus(OrderStatus handleStatus) {
                this.handleStatus = handleStatus;
            }
        }
    }
}
