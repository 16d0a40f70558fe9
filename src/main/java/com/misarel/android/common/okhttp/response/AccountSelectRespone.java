/*
 * Carries a patient's list of relatives as rows of profile fields. Each row is Serializable, so a
 * chosen relative can be written out whole, and its check flag lets the same list instance also
 * hold the picking state.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;
import java.util.List;

/**
 * The relatives (family members) registered under a patient; check marks the one picked in the
 * list.
 */
public class AccountSelectRespone extends BaseResponse {

    /**
     * Null until set; the getter returns this same list, so marking check on a row changes the row
     * held here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Java serialization writes every non-transient field of a row, sex included, so the type of
     * sex must be serializable too or writing the row fails.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String memberAlias;
        private String relatives;
        private Sex sex;
        /**
         * A primitive, so a missing age reads as 0, which cannot be told apart from a real age of
         * zero.
         */
        private int age;
        /**
         * Boxed unlike age, so it stays null when no month value is set; unboxing it into an int
         * then throws.
         */
        private Integer ageMonth;
        /**
         * Height and weight are text, not numbers; any arithmetic on them needs parsing first.
         */
        private String height;
        private String weight;
        private String allergic;
        private String pastSick;
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMemberAlias() {
            return memberAlias;
        }

        public void setMemberAlias(String memberAlias) {
            this.memberAlias = memberAlias;
        }

        public String getRelatives() {
            return relatives;
        }

        public void setRelatives(String relatives) {
            this.relatives = relatives;
        }

        public Sex getSex() {
            return sex;
        }

        public void setSex(Sex sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public Integer getAgeMonth() {
            return ageMonth;
        }

        public void setAgeMonth(Integer ageMonth) {
            this.ageMonth = ageMonth;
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

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
