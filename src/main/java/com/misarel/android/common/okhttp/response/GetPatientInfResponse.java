/*
 * Models one patient record returned under data: identity and contact, age in years and months,
 * body measures and history as text, a subscribe number, and a list of past visits. The primitive
 * fields (id, age, ageMonth, subscribe) read as 0 when their key is absent, while the object
 * fields read as null. So a zero age cannot be told apart from a missing one. caseList may be
 * null, so it needs a check before it is looped over.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * One patient (member) with the visits on record; sex is "MALE" or "FEMALE", ageMonth the age in
 * months.
 */
public class GetPatientInfResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String memberNo;
        private String memberName;
        private String alias;
        private String mobileNo;
        private String sex;
        /**
         * age and ageMonth are separate ints and nothing here derives one from the other. For
         * example, age 2 and ageMonth 27 are stored as given, with no check that they agree.
         */
        private int age;
        private int ageMonth;
        /**
         * relativeId is an Integer rather than an int, so a missing value stays null instead of
         * becoming 0.
         */
        private Integer relativeId;
        /**
         * height and weight are strings, so any unit or number format is kept as sent and must be
         * parsed by whoever reads them.
         */
        private String height;
        private String weight;
        private String allergic;
        private String pastSick;
        /**
         * subscribe carries whatever number the reply sends; nothing here limits it to 0 or 1.
         */
        private int subscribe;
        private List<CaseList> caseList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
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

        public Integer getRelativeId() {
            return relativeId;
        }

        public void setRelativeId(Integer relativeId) {
            this.relativeId = relativeId;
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

        public String getAllergic() {
            return allergic;
        }

        public void setAllergic(String allergic) {
            this.allergic = allergic;
        }

        public String getPastSick() {
            return pastSick;
        }

        public void setPastSick(String pastSick) {
            this.pastSick = pastSick;
        }

        public int getSubscribe() {
            return subscribe;
        }

        public void setSubscribe(int subscribe) {
            this.subscribe = subscribe;
        }

        public List<CaseList> getCaseList() {
            return caseList;
        }

        public void setCaseList(List<CaseList> caseList) {
            this.caseList = caseList;
        }

        /**
         * One visit of the patient.
         */
        public static class CaseList {

            /**
             * The visit fields are public and have no accessors, so callers read them directly.
             * createTime is kept as the text sent and is not parsed into a date.
             */
            public String recordNo;
            public String memberNo;
            public String memberName;
            public String diagnosis;
            public String createTime;
        }
    }
}
