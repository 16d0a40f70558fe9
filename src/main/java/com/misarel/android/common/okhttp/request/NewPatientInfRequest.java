/*
 * New-patient request that holds an age, a birth date, a member name, a mobile number, a sex and a
 * token, with a getter and setter for each.
 */
package com.misarel.android.common.okhttp.request;

import com.misarel.android.common.myenum.Sex;

public class NewPatientInfRequest extends BaseRequset {

    /**
     * Age is a String kept apart from the long birthDate, so the class does not check one against
     * the other.
     */
    private String age;
    private long birthDate;
    private String memberName;
    private String mobileNo;
    /**
     * Stays null until setSex is called, because this class sets no default.
     */
    private Sex sex;
    /**
     * The token is sent inside the request body together with the patient fields.
     */
    private String token;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
