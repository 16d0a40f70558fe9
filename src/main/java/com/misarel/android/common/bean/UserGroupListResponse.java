/*
 * Wraps a list of member rows as the response payload: the response holds a DataBean whose rows
 * list carries Data entries. Data mixes values filled through setters, such as names, numbers and
 * ids, with an isSelect flag that callers toggle through setSelect. DataBean and Data are inner,
 * non-static classes, so each Data belongs to a DataBean instance, which in turn belongs to a
 * response.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class UserGroupListResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds only rows and no total count, so the number of entries is rows.size() once rows is
     * non-null.
     */
    public class DataBean {
        /**
         * Null until setRows runs; getRows returns the list itself, so changes made through it,
         * such as flipping isSelect on an entry, are seen by every holder.
         */
        private List<Data> rows;

        public List<Data> getRows() {
            return rows;
        }

        public void setRows(List<Data> rows) {
            this.rows = rows;
        }

        /**
         * Inner class of DataBean, so code that builds one by hand writes dataBean.new Data() on
         * an existing DataBean.
         */
        public class Data {
            /**
             * ageMonth, deleted, groupId, id and subscribe are ints that default to 0, so a value
             * that was never set cannot be told apart from 0.
             */
            private int ageMonth;
            private String alias;
            private String createTime;
            private int deleted;
            private int groupId;
            private String headPath;
            private int id;
            private String memberName;
            private String memberNo;
            private String mobileNo;
            private String sex;
            private int subscribe;
            private String unionId;
            /**
             * Starts false and changes only through setSelect.
             */
            private boolean isSelect;

            public int getAgeMonth() {
                return ageMonth;
            }

            public String getAlias() {
                return alias;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getDeleted() {
                return deleted;
            }

            public int getGroupId() {
                return groupId;
            }

            public String getHeadPath() {
                return headPath;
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

            public String getSex() {
                return sex;
            }

            public int getSubscribe() {
                return subscribe;
            }

            public String getUnionId() {
                return unionId;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setAgeMonth(int ageMonth) {
                this.ageMonth = ageMonth;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDeleted(int deleted) {
                this.deleted = deleted;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public void setHeadPath(String headPath) {
                this.headPath = headPath;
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

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setSubscribe(int subscribe) {
                this.subscribe = subscribe;
            }

            public void setUnionId(String unionId) {
                this.unionId = unionId;
            }
        }
    }
}
