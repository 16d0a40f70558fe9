/*
 * Wraps one DataBean of eight String fields as the response payload. Every field, the is-prefixed
 * ones included, is a String that is set and read through plain accessors with no checks.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class UpgradeBean extends BaseResponse {

    /**
     * Null until setData runs, and getData returns it without a check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so code that builds one by hand writes bean.new DataBean() on an
     * existing UpgradeBean; all eight fields start null.
     */
    public class DataBean{
        private String openId;
        private String bankNumber;
        private String cardIdentity;
        /**
         * The is-prefixed fields are Strings, not booleans, so callers compare their text, and a
         * call such as flag.equals(...) throws NullPointerException when the flag was never set.
         */
        private String isHaiYin;
        private String isLanXi;
        private String isCardIdImage;
        private String isUploadingCardId;
        private String isSpecial;

        public String getBankNumber() {
            return bankNumber;
        }

        public String getCardIdentity() {
            return cardIdentity;
        }

        public String getIsCardIdImage() {
            return isCardIdImage;
        }

        public String getIsHaiYin() {
            return isHaiYin;
        }

        public String getIsLanXi() {
            return isLanXi;
        }

        public String getIsSpecial() {
            return isSpecial;
        }

        public String getIsUploadingCardId() {
            return isUploadingCardId;
        }

        public String getOpenId() {
            return openId;
        }

        public void setBankNumber(String bankNumber) {
            this.bankNumber = bankNumber;
        }

        public void setCardIdentity(String cardIdentity) {
            this.cardIdentity = cardIdentity;
        }

        public void setIsCardIdImage(String isCardIdImage) {
            this.isCardIdImage = isCardIdImage;
        }

        public void setIsHaiYin(String isHaiYin) {
            this.isHaiYin = isHaiYin;
        }

        public void setIsLanXi(String isLanXi) {
            this.isLanXi = isLanXi;
        }

        public void setIsSpecial(String isSpecial) {
            this.isSpecial = isSpecial;
        }

        public void setIsUploadingCardId(String isUploadingCardId) {
            this.isUploadingCardId = isUploadingCardId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }

}
