/*
 * Holds one medicine line as plain mutable values, with a getter and a setter per field and no
 * logic; unset fields read as 0 or null.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.myenum.MedicinalHandleType;

public class MedicineItem {
    private String unit;
    private int id;
    private String medicineName;
    /**
     * kind：药品的种类
     */
    private String kind;
    /**
     * Quantities and money here are whole ints, whereas MedicinalBean_ declares price, overTip and
     * medicinalNum as float. Copying from a MedicinalBean therefore needs a conversion that drops
     * any fraction.
     */
    private int medicineNum;
    /**
     * overQuatity：超出量
     */
    private int overQuatity;
    private int cnum;
    private int overTip;
    private int price;
    /**
     * handle is an enum value here, while MedicinalBean_ keeps handle as a String.
     */
    private MedicinalHandleType handle;

    public int getCnum() {
        return cnum;
    }

    public MedicinalHandleType getHandle() {
        return handle;
    }

    public int getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public int getMedicineNum() {
        return medicineNum;
    }

    public int getOverQuatity() {
        return overQuatity;
    }

    public int getOverTip() {
        return overTip;
    }

    public int getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setCnum(int cnum) {
        this.cnum = cnum;
    }

    /**
     * The reference is stored as given; null is accepted and getHandle returns it unchanged.
     */
    public void setHandle(MedicinalHandleType handle) {
        this.handle = handle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public void setMedicineNum(int medicineNum) {
        this.medicineNum = medicineNum;
    }

    public void setOverQuatity(int overQuatity) {
        this.overQuatity = overQuatity;
    }

    public void setOverTip(int overTip) {
        this.overTip = overTip;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
