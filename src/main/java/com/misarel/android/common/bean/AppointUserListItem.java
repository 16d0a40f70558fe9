/*
 * Holds one row of an appointment user list: image reference, name, time and address as strings,
 * plus a Sex value and a status code.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.myenum.Sex;

public class AppointUserListItem {
    private String imgRes;
    private String name;
    /**
     * No constructor argument covers this enum value.
     */
    private Sex sex;
    private String time;
    private String address;



    private String statusCode;

    /**
     * The only constructor sets the four strings; sex and statusCode stay null until setSex or
     * setStatusCode is called, so readers of them must allow null.
     */
    public AppointUserListItem(String imgRes, String name, String time, String address) {
        this.imgRes = imgRes;
        this.name = name;
        this.time = time;
        this.address = address;

    }


    public String getAddress() {
        return address;
    }

    public String getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public Sex getSex() {
        return sex;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImgRes(String imgRes) {
        this.imgRes = imgRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
