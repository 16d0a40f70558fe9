/*
 * Models a JSON reply whose data is an array of DataBean records, each with an order number. A
 * record holds names, order and prescription status strings with their CN and short CN variants,
 * times, tracking and shop details, and treatment counts. Fields bind by name to JSON keys. The
 * creation time lives only in createTimeStr, which two getter names and two setter names all
 * reach. toString prints a fixed subset of the fields.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class DecoctingProcessRespone extends BaseResponse{


    /**
     * Null when the JSON has no data key and empty for [].
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can build it without an outer instance. It does not implement
     * Serializable.
     */
    public static class DataBean {

        private String partnerName;
        private String receiveCityName;
        private String memberName;
        private String doctorName;
        private String operatorId;
        private String orderNo;
        /**
         * isUrgent is a string, not a boolean, so callers compare its text; the class does not
         * convert it.
         */
        private String isUrgent;
        /**
         * orderStatus, orderStatus_CN and orderStatusShortCN are three independent strings. None
         * is computed from another, so updating one leaves the others unchanged.
         */
        private String orderStatus;
        private String orderStatus_CN;
        private String updateTime;
        private Object image;
        /**
         * prescriptionStatus and its two CN variants are likewise independent of one another.
         */
        private String prescriptionStatus;
        private String prescriptionStatusCN;
        private String prescriptionStatusShortCN;
        private String adminName;
        /**
         * boilTime and isDecoct are typed Object, so a JSON number arrives as a Double and a
         * string as a String.
         */
        private Object boilTime;
        private Object isDecoct;
        private String orderStatusShortCN;
        /**
         * The only creation-time field. Under field-name binding, only a JSON key createTimeStr
         * fills it, and getCreateTime, getCreateTimeStr, setCreateTime and setCreateTimeStr all
         * read or write this one value.
         */
        private String createTimeStr;
        private String updateTimeStr;
        private String label;
        private String expressNu;
        private String specialHandle;
        private String phone;
        private String shopName;
        /**
         * An int that stays 0 when the key is absent or null.
         */
        private int treatmentNum;
        private Object treatmentPer;
        private Object remark;

        public String getPartnerName() {
            return partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public String getReceiveCityName() {
            return receiveCityName;
        }

        public void setReceiveCityName(String receiveCityName) {
            this.receiveCityName = receiveCityName;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getIsUrgent() {
            return isUrgent;
        }

        public void setIsUrgent(String isUrgent) {
            this.isUrgent = isUrgent;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderStatus_CN() {
            return orderStatus_CN;
        }

        public void setOrderStatus_CN(String orderStatus_CN) {
            this.orderStatus_CN = orderStatus_CN;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Returns createTimeStr, exactly as getCreateTimeStr does, so the two getters always
         * agree.
         */
        public String getCreateTime() {
            return createTimeStr;
        }

        /**
         * Writes createTimeStr. setCreateTime below does the same, so calling either one replaces
         * what the other stored.
         */
        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public Object getImage() {
            return image;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public String getPrescriptionStatus() {
            return prescriptionStatus;
        }

        public void setPrescriptionStatus(String prescriptionStatus) {
            this.prescriptionStatus = prescriptionStatus;
        }

        public String getPrescriptionStatusCN() {
            return prescriptionStatusCN;
        }

        public void setPrescriptionStatusCN(String prescriptionStatusCN) {
            this.prescriptionStatusCN = prescriptionStatusCN;
        }

        public String getPrescriptionStatusShortCN() {
            return prescriptionStatusShortCN;
        }

        public void setPrescriptionStatusShortCN(String prescriptionStatusShortCN) {
            this.prescriptionStatusShortCN = prescriptionStatusShortCN;
        }

        public String getAdminName() {
            return adminName;
        }

        public void setAdminName(String adminName) {
            this.adminName = adminName;
        }

        public Object getBoilTime() {
            return boilTime;
        }

        public void setBoilTime(Object boilTime) {
            this.boilTime = boilTime;
        }

        public Object getIsDecoct() {
            return isDecoct;
        }

        public void setIsDecoct(Object isDecoct) {
            this.isDecoct = isDecoct;
        }

        public String getOrderStatusShortCN() {
            return orderStatusShortCN;
        }

        public void setOrderStatusShortCN(String orderStatusShortCN) {
            this.orderStatusShortCN = orderStatusShortCN;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        /**
         * Stores its argument into createTimeStr; the class has no separate createTime field.
         */
        public void setCreateTime(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public String getUpdateTimeStr() {
            return updateTimeStr;
        }

        public void setUpdateTimeStr(String updateTimeStr) {
            this.updateTimeStr = updateTimeStr;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getExpressNu() {
            return expressNu;
        }

        public void setExpressNu(String expressNu) {
            this.expressNu = expressNu;
        }

        public String getSpecialHandle() {
            return specialHandle;
        }

        public void setSpecialHandle(String specialHandle) {
            this.specialHandle = specialHandle;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getTreatmentNum() {
            return treatmentNum;
        }

        public void setTreatmentNum(int treatmentNum) {
            this.treatmentNum = treatmentNum;
        }

        public Object getTreatmentPer() {
            return treatmentPer;
        }

        public void setTreatmentPer(Object treatmentPer) {
            this.treatmentPer = treatmentPer;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        @Override
        public String toString() {
            // Builds text such as {memberName='A', doctorName='B', treatmentNum=3, ...} from a
            // fixed subset of fields. Quoted fields print a null as 'null' inside the quotes.
            // updateTime, createTime (read from createTimeStr), image, boilTime, treatmentPer,
            // remark and isDecoct print bare, so a missing updateTime shows as updateTime=null.
            // partnerName, label, expressNu and the prescription statuses are left out.
            return "{" +
                    "memberName='" + memberName + '\'' +
                    ", doctorName='" + doctorName + '\'' +
                    ", treatmentNum=" + treatmentNum +
                    ", treatmentPer=" + treatmentPer +
                    ", remark=" + remark +
                    ", isDecoct=" + isDecoct +
                    ", orderNo='" + orderNo + '\'' +
                    ", isUrgent='" + isUrgent + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", orderStatus_CN='" + orderStatus_CN + '\'' +
                    ", updateTime=" + updateTime +
                    ", createTime=" + createTimeStr +
                    ", image=" + image +
                    ", adminName='" + adminName + '\'' +
                    ", boilTime=" + boilTime +
                    ", phone='" + phone + '\'' +
                    ", shopName='" + shopName + '\'' +
                    '}';
        }
    }
}
