/*
 * Models a JSON reply whose top-level object carries a data object, whose rows list holds one
 * RowsBean per row. Gson fills the fields by name and sends the status key into statusX. Any key
 * absent from the JSON leaves its field null, false or zero. Beside the parsed fields, each row
 * keeps boolean flags and a typed handle that callers change through the setters. All three types
 * implement Serializable, so a whole response, including its rows and their medicine lists, can be
 * written with Java serialization.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.myenum.MedicinalHandleType;

import java.io.Serializable;
import java.util.List;

//日常处方
public class CommonPrescriptionResponse extends BaseResponse implements Serializable{

    /**
     * Null until set or parsed. If the JSON has no data key, getData returns null, so callers must
     * check it before reaching rows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{
        /**
         * Holds the parsed JSON array in its original order. It is null when the rows key is
         * missing and an empty list when the array is [].
         */
        private List<RowsBean> rows;

        /**
         * Returns the stored list itself, so adding or removing through it changes this DataBean.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Static nested, so Gson can build it with its no-argument constructor and no enclosing
         * instance. Each field binds to the JSON key of the same name, except statusX.
         */
        public static class RowsBean implements Serializable{

            private String basic;
            /**
             * Primitive numbers keep 0 when their key is missing or null, because Gson leaves a
             * primitive field unassigned on a JSON null. A matchPR of 0.0 can therefore mean
             * absent as well as a real zero.
             */
            private float matchPR;
            private String fangeye;
            private String effect;
            private int menuId;
            /**
             * Fields typed Object take whatever JSON type arrives: a string stays a String, a
             * number becomes a Double (so 25 reads back as 25.0), an object becomes a map and an
             * array becomes a list. Check the runtime type before casting.
             */
            private Object groupId;
            private String name;
            private int jingxue;
            private String kind;
            private Object author;
            private String content;
            private String createTime;
            private Object doctorHead;
            private Object doctorName;
            private String doctorNo;
            private Object memberNo;
            /**
             * priceFactor is a double while matchPR is a float, so the two keep different
             * precision for the same JSON number.
             */
            private double priceFactor;
            private String prescriptionName;
            private String prescriptionNo;
            private String diagnosis;
            private String sizheng;
            private Object diagnosisImg;
            private Object memberAge;
            private String memberName;
            private Object memberHead;
            private Object memberSex;
            private Object orderNo;
            /**
             * Raw string from the JSON. handle and handleTypeCN are separate fields, and nothing
             * in this class derives one from another, so changing one leaves the others as they
             * were.
             */
            private String handleType;
            /**
             * decoctMedicine and decoctMedicineCN are likewise two independent strings with no
             * link kept between them.
             */
            private String decoctMedicine;
            private String decoctMedicineCN;
            private String inoutside;
            private String info;
            private Object totalPrice;
            private String updateTime;
            /**
             * Gson reads and writes the JSON key status into this field. Renaming the Java field
             * keeps that wire name, but removing the annotation would bind a key named statusX
             * instead.
             */
            @SerializedName("status")
            private String statusX;
            /**
             * Stays 0 when the key is missing or null, which cannot be told apart from a real id
             * of 0.
             */
            private int id;
            private Object treatmentNum;
            private Object prescriptionTime;
            private Object treatment;
            /**
             * Filled by Gson only when the JSON carries a handle key; otherwise it stays null
             * until setHandle is called.
             */
            private MedicinalHandleType handle;
            private String handleTypeCN;

            /**
             * False on a new row unless a JSON key named isClick sets it. Gson binds by field
             * name, so the getter isClick and the setter setClick play no part in parsing.
             */
            private boolean isClick;

            /**
             * choosed is a separate flag from isClick; the class never sets one from the other.
             */
            private boolean choosed;

            /**
             * isLink, isOriginal and isSolution are independent booleans, so a row can have any
             * mix of them true; nothing here requires exactly one.
             */
            private boolean isLink;         //判断是是连方还是单方

            private boolean isOriginal;     //判断是代开方还是原件

            private boolean isSolution;     //判断是不是解方

            /**
             * Elements reuse GetAllMedicineResponse.DataBean. Java serialization of the row writes
             * these elements too, so it throws NotSerializableException if their type is not
             * Serializable.
             */
            private List<GetAllMedicineResponse.DataBean> medicineList;

            public Object getAuthor() {
                return author;
            }

            public void setAuthor(Object author) {
                this.author = author;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public Object getDoctorHead() {
                return doctorHead;
            }

            public void setDoctorHead(Object doctorHead) {
                this.doctorHead = doctorHead;
            }

            public Object getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(Object doctorName) {
                this.doctorName = doctorName;
            }

            public String getDoctorNo() {
                return doctorNo;
            }

            public void setDoctorNo(String doctorNo) {
                this.doctorNo = doctorNo;
            }

            public Object getMemberNo() {
                return memberNo;
            }

            public void setMemberNo(Object memberNo) {
                this.memberNo = memberNo;
            }

            /**
             * Returns the factor exactly as parsed, with no rounding or default, so an absent key
             * reads as 0.0.
             */
            public double getPriceFactor() {
                return priceFactor;
            }

            public void setPriceFactor(double priceFactor) {
                this.priceFactor = priceFactor;
            }

            public String getPrescriptionName() {
                return prescriptionName;
            }

            public void setPrescriptionName(String prescriptionName) {
                this.prescriptionName = prescriptionName;
            }

            public String getPrescriptionNo() {
                return prescriptionNo;
            }

            public void setPrescriptionNo(String prescriptionNo) {
                this.prescriptionNo = prescriptionNo;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public String getSizheng() {
                return sizheng;
            }

            public void setSizheng(String sizheng) {
                this.sizheng = sizheng;
            }

            public Object getDiagnosisImg() {
                return diagnosisImg;
            }

            public void setDiagnosisImg(Object diagnosisImg) {
                this.diagnosisImg = diagnosisImg;
            }

            public Object getMemberAge() {
                return memberAge;
            }

            public void setMemberAge(Object memberAge) {
                this.memberAge = memberAge;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public Object getMemberHead() {
                return memberHead;
            }

            public void setMemberHead(Object memberHead) {
                this.memberHead = memberHead;
            }

            public Object getMemberSex() {
                return memberSex;
            }

            public void setMemberSex(Object memberSex) {
                this.memberSex = memberSex;
            }

            public Object getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(Object orderNo) {
                this.orderNo = orderNo;
            }

            public String getHandleType() {
                return handleType;
            }

            public void setHandleType(String handleType) {
                this.handleType = handleType;
            }

            public String getDecoctMedicine() {
                return decoctMedicine;
            }

            public void setDecoctMedicine(String decoctMedicine) {
                this.decoctMedicine = decoctMedicine;
            }

            public Object getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(Object totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Returns the value that arrived under the JSON key status.
             */
            public String getStatusX() {
                return statusX;
            }

            public void setStatusX(String statusX) {
                this.statusX = statusX;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getTreatmentNum() {
                return treatmentNum;
            }

            public void setTreatmentNum(Object treatmentNum) {
                this.treatmentNum = treatmentNum;
            }

            public Object getPrescriptionTime() {
                return prescriptionTime;
            }

            public void setPrescriptionTime(Object prescriptionTime) {
                this.prescriptionTime = prescriptionTime;
            }

            public Object getTreatment() {
                return treatment;
            }

            public void setTreatment(Object treatment) {
                this.treatment = treatment;
            }

            /**
             * Returns null when the key was missing. The list is returned by reference, so edits
             * through it change this row.
             */
            public List<GetAllMedicineResponse.DataBean> getMedicineList() {
                return medicineList;
            }

            public void setMedicineList(List<GetAllMedicineResponse.DataBean> medicineList) {
                this.medicineList = medicineList;
            }

            public MedicinalHandleType getHandle() {
                return handle;
            }

            public void setHandle(MedicinalHandleType handle) {
                this.handle = handle;
            }

            public String getHandleTypeCN() {
                return handleTypeCN;
            }

            public void setHandleTypeCN(String handleTypeCN) {
                this.handleTypeCN = handleTypeCN;
            }

            public String getInoutside() {
                return inoutside;
            }

            public void setInoutside(String inoutside) {
                this.inoutside = inoutside;
            }

            public String getDecoctMedicineCN() {
                return decoctMedicineCN;
            }

            public void setDecoctMedicineCN(String decoctMedicineCN) {
                this.decoctMedicineCN = decoctMedicineCN;
            }

            /*
             * 用于绑定自己期间是否被选中
             */
            public boolean isClick() {
                return isClick;
            }

            public void setClick(boolean click) {
                isClick = click;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }

            public String getFangeye() {
                return fangeye;
            }

            public void setFangeye(String fangeye) {
                this.fangeye = fangeye;
            }

            public String getEffect() {
                return effect;
            }

            public void setEffect(String effect) {
                this.effect = effect;
            }

            public int getMenuId() {
                return menuId;
            }

            public void setMenuId(int menuId) {
                this.menuId = menuId;
            }

            public Object getGroupId() {
                return groupId;
            }

            public void setGroupId(Object groupId) {
                this.groupId = groupId;
            }

            public String getBasic() {
                return basic;
            }

            public void setBasic(String basic) {
                this.basic = basic;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getJingxue() {
                return jingxue;
            }

            public void setJingxue(int jingxue) {
                this.jingxue = jingxue;
            }

            public String getKind() {
                return kind;
            }

            public void setKind(String kind) {
                this.kind = kind;
            }

            /**
             * A float keeps float precision, so a JSON value such as 0.1 reads back as 0.1f rather
             * than the double 0.1.
             */
            public float getMatchPR() {
                return matchPR;
            }

            public void setMatchPR(float matchPR) {
                this.matchPR = matchPR;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public boolean isLink() {
                return isLink;
            }

            public void setLink(boolean link) {
                isLink = link;
            }

            public boolean isOriginal() {
                return isOriginal;
            }

            public void setOriginal(boolean original) {
                isOriginal = original;
            }

            public boolean isSolution() {
                return isSolution;
            }

            public void setSolution(boolean solution) {
                isSolution = solution;
            }
        }
    }
}
