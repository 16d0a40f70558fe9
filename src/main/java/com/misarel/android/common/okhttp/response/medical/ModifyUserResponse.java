/*
 * Plain holder of a member's profile fields in public form. Unlike the other classes here, it
 * neither extends BaseResponse nor implements Serializable.
 */
package com.misarel.android.common.okhttp.response.medical;

import com.misarel.android.common.myenum.Sex;

public class ModifyUserResponse {
    public String fistRecordNo;
    public String weight;
    public String height;
    public String memberName;
    public String memberNo;
    public Sex memberSex;
    public int ageMonth;
    public String pastSick;
    public String allergic;
    public String mobileNo;
}
