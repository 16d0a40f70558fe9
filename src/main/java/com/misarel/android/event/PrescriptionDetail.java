/*
 * Carries a classical-order prescription with a count and, optionally, a name and code. The
 * two-argument constructor leaves name and code as empty strings. The getFormula getters return
 * the same three fields as getCount, getName and getCode.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

public class PrescriptionDetail {
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private int count;
    /**
     * These empty defaults survive only with the two-argument constructor; the four-argument one
     * stores whatever it is given, null included.
     */
    private String name = "";
    private String code = "";

    public PrescriptionDetail(ClassicalOrderResponse.DataBean.PrescriptionsBean prescription, int count, String name, String code) {
        this.prescription = prescription;
        this.count = count;
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ClassicalOrderResponse.DataBean.PrescriptionsBean getPrescription() {
        return prescription;
    }

    public int getCount() {
        return count;
    }

    /**
     * Example: new PrescriptionDetail(p, 3) gives getFormulaPrice() 3, and getFormulaName() and
     * getFormulaId() both "".
     */
    public PrescriptionDetail(ClassicalOrderResponse.DataBean.PrescriptionsBean prescription, int count) {
        this.prescription = prescription;
        this.count = count;
    }

    /** The names the medicine picker reads the same values by. */
    public int getFormulaPrice() {
        return count;
    }

    public String getFormulaName() {
        return name;
    }

    public String getFormulaId() {
        return code;
    }
}
