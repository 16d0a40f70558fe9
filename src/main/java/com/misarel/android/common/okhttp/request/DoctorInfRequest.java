/*
 * Doctor profile request bean that holds address, age, area code, birth date, the front and back
 * images of the practice certificate, avatar, name, sex, signature and token, with a getter and
 * setter for each field. It is Serializable, so it can be passed whole between components. The Sex
 * field is an enum, and Java serializes enum constants by name.
 */
package com.misarel.android.common.okhttp.request;

import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;

public class DoctorInfRequest extends BaseRequset implements Serializable{
    private String address; //地址
    /**
     * Age is a String and born is a separate long; nothing here derives one from the other, so
     * callers must keep the two consistent themselves.
     */
    private String age;  //年龄
    private String areaNo; //代码
    private long born; //出生日期
    private String frontWorkPermit; //执业证书正面图片
    private String reverceWorkPermit; //执业证书反面图片
    private String headPath;  //头像
    private String name; //姓名
    /**
     * May be null until set, because no default is assigned.
     */
    private Sex sex;  //性别
    /**
     * The signature field has no comment of its own, and this class neither formats nor checks its
     * content.
     */
    private String signature;
    /**
     * The token travels inside the body of this request bean rather than in a separate header
     * field.
     */
    private String token;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(String areaNo) {
        this.areaNo = areaNo;
    }

    public long getBorn() {
        return born;
    }

    public void setBorn(long born) {
        this.born = born;
    }

    public String getFrontWorkPermit() {
        return frontWorkPermit;
    }

    public void setFrontWorkPermit(String frontWorkPermit) {
        this.frontWorkPermit = frontWorkPermit;
    }

    public String getReverceWorkPermit() {
        return reverceWorkPermit;
    }

    public void setReverceWorkPermit(String reverceWorkPermit) {
        this.reverceWorkPermit = reverceWorkPermit;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
