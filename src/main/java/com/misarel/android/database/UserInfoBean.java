/*
 * Holds one member's number, head path, mobile number, sex and name. Values are set only in the
 * constructor and read through getters, and toString lists all five in single quotes.
 */
package com.misarel.android.database;

public class UserInfoBean {
    private String memberNo;
    private String headPath;
    private String mobileNo;
    private String sex;
    private String memberName;

    public UserInfoBean(String memberNo, String headPath, String mobileNo, String sex, String memberName, String isSelectedFlag) {
        this.memberNo = memberNo;
        this.headPath = headPath;
        this.mobileNo = mobileNo;
        this.sex = sex;
        this.memberName = memberName;
    }

    public String getHeadPath() {
        return headPath;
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

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "memberNo='" + memberNo + '\'' +
                ", headPath='" + headPath + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", sex='" + sex + '\'' +
                ", memberName='" + memberName + '\'' +
                '}';
    }
}
