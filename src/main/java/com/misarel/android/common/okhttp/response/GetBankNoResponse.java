/*
 * Carries the bank card record under data. data stays null when the reply has none, so getData()
 * needs a null check before any field is read.
 */
package com.misarel.android.common.okhttp.response;

/** The bound bank card (bank/getByNo). */
public class GetBankNoResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All four fields are strings, the id included, so a missing key reads as null rather than
         * zero.
         */
        private String id;
        private String bankName;
        private String bankCard;
        private String bankNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public String getBankNumber() {
            return bankNumber;
        }

        public void setBankNumber(String bankNumber) {
            this.bankNumber = bankNumber;
        }

    }
}
