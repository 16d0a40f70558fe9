/*
 * Holds a paged member-list response. The outer object carries a total string and one DataBean.
 * The DataBean carries paging numbers and a list of RowsBean, and each RowsBean is one member
 * record with profile, address, account and selection fields. Every type is a plain holder:
 * getters return the stored reference and setters overwrite it, with no checks, copies or derived
 * values. Callers therefore read getData, then getRows, and check each step for null. RowsBean
 * alone is Serializable, so a single row can pass through Java serialization while the two
 * wrappers cannot.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;
import java.util.List;

public class UserListResponse extends BaseResponse {

    /**
     * Kept as a String and separate from DataBean.total, which is an int; nothing copies one into
     * the other, so the two can hold different values and a caller must pick which one to read.
     */
    private String total;
    /**
     * Null until set; getData returns this reference as is, so callers check it before reaching
     * rows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Paging holder whose four numbers are independent ints defaulting to 0, so a 0 can mean
     * either a real zero or a value that was never set.
     */
    public static class DataBean {

        private int total;
        /**
         * Declared as Object, so its runtime type depends on whatever filled it; callers check
         * with instanceof before casting.
         */
        private Object otherData;
        /**
         * getRows returns this same list and setRows stores the given one, so changes made through
         * either are seen by every holder of this DataBean.
         */
        private List<RowsBean> rows;
        private int limit;
        private int start;

        public int getLimit() {
            return limit;
        }

        public Object getOtherData() {
            return otherData;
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

        public void setOtherData(Object otherData) {
            this.otherData = otherData;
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
         * One member record. Implementing Serializable lets it go through Java serialization,
         * which only succeeds if every non-transient field's value is serializable at that moment.
         * The String, primitive and Integer fields are, but the Sex value and the Object fields
         * such as receiveAddress and county must be too, or writing throws
         * NotSerializableException.
         */
        public static class RowsBean implements Serializable {

            private String memberNo;
            private String headPath;
            private String openId;
            private String unionId;
            private String memberType;
            private String mobileNo;
            private String memberName;
            private String area;
            private Sex sex;

            private String selfName;
            private String relatives;
            private String height;
            private String weight;
            private String pastSick;
            private String job;
            /**
             * age and ageMonth are two separate ints, both 0 until set; nothing here keeps them
             * consistent or converts one into the other.
             */
            private int age;
            private int ageMonth;
            /**
             * Its accessors are isMass() and setMass(), which JavaBean introspection reads as a
             * boolean property named mass, not isMass.
             */
            private boolean isMass;
            /**
             * These three receive fields are typed Object, unlike the String contact fields above,
             * so callers need an instanceof check before casting their values.
             */
            private Object receiveAddress;
            private Object receiveName;
            private Object receivePhone;
            private String allergic;
            private String isSet;
            /**
             * Integer rather than int, so null stays distinguishable from 0 when no relative id
             * was set.
             */
            private Integer relativeId;

            private String city;
            private String province;
            private String alias;
            private String address;

            private String firstPresTime;  // 首次处方时间
            /**
             * firstPresTimeStr is stored apart from firstPresTime, as createTimeStr is from
             * createTime; neither setter updates its partner, so both must be set when they should
             * match.
             */
            private String firstPresTimeStr;
            private String channelType;  //商户号
            /**
             * balance and availableBalance are stored separately and never checked against each
             * other here.
             */
            private int balance; //账户总余额
            private int availableBalance; //账户可提现余额
            private int recordNum; //处方用户次数
            private String createTime;
            private String createTimeStr;
            /**
             * Typed Object like the receive fields, while city and province are Strings.
             */
            private Object county;

            public String getFirstPresTimeStr() {
                return firstPresTimeStr;
            }

            public void setFirstPresTimeStr(String firstPresTimeStr) {
                this.firstPresTimeStr = firstPresTimeStr;
            }

            public Object getCounty() {
                return county;
            }

            public void setCounty(Object county) {
                this.county = county;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public void setCreateTimeStr(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public String getFirstPresTime() {
                return firstPresTime;
            }

            public void setFirstPresTime(String firstPresTime) {
                this.firstPresTime = firstPresTime;
            }

            public String getChannelType() {
                return channelType;
            }

            public void setChannelType(String channelType) {
                this.channelType = channelType;
            }

            public int getBalance() {
                return balance;
            }

            public void setBalance(int balance) {
                this.balance = balance;
            }

            public int getAvailableBalance() {
                return availableBalance;
            }

            public void setAvailableBalance(int availableBalance) {
                this.availableBalance = availableBalance;
            }

            public int getRecordNum() {
                return recordNum;
            }

            public void setRecordNum(int recordNum) {
                this.recordNum = recordNum;
            }

            /**
             * isSelcet and selectFlag are two independent booleans, both false until set;
             * isSelcet() and isSelectFlag() each read only their own field, so setting one leaves
             * the other unchanged.
             */
            private boolean isSelcet;

            public boolean isSelectFlag() {
                return selectFlag;
            }

            public void setSelectFlag(boolean selectFlag) {
                this.selectFlag = selectFlag;
            }

            private boolean selectFlag;

            public boolean isSelcet() {
                return isSelcet;
            }

            /**
             * The parameter is named selcet and the field isSelcet, so the plain assignment needs
             * no this. prefix to tell them apart.
             */
            public void setSelcet(boolean selcet) {
                isSelcet = selcet;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }


            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public boolean isMass() {
                return isMass;
            }

            /**
             * Same pattern as setSelcet: parameter mass differs from field isMass, so no this. is
             * needed.
             */
            public void setMass(boolean mass) {
                isMass = mass;
            }

            /**
             * String with no default, so getShowTip returns null until setShowTip is called.
             */
            private String showTip;

            public String getShowTip() {
                return showTip;
            }

            public void setShowTip(String showTip) {
                this.showTip = showTip;
            }

            /**
             * subscribe and memberGrade are plain ints that read 0 until set, so 0 cannot be told
             * apart from a value never given.
             */
            private int subscribe;

            public int getSubscribe() {
                return subscribe;
            }

            public void setSubscribe(int subscribe) {
                this.subscribe = subscribe;
            }

            private int memberGrade;

            public int getMemberGrade() {
                return memberGrade;
            }

            public void setMemberGrade(int memberGrade) {
                this.memberGrade = memberGrade;
            }

            public String getMemberNo() {
                return memberNo;
            }

            public void setMemberNo(String memberNo) {
                this.memberNo = memberNo;
            }

            public String getHeadPath() {
                return headPath;
            }

            public void setHeadPath(String headPath) {
                this.headPath = headPath;
            }

            public String getOpenId() {
                return openId;
            }

            public void setOpenId(String openId) {
                this.openId = openId;
            }

            public String getUnionId() {
                return unionId;
            }

            public void setUnionId(String unionId) {
                this.unionId = unionId;
            }

            public String getMemberType() {
                return memberType;
            }

            public void setMemberType(String memberType) {
                this.memberType = memberType;
            }

            public String getMobileNo() {
                return mobileNo;
            }

            public void setMobileNo(String mobileNo) {
                this.mobileNo = mobileNo;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            /**
             * Returns the stored Sex reference, which is null until setSex is called.
             */
            public Sex getSex() {
                return sex;
            }

            public void setSex(Sex sex) {
                this.sex = sex;
            }

            public String getSelfName() {
                return selfName;
            }

            public void setSelfName(String selfName) {
                this.selfName = selfName;
            }

            public String getRelatives() {
                return relatives;
            }

            public void setRelatives(String relatives) {
                this.relatives = relatives;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getPastSick() {
                return pastSick;
            }

            public void setPastSick(String pastSick) {
                this.pastSick = pastSick;
            }

            public String getJob() {
                return job;
            }

            public void setJob(String job) {
                this.job = job;
            }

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



            public Object getReceiveAddress() {
                return receiveAddress;
            }

            public void setReceiveAddress(Object receiveAddress) {
                this.receiveAddress = receiveAddress;
            }

            public Object getReceiveName() {
                return receiveName;
            }

            public void setReceiveName(Object receiveName) {
                this.receiveName = receiveName;
            }

            public Object getReceivePhone() {
                return receivePhone;
            }

            public void setReceivePhone(Object receivePhone) {
                this.receivePhone = receivePhone;
            }

            public String getAllergic() {
                return allergic;
            }

            public void setAllergic(String allergic) {
                this.allergic = allergic;
            }

            public String getIsSet() {
                return isSet;
            }

            public void setIsSet(String isSet) {
                this.isSet = isSet;
            }

            /**
             * May return null, and unboxing it, as in int id = getRelativeId(), then throws
             * NullPointerException.
             */
            public Integer getRelativeId() {
                return relativeId;
            }

            public void setRelativeId(Integer relativeId) {
                this.relativeId = relativeId;
            }

            public String getPsignature() {
                return psignature;
            }

            public void setPsignature(String psignature) {
                this.psignature = psignature;
            }

            /**
             * Declared after its accessors; Java resolves fields by name regardless of order, so
             * it behaves like the fields at the top.
             */
            private String psignature;
        }
    }
}
