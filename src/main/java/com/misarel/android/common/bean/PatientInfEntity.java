/*
 * Carries one patient's details as a Serializable object. Five constructors each fill a different
 * subset of fields, and every other field keeps its Java default: null for the Strings, Sex and
 * relativeId, and 0 for the ints. No constructor sets age, inquiryNo or inquiryPrice, so these
 * change only through their setters. The getters and setters only read and write their own field.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the current set of fields.
 */
public class PatientInfEntity implements Serializable {

    private String phone;
    private String name;
    private Sex sex;
    private String memberNo;
    private String channelType;  //就诊类型
    private String unionId;
    /**
     * relativeId is a boxed Integer, so null means unset and differs from 0; unboxing a null from
     * getRelativeId into an int throws NullPointerException.
     */
    private Integer relativeId;
    private String height;
    private String weight;
    /**
     * age is an int with no constructor parameter, while every constructor fills ageMonth; nothing
     * keeps the two consistent.
     */
    private int age;
    private String isSet;
    private int ageMonth;  //月龄
    private String pastSick;  //既往病史
    private String allergic;  //过敏史
    private String inquiryNo;
    private int inquiryPrice; //金额

    /**
     * subscribe is set only by the twelve-argument constructor or setSubscribe, and it stays 0
     * otherwise.
     */
    private int subscribe;

    /**
     * Sets only the six identity and visit fields, leaving height, weight, pastSick, allergic and
     * relativeId null.
     */
    public PatientInfEntity(String phone, String name, Sex sex, String memberNo, String channelType, int ageMonth) {
        this.phone = phone;
        this.name = name;
        this.sex = sex;
        this.memberNo = memberNo;
        this.channelType = channelType;
        this.ageMonth = ageMonth;
    }

    public int getAge() {
        return age;
    }

    public int getAgeMonth() {
        return ageMonth;
    }

    public String getAllergic() {
        return allergic;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getHeight() {
        return height;
    }

    public String getInquiryNo() {
        return inquiryNo;
    }

    public int getInquiryPrice() {
        return inquiryPrice;
    }

    public String getIsSet() {
        return isSet;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getName() {
        return name;
    }

    public String getPastSick() {
        return pastSick;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getRelativeId() {
        return relativeId;
    }

    public Sex getSex() {
        return sex;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAgeMonth(int ageMonth) {
        this.ageMonth = ageMonth;
    }

    public void setAllergic(String allergic) {
        this.allergic = allergic;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setInquiryNo(String inquiryNo) {
        this.inquiryNo = inquiryNo;
    }

    public void setInquiryPrice(int inquiryPrice) {
        this.inquiryPrice = inquiryPrice;
    }

    public void setIsSet(String isSet) {
        this.isSet = isSet;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPastSick(String pastSick) {
        this.pastSick = pastSick;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRelativeId(Integer relativeId) {
        this.relativeId = relativeId;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * This is the only constructor that sets unionId and isSet. Here height and weight come right
     * after sex, before memberNo, unlike in the other constructors.
     */
    public PatientInfEntity(String phone, String name, Sex sex, String height, String weight, String memberNo, String channelType, int ageMonth, Integer relativeId, String unionId, String isSet, String pastSick, String allergic) {
        this.phone = phone;
        this.name = name;
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.memberNo = memberNo;
        this.channelType = channelType;
        this.ageMonth = ageMonth;
        this.relativeId = relativeId;
        this.unionId = unionId;
        this.isSet = isSet;
        this.pastSick = pastSick;
        this.allergic = allergic;
    }

    /**
     * height and weight follow ageMonth here. Because all of these parameters are Strings, passing
     * them in another constructor's order still compiles and quietly stores values in the wrong
     * fields.
     */
    public PatientInfEntity(String phone, String name, Sex sex, String memberNo, String channelType, int ageMonth, String height, String weight) {
        this.phone = phone;
        this.name = name;
        this.sex = sex;
        this.memberNo = memberNo;
        this.channelType = channelType;
        this.ageMonth = ageMonth;
        this.height = height;
        this.weight = weight;
    }

    /**
     * This differs from the eight-argument form by taking pastSick and allergic before height and
     * weight. A call ending (..., 3, "none", "none", "170", "60") lands here and stores "170" as
     * height, whereas the eight-argument form would take the first two strings as height and
     * weight.
     */
    public PatientInfEntity(String phone, String name, Sex sex, String memberNo, String channelType, int ageMonth, String pastSick, String allergic, String height, String weight) {
        this.phone = phone;
        this.name = name;
        this.sex = sex;
        this.memberNo = memberNo;
        this.channelType = channelType;
        this.ageMonth = ageMonth;
        this.pastSick = pastSick;
        this.allergic = allergic;
        this.height = height;
        this.weight = weight;
    }

    /**
     * Adds subscribe and relativeId to the ten-argument form; relativeId accepts null because it
     * is an Integer.
     */
    public PatientInfEntity(String phone, String name, Sex sex, String memberNo, String channelType, int ageMonth, String pastSick, String allergic, String height, String weight, int subscribe, Integer relativeId) {
        this.phone = phone;
        this.name = name;
        this.sex = sex;
        this.memberNo = memberNo;
        this.channelType = channelType;
        this.ageMonth = ageMonth;
        this.pastSick = pastSick;
        this.allergic = allergic;
        this.height = height;
        this.weight = weight;
        this.subscribe = subscribe;
        this.relativeId = relativeId;
    }
}
