/*
 * Holds one doctor's payout account details from JSON inside a single data object. These cover
 * bank, card, identity and image strings, a set of String flags and paired code and text values.
 * Gson fills the fields by name, so renaming a field changes its JSON key. The accessors only pass
 * values through, except for one alias pair that shares a field.
 */
package com.misarel.android.common.okhttp.response;

public class DoctorWithDrawResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every flag here, such as isSpecial, showFlag, isLanXi, isCardIdImage, isUploadingCardId and
     * isHaiYin, is a String, so a test needs equals on the exact text and a null check.
     */
    public static class DataBean {

        private String idType;
        /**
         * idType and idTypeCN, like accountStatus and accountStatusCN, are separate fields;
         * nothing here keeps a code and its text in step.
         */
        private String idTypeCN;
        private String zhifubaoId;
        private String bankCode;
        private String isSpecial;
        private String frontCard;
        private String wechatName;
        /**
         * 0 when the JSON has no id, which cannot be told apart from a real id of 0.
         */
        private int id;
        private String doctorName;
        private String showFlag;
        private String reverseCard;
        private String isLanXi;
        private String cardIdentity;
        private String isCardIdImage;
        /**
         * The JSON key is bankNum, and two accessor pairs read and write this one field.
         */
        private String bankNum;
        private String zhifubaoName;
        private String bankPhone;
        private String accountStatusCN;
        private String accountStatus;
        private String openId;
        private String faceUrl;
        private String isUploadingCardId;
        private String doctorNo;
        private String isHaiYin;

        public String getIdType() {
            return idType;
        }

        public void setIdType(String idType) {
            this.idType = idType;
        }

        public String getIdTypeCN() {
            return idTypeCN;
        }

        public void setIdTypeCN(String idTypeCN) {
            this.idTypeCN = idTypeCN;
        }

        public String getZhifubaoId() {
            return zhifubaoId;
        }

        public void setZhifubaoId(String zhifubaoId) {
            this.zhifubaoId = zhifubaoId;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getIsSpecial() {
            return isSpecial;
        }

        public void setIsSpecial(String isSpecial) {
            this.isSpecial = isSpecial;
        }

        public String getFrontCard() {
            return frontCard;
        }

        public void setFrontCard(String frontCard) {
            this.frontCard = frontCard;
        }

        public String getWechatName() {
            return wechatName;
        }

        public void setWechatName(String wechatName) {
            this.wechatName = wechatName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getShowFlag() {
            return showFlag;
        }

        public void setShowFlag(String showFlag) {
            this.showFlag = showFlag;
        }

        public String getReverseCard() {
            return reverseCard;
        }

        public void setReverseCard(String reverseCard) {
            this.reverseCard = reverseCard;
        }

        public String getIsLanXi() {
            return isLanXi;
        }

        public void setIsLanXi(String isLanXi) {
            this.isLanXi = isLanXi;
        }

        public String getCardIdentity() {
            return cardIdentity;
        }

        public void setCardIdentity(String cardIdentity) {
            this.cardIdentity = cardIdentity;
        }

        public String getIsCardIdImage() {
            return isCardIdImage;
        }

        public void setIsCardIdImage(String isCardIdImage) {
            this.isCardIdImage = isCardIdImage;
        }

        public String getBankNum() {
            return bankNum;
        }

        public void setBankNum(String bankNum) {
            this.bankNum = bankNum;
        }

        /**
         * An alias for getBankNum; both return the same field, so a value set through either
         * setter is seen by both getters.
         */
        public String getBankNumber() {
            return bankNum;
        }

        /**
         * Writes the same bankNum field as setBankNum, so the later of the two calls wins.
         */
        public void setBankNumber(String bankNum) {
            this.bankNum = bankNum;
        }

        public String getZhifubaoName() {
            return zhifubaoName;
        }

        public void setZhifubaoName(String zhifubaoName) {
            this.zhifubaoName = zhifubaoName;
        }

        public String getBankPhone() {
            return bankPhone;
        }

        public void setBankPhone(String bankPhone) {
            this.bankPhone = bankPhone;
        }

        public String getAccountStatusCN() {
            return accountStatusCN;
        }

        public void setAccountStatusCN(String accountStatusCN) {
            this.accountStatusCN = accountStatusCN;
        }

        public String getAccountStatus() {
            return accountStatus;
        }

        public void setAccountStatus(String accountStatus) {
            this.accountStatus = accountStatus;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public String getIsUploadingCardId() {
            return isUploadingCardId;
        }

        public void setIsUploadingCardId(String isUploadingCardId) {
            this.isUploadingCardId = isUploadingCardId;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public String getIsHaiYin() {
            return isHaiYin;
        }

        public void setIsHaiYin(String isHaiYin) {
            this.isHaiYin = isHaiYin;
        }
    }
}
