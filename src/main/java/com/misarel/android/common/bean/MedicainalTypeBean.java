/*
 * Pairs a MedicinalType value with a selected flag and an optional text label; it is Serializable
 * and holds no logic beyond field access.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.myenum.MedicinalType;

import java.io.Serializable;

public class MedicainalTypeBean implements Serializable {
    private MedicinalType medicinalType;
    private boolean isSelect;
    private String handleTypeCN;

    public String getHandleTypeCN() {
        return handleTypeCN;
    }

    public MedicinalType getMedicinalType() {
        return medicinalType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setHandleTypeCN(String handleTypeCN) {
        this.handleTypeCN = handleTypeCN;
    }

    public void setMedicinalType(MedicinalType medicinalType) {
        this.medicinalType = medicinalType;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves handleTypeCN null, so use the three-argument constructor when a label is needed;
     * there is no no-argument constructor.
     */
    public MedicainalTypeBean(MedicinalType medicinalType, boolean isSelect) {
        this.medicinalType = medicinalType;
        this.isSelect = isSelect;
    }

    public MedicainalTypeBean(MedicinalType medicinalType, String handleTypeCN, boolean isSelect) {
        this.medicinalType = medicinalType;
        this.handleTypeCN = handleTypeCN;
        this.isSelect = isSelect;
    }
}
