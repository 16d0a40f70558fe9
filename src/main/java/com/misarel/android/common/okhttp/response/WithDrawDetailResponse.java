/*
 * Holds a paged list of withdrawal records. The response carries one DataBean, the DataBean
 * carries the paging ints and a rows list, and each RowsBean is one application with applicant,
 * bank account, audit and state fields. All three types only store and return their fields, so
 * every getter may yield null or 0 until the matching setter or a mapper has filled it. Only
 * RowsBean is Serializable, so single rows can travel through Java serialization but the DataBean
 * wrapper cannot.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class WithDrawDetailResponse extends BaseResponse {

    /**
     * Null until set; call getData before getRows and check each step, since neither getter
     * creates an empty default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Does not implement Serializable, so writing a DataBean with ObjectOutputStream throws
     * NotSerializableException even though its rows are serializable.
     */
    public static class DataBean {

        /**
         * total, limit and start are plain ints that stay 0 until set; the class never derives one
         * from another or checks rows.size() against them.
         */
        private int total;
        /**
         * Stored and returned as the same reference, so a caller that modifies the list from
         * getRows changes the list held here.
         */
        private List<RowsBean> rows;
        private int limit;
        private int start;

        public int getLimit() {
            return limit;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public int getStart() {
            return start;
        }

        public int getTotal() {
            return total;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Serializable only holds at run time if every Object field, such as hqAuditor or delFlag,
         * holds a serializable value or null; otherwise writing the row throws
         * NotSerializableException.
         */
        public static class RowsBean implements Serializable{

            private int id;
            private String withdrawApplyNo;
            private String memberNo;
            private String holder;
            private String applyTime;
            /**
             * applyAmt is an int, so it holds whole numbers only, up to 2147483647, and reads 0
             * until set.
             */
            private int applyAmt;
            private String auditStatus;
            private String auditTime;
            private String auditor;
            /**
             * hqAuditor, hqAuditTime and processCode are typed Object, unlike auditor and
             * auditTime, which are Strings; callers check the runtime type before casting.
             */
            private Object hqAuditor;
            private Object hqAuditTime;
            private Object processCode;
            /**
             * bank and bankCN are stored separately, as are withdrawState and withdrawStateCN; no
             * setter updates its partner, so both must be set to keep them aligned.
             */
            private String bank;
            private String bankCN;
            private String accountNo;
            /**
             * accountName is typed Object while accountNo and holder are Strings, so reading it as
             * text needs a type check or String.valueOf, which turns a null into the four-letter
             * text null.
             */
            private Object accountName;
            private String mobileNo;
            private String withdrawAccount;
            private String withdrawState;
            private String withdrawStateCN;
            private String nickname;
            private String memberName;
            /**
             * areaNo and delFlag are typed Object too; a null here simply means unset, since
             * nothing assigns defaults.
             */
            private Object areaNo;
            private Object delFlag;
            private String updateTime;
            private String createTime;
            /**
             * tag is a free String with no default or allowed values defined here.
             */
            private String tag;

            public Object getAccountName() {
                return accountName;
            }

            public String getAccountNo() {
                return accountNo;
            }

            public int getApplyAmt() {
                return applyAmt;
            }

            public String getApplyTime() {
                return applyTime;
            }

            public Object getAreaNo() {
                return areaNo;
            }

            public String getAuditStatus() {
                return auditStatus;
            }

            public String getAuditTime() {
                return auditTime;
            }

            public String getAuditor() {
                return auditor;
            }

            public String getBank() {
                return bank;
            }

            public String getBankCN() {
                return bankCN;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Object getDelFlag() {
                return delFlag;
            }

            public String getHolder() {
                return holder;
            }

            public Object getHqAuditTime() {
                return hqAuditTime;
            }

            public Object getHqAuditor() {
                return hqAuditor;
            }

            public int getId() {
                return id;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getMemberNo() {
                return memberNo;
            }

            public String getMobileNo() {
                return mobileNo;
            }

            public String getNickname() {
                return nickname;
            }

            public Object getProcessCode() {
                return processCode;
            }

            public String getTag() {
                return tag;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getWithdrawAccount() {
                return withdrawAccount;
            }

            public String getWithdrawApplyNo() {
                return withdrawApplyNo;
            }

            public String getWithdrawState() {
                return withdrawState;
            }

            public String getWithdrawStateCN() {
                return withdrawStateCN;
            }

            public void setAccountName(Object accountName) {
                this.accountName = accountName;
            }

            public void setAccountNo(String accountNo) {
                this.accountNo = accountNo;
            }

            public void setApplyAmt(int applyAmt) {
                this.applyAmt = applyAmt;
            }

            public void setApplyTime(String applyTime) {
                this.applyTime = applyTime;
            }

            public void setAreaNo(Object areaNo) {
                this.areaNo = areaNo;
            }

            public void setAuditStatus(String auditStatus) {
                this.auditStatus = auditStatus;
            }

            public void setAuditTime(String auditTime) {
                this.auditTime = auditTime;
            }

            public void setAuditor(String auditor) {
                this.auditor = auditor;
            }

            public void setBank(String bank) {
                this.bank = bank;
            }

            public void setBankCN(String bankCN) {
                this.bankCN = bankCN;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDelFlag(Object delFlag) {
                this.delFlag = delFlag;
            }

            public void setHolder(String holder) {
                this.holder = holder;
            }

            public void setHqAuditTime(Object hqAuditTime) {
                this.hqAuditTime = hqAuditTime;
            }

            public void setHqAuditor(Object hqAuditor) {
                this.hqAuditor = hqAuditor;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public void setMemberNo(String memberNo) {
                this.memberNo = memberNo;
            }

            public void setMobileNo(String mobileNo) {
                this.mobileNo = mobileNo;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setProcessCode(Object processCode) {
                this.processCode = processCode;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setWithdrawAccount(String withdrawAccount) {
                this.withdrawAccount = withdrawAccount;
            }

            public void setWithdrawApplyNo(String withdrawApplyNo) {
                this.withdrawApplyNo = withdrawApplyNo;
            }

            public void setWithdrawState(String withdrawState) {
                this.withdrawState = withdrawState;
            }

            /**
             * Last setter; like every setter here it stores the argument as given, null included,
             * without trimming or checks.
             */
            public void setWithdrawStateCN(String withdrawStateCN) {
                this.withdrawStateCN = withdrawStateCN;
            }
        }
    }
}
