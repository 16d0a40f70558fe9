/*
 * Decodes a bank-account lookup reply into an account bank, an account type, a description, a
 * request id and a result string.
 */
package com.misarel.android.common.okhttp.response;

public class GetBankInfoResponse extends BaseResponse {

    /**
     * Public and without accessors, so callers read it directly. It is null when the reply carries
     * no data object.
     */
    public DataBean data;

    public static class DataBean {

        private String accountBank;
        /**
         * A boxed Integer, so a missing type stays null; compare with equals, or unbox only after
         * a null check.
         */
        private Integer accountType;
        private String description;
        private String requestId;
        private String result;

        public String getAccountBank() {
            return accountBank;
        }

        public void setAccountBank(String accountBank) {
            this.accountBank = accountBank;
        }

        public Integer getAccountType() {
            return accountType;
        }

        public void setAccountType(Integer accountType) {
            this.accountType = accountType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
