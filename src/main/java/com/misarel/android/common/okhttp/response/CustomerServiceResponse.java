/*
 * Holds a JSON reply whose data object describes a single record with a menu id, names, phone
 * fields and many profile keys. There are no accessors, so Gson writes straight into the public
 * fields, and the status key maps to statusX. Most fields are typed Object, so each takes whatever
 * JSON type arrives.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;

public class CustomerServiceResponse extends BaseResponse {

    /**
     * Public and mutable, so any caller can replace it or set it to null. It is null when the
     * reply has no data key.
     */
    public DataBean data;

    /**
     * Static nested, so Gson can create it without an outer instance. It does not implement
     * Serializable.
     */
    public static class DataBean {

        public int menuId;
        public Object id;
        public Object menuName;
        public String name;
        public Object type;
        public Object adminNo;
        public Object role;
        public Object openId;
        public Object telephone;
        public String phone;
        public Object headPath;
        public Object headPathTemp;
        public Object tempAreaNo;
        public String doctorNo;
        public Object tip;
        public Object sex;
        public Object age;
        public Object born;
        public Object signature;
        public Object simpleIntro;
        public Object introduction;
        public Object hospital;
        public Object isNew;
        public Object departments;
        public Object repreRemark;
        public Object cardType;
        public Object cardIdentity;
        public Object commentNum;
        public Object fansNum;
        public Object salt;
        public Object pwd;
        /**
         * The JSON status key lands here with whatever type the server sends, since the field is
         * Object; a number arrives as a Double.
         */
        @SerializedName("status")
        public Object statusX;
        public Object isPublic;
        public Object isSpecial;
        public String isJoinActivity;
        public Object inviterDocNo;
        public Object longitude;
        public Object latitude;
        public Object remark;
        public Object frontWorkPermit;
        public Object reverceWorkPermit;
        public Object frontCard;
        public Object reverceCard;
        public Object activeTime;
        public Object authenticationTime;
        public Object lockTime;
        /**
         * tryTime and menuId are the only int fields, and they stay 0 when their key is absent or
         * null.
         */
        public int tryTime;
        public Object lastLoginTime;
        public Object createTime;
        public Object updateTime;
        public Object startTime;
        public Object endTime;
        public Object graduateSchool;
        public Object resource;
        public Object level;
        public Object inviterNo;
        public Object refuseReason;
        public Object province;
        public Object city;
        public Object area;
        public Object areaNo;
        public Object county;
        public Object address;
        public Object returnFlag;
        public Object reservationScale;
        public Object reservationPrice;
        public Object returnReservationPrice;
        public Object totalScore;
        public Object prescriptionPercent;
        public Object inviteCode;
        public Object cardNo;
        public Object medicineSecrecy;

    }
}
