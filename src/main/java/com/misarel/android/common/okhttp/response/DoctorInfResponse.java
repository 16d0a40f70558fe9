/*
 * Holds one doctor's profile as read from JSON: the outer type wraps a single DataBean next to the
 * BaseResponse fields, and the DataBean is a flat set of strings, ints, two nullable boxed numbers
 * and two enums. Gson fills the fields by field name, with one annotation renaming status, so the
 * accessors play no part in parsing. Several percent fields are primitive ints but expose Integer
 * getters and overloaded int and Integer setters, which brings autoboxing rules into play for
 * callers.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.Sex;

public class DoctorInfResponse extends BaseResponse {

    /**
     * Null when the response has no data object, so getData() callers must check for null before
     * reading any profile value.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The accessors do not follow the field order, and a missing key leaves an int at 0, a String
     * at null and an enum at null.
     */
    public static class DataBean {

        private int shopNo;
        private int age;
        private String signature;
        private String address;
        private String simpleIntro;
        /**
         * Each of prescriptionPercent, directPercent, thirdPercent, goodsPercent and
         * granulesPercent has a matching default* field. All of them are plain ints, and nothing
         * here ties a value to its default or bounds either one to 0..100.
         */
        private int prescriptionPercent;
        private int defaultDirectPercent;
        /**
         * Flag-like values such as this one, isPublic, showUpgrade, returnFlag and
         * isUpgradeReflect are kept as Strings rather than booleans, so callers must compare the
         * text with equals and allow for null.
         */
        private String flags;
        private String phone;
        private String imgDomainName;
        private int appointedNum;
        private String frontWorkPermit;
        private String currenWorkNo;
        private String orgType;
        private String headPath;
        private String cycleTimes;
        private int defaultPrescriptionPercent;
        private String reverceWorkPermit;
        private String returnFlag;
        private String isUpgradeReflect;
        private String areaNo;
        private String shareURLForMem;
        private int defaultThirdPercent;
        private String showUpgrade;
        private int lookAppointNum;
        private String name;
        private String inviteCode;
        private int reservationPrice;
        private int fansNum;
        private String hospital;
        private int goodsPercent;
        private int directPercent;
        private String city;
        private String isPublic;
        private int defaultGranulesPercent;
        private String orgName;
        private String doctorNo;
        private String medicineSecrecy;
        /**
         * Boxed, so a missing key leaves it null rather than 0.0. Unboxing getTaxRate() into a
         * float in that case throws NullPointerException.
         */
        private Float taxRate;
        /**
         * Gson maps the JSON text onto a Sex constant, and the field stays null when the key is
         * absent, so switch statements on it need a null guard first.
         */
        private Sex sex;
        private String remark;
        private String role;
        private int thirdPercent;
        private String workOrgsNo;
        private String departments;
        /**
         * An Integer rather than an int, so an absent value stays null and can be told apart from
         * 0. Compare it with equals or unbox it only after a null check.
         */
        private Integer scheduleFlag;
        /**
         * The JSON key status is read into this DoctorStatus field through the annotation, and the
         * Java side uses the name statusX throughout.
         */
        @SerializedName("status")
        private DoctorStatus statusX;
        private int granulesPercent;
        private String graduateSchool;
        private int defaultGoodsPercent;
        private String shareURL;

        public String getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public int getLookAppointNum() {
            return lookAppointNum;
        }

        public void setLookAppointNum(int lookAppointNum) {
            this.lookAppointNum = lookAppointNum;
        }

        public int getShopNo() {
            return shopNo;
        }

        public void setShopNo(int shopNo) {
            this.shopNo = shopNo;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSimpleIntro() {
            return simpleIntro;
        }

        public void setSimpleIntro(String simpleIntro) {
            this.simpleIntro = simpleIntro;
        }

        public int getPrescriptionPercent() {
            return prescriptionPercent;
        }

        public void setPrescriptionPercent(int prescriptionPercent) {
            this.prescriptionPercent = prescriptionPercent;
        }

        public int getDefaultDirectPercent() {
            return defaultDirectPercent;
        }

        public void setDefaultDirectPercent(int defaultDirectPercent) {
            this.defaultDirectPercent = defaultDirectPercent;
        }

        public String getFlags() {
            return flags;
        }

        public void setFlags(String flags) {
            this.flags = flags;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getImgDomainName() {
            return imgDomainName;
        }

        public void setImgDomainName(String imgDomainName) {
            this.imgDomainName = imgDomainName;
        }

        public int getAppointedNum() {
            return appointedNum;
        }

        public void setAppointedNum(int appointedNum) {
            this.appointedNum = appointedNum;
        }


        public String getFrontWorkPermit() {
            return frontWorkPermit;
        }

        public void setFrontWorkPermit(String frontWorkPermit) {
            this.frontWorkPermit = frontWorkPermit;
        }

        public String getCurrenWorkNo() {
            return currenWorkNo;
        }

        public void setCurrenWorkNo(String currenWorkNo) {
            this.currenWorkNo = currenWorkNo;
        }


        public String getOrgType() {
            return orgType;
        }

        public void setOrgType(String orgType) {
            this.orgType = orgType;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getCycleTimes() {
            return cycleTimes;
        }

        public void setCycleTimes(String cycleTimes) {
            this.cycleTimes = cycleTimes;
        }

        /**
         * One of two overloads; the Integer version further down writes the same field. An int
         * argument picks this one, and a boxed Integer or a null picks the other.
         */
        public void setDefaultPrescriptionPercent(int defaultPrescriptionPercent) {
            this.defaultPrescriptionPercent = defaultPrescriptionPercent;
        }

        public String getReverceWorkPermit() {
            return reverceWorkPermit;
        }

        public void setReverceWorkPermit(String reverceWorkPermit) {
            this.reverceWorkPermit = reverceWorkPermit;
        }

        public String getReturnFlag() {
            return returnFlag;
        }

        public void setReturnFlag(String returnFlag) {
            this.returnFlag = returnFlag;
        }

        public String getIsUpgradeReflect() {
            return isUpgradeReflect;
        }

        public void setIsUpgradeReflect(String isUpgradeReflect) {
            this.isUpgradeReflect = isUpgradeReflect;
        }


        public String getShareURL() {
            return shareURL;
        }

        public void setShareURL(String shareURL) {
            this.shareURL = shareURL;
        }

        public String getShareURLForMem() {
            return shareURLForMem;
        }

        public void setShareURLForMem(String shareURLForMem) {
            this.shareURLForMem = shareURLForMem;
        }

        /**
         * Paired with the Integer overload below, and both write the same primitive field. A
         * literal such as 30 binds here with no boxing.
         */
        public void setDefaultThirdPercent(int defaultThirdPercent) {
            this.defaultThirdPercent = defaultThirdPercent;
        }

        public String getShowUpgrade() {
            return showUpgrade;
        }

        public void setShowUpgrade(String showUpgrade) {
            this.showUpgrade = showUpgrade;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public int getReservationPrice() {
            return reservationPrice;
        }

        public void setReservationPrice(int reservationPrice) {
            this.reservationPrice = reservationPrice;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        /**
         * The int overload of setGoodsPercent. Its value is read back through the Integer getter,
         * boxed from this primitive.
         */
        public void setGoodsPercent(int goodsPercent) {
            this.goodsPercent = goodsPercent;
        }

        public int getDirectPercent() {
            return directPercent;
        }

        public void setDirectPercent(int directPercent) {
            this.directPercent = directPercent;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        /**
         * The int overload. setDefaultGranulesPercent(null) cannot bind here, so it resolves to
         * the Integer version.
         */
        public void setDefaultGranulesPercent(int defaultGranulesPercent) {
            this.defaultGranulesPercent = defaultGranulesPercent;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }


        public String getMedicineSecrecy() {
            return medicineSecrecy;
        }

        public void setMedicineSecrecy(String medicineSecrecy) {
            this.medicineSecrecy = medicineSecrecy;
        }

        /**
         * May return null; a caller writing float rate = getTaxRate() must guard it first.
         */
        public Float getTaxRate() {
            return taxRate;
        }

        public void setTaxRate(Float taxRate) {
            this.taxRate = taxRate;
        }

        /**
         * Null both when the key is missing and when it is null in the JSON; check before calling
         * name() or ordinal().
         */
        public Sex getSex() {
            return sex;
        }

        public void setSex(Sex sex) {
            this.sex = sex;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        /**
         * The int overload of setThirdPercent; the Integer overload stores into the same int
         * field.
         */
        public void setThirdPercent(int thirdPercent) {
            this.thirdPercent = thirdPercent;
        }


        public String getWorkOrgsNo() {
            return workOrgsNo;
        }

        public void setWorkOrgsNo(String workOrgsNo) {
            this.workOrgsNo = workOrgsNo;
        }

        public String getDepartments() {
            return departments;
        }

        public void setDepartments(String departments) {
            this.departments = departments;
        }


        public Integer getScheduleFlag() {
            return scheduleFlag;
        }

        public void setScheduleFlag(Integer scheduleFlag) {
            this.scheduleFlag = scheduleFlag;
        }

        /**
         * Getter for the JSON status value. Null when the response carried no status.
         */
        public DoctorStatus getStatusX() {
            return statusX;
        }

        public void setStatusX(DoctorStatus statusX) {
            this.statusX = statusX;
        }

        /**
         * The int overload of setGranulesPercent; the Integer overload further down unboxes into
         * the same field.
         */
        public void setGranulesPercent(int granulesPercent) {
            this.granulesPercent = granulesPercent;
        }

        public String getGraduateSchool() {
            return graduateSchool;
        }

        public void setGraduateSchool(String graduateSchool) {
            this.graduateSchool = graduateSchool;
        }

        /**
         * Autoboxes the int field, so the result is never null and is 0 when the key was missing.
         * A null check on it never takes the null branch.
         */
        public Integer getDefaultGoodsPercent() {
            return defaultGoodsPercent;
        }

        public void setDefaultGoodsPercent(int defaultGoodsPercent) {
            this.defaultGoodsPercent = defaultGoodsPercent;
        }

        /**
         * Unboxes into the int field, so passing null, or an Integer variable holding null, throws
         * NullPointerException at assignment.
         */
        public void setDefaultGoodsPercent(Integer defaultGoodsPercent) {
            this.defaultGoodsPercent = defaultGoodsPercent;
        }

        /**
         * Returns a boxed copy of the primitive. Comparing two such getters with == compares
         * references: 50 == 50 holds through the Integer cache for -128..127, but 200 == 200 may
         * be false, so use equals or intValue().
         */
        public Integer getDefaultGranulesPercent() {
            return defaultGranulesPercent;
        }

        /**
         * Unboxes its argument, so setDefaultGranulesPercent(null) resolves to this overload and
         * throws NullPointerException.
         */
        public void setDefaultGranulesPercent(Integer defaultGranulesPercent) {
            this.defaultGranulesPercent = defaultGranulesPercent;
        }

        /**
         * Never null, because the backing field is an int; an absent key reads as 0, the same as
         * an explicit 0.
         */
        public Integer getDefaultThirdPercent() {
            return defaultThirdPercent;
        }

        public void setDefaultThirdPercent(Integer defaultThirdPercent) {
            this.defaultThirdPercent = defaultThirdPercent;
        }

        public Integer getDefaultPrescriptionPercent() {
            return defaultPrescriptionPercent;
        }

        /**
         * A null argument resolves here and fails on unboxing. Pass a plain int to reach the other
         * overload.
         */
        public void setDefaultPrescriptionPercent(Integer defaultPrescriptionPercent) {
            this.defaultPrescriptionPercent = defaultPrescriptionPercent;
        }

        /**
         * Autoboxed from the int field, so goodsPercent and defaultGoodsPercent both come back as
         * Integer objects that should be compared with equals.
         */
        public Integer getGoodsPercent() {
            return goodsPercent;
        }

        public void setGoodsPercent(Integer goodsPercent) {
            this.goodsPercent = goodsPercent;
        }

        public Integer getThirdPercent() {
            return thirdPercent;
        }

        /**
         * Unboxes into the int field, so null input throws NullPointerException and a non-null
         * value is stored as a primitive.
         */
        public void setThirdPercent(Integer thirdPercent) {
            this.thirdPercent = thirdPercent;
        }

        /**
         * Boxed view of the int field; it is 0, never null, when the JSON had no granulesPercent.
         */
        public Integer getGranulesPercent() {
            return granulesPercent;
        }

        public void setGranulesPercent(Integer granulesPercent) {
            this.granulesPercent = granulesPercent;
        }
    }
}
