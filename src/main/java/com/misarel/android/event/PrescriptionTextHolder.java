/*
 * Pairs a classical-order prescription with a name string; the constructor takes the prescription
 * first, then the name. Both are set once and returned as the same references.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

public class PrescriptionTextHolder {
    private String name;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;

    public PrescriptionTextHolder(ClassicalOrderResponse.DataBean.PrescriptionsBean prescription, String name) {
        this.prescription = prescription;
        this.name = name;
    }

    public ClassicalOrderResponse.DataBean.PrescriptionsBean getPrescription() {
        return prescription;
    }

    public String getName() {
        return name;
    }
}
