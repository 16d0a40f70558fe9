/*
 * A flat bean of seven profile-style fields plus a token. It extends BaseRequset rather than
 * BaseResponse, so its values sit at the top level instead of under a data object. Its accessors
 * only pass values through.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.okhttp.request.BaseRequset;

public class FeedBackResponse extends BaseRequset {

    private String departments;
    private String isPublic;
    private String medicineSecrecy;
    private String hospital;
    /**
     * An Integer, so it may be null; assigning getReservationPrice() to an int when it is unset
     * throws NullPointerException.
     */
    private Integer reservationPrice;
    private String simpleIntro;
    private String graduateSchool;
    /**
     * Held as a plain String next to the profile fields, with no check on its form.
     */
    private String token;

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getMedicineSecrecy() {
        return medicineSecrecy;
    }

    public void setMedicineSecrecy(String medicineSecrecy) {
        this.medicineSecrecy = medicineSecrecy;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public Integer getReservationPrice() {
        return reservationPrice;
    }

    public void setReservationPrice(Integer reservationPrice) {
        this.reservationPrice = reservationPrice;
    }

    public String getSimpleIntro() {
        return simpleIntro;
    }

    public void setSimpleIntro(String simpleIntro) {
        this.simpleIntro = simpleIntro;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
