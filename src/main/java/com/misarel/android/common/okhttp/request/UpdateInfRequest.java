/*
 * Holds optional profile and default-percentage values for one update call as a mutable bean that
 * extends BaseRequset. Every field is a String or a boxed Integer reached through a plain getter
 * and setter, so each one can be left null to show it was never set. No value is validated or
 * derived here.
 */
package com.misarel.android.common.okhttp.request;

/**
 * Unlike the other request classes beside it, this one does not implement Serializable itself, so
 * it is serializable only if BaseRequset is.
 */
public class UpdateInfRequest extends BaseRequset {

    private String departments;
    private String graduateSchool;
    private String hospital;
    /**
     * The field is an Integer rather than an int, so its default is null instead of 0. Assigning
     * getReservationPrice() to an int auto-unboxes the value and throws NullPointerException when
     * the field was never set.
     */
    private Integer reservationPrice;
    private String medicineSecrecy;
    private String simpleIntro;
    private String isPublic;
    /**
     * The five default percentages are independent. Nothing here checks a range such as 0 to 100
     * or any relation between them, so 150 or -5 is stored unchanged.
     */
    private Integer defaultPrescriptionPercent;
    private Integer defaultDirectPercent;
    private Integer defaultThirdPercent;
    private Integer defaultGoodsPercent;
    private Integer defaultGranulesPercent;
    private String token;

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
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

    /**
     * Passing null here clears a previously set price back to the unset state.
     */
    public void setReservationPrice(Integer reservationPrice) {
        this.reservationPrice = reservationPrice;
    }

    public String getMedicineSecrecy() {
        return medicineSecrecy;
    }

    public void setMedicineSecrecy(String medicineSecrecy) {
        this.medicineSecrecy = medicineSecrecy;
    }

    public String getSimpleIntro() {
        return simpleIntro;
    }

    public void setSimpleIntro(String simpleIntro) {
        this.simpleIntro = simpleIntro;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public Integer getDefaultPrescriptionPercent() {
        return defaultPrescriptionPercent;
    }

    public void setDefaultPrescriptionPercent(Integer defaultPrescriptionPercent) {
        this.defaultPrescriptionPercent = defaultPrescriptionPercent;
    }

    public Integer getDefaultDirectPercent() {
        return defaultDirectPercent;
    }

    public void setDefaultDirectPercent(Integer defaultDirectPercent) {
        this.defaultDirectPercent = defaultDirectPercent;
    }

    public Integer getDefaultThirdPercent() {
        return defaultThirdPercent;
    }

    public void setDefaultThirdPercent(Integer defaultThirdPercent) {
        this.defaultThirdPercent = defaultThirdPercent;
    }

    public Integer getDefaultGoodsPercent() {
        return defaultGoodsPercent;
    }

    public void setDefaultGoodsPercent(Integer defaultGoodsPercent) {
        this.defaultGoodsPercent = defaultGoodsPercent;
    }

    public Integer getDefaultGranulesPercent() {
        return defaultGranulesPercent;
    }

    public void setDefaultGranulesPercent(Integer defaultGranulesPercent) {
        this.defaultGranulesPercent = defaultGranulesPercent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
