package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

public class PrescriptionItem {
    private ClassicalOrderResponse.DataBean.PrescriptionsBean name;
    private String code;
    private int count;
    private String prescription;

    /**
     * getName returns sourceName, held in the field prescription; getPrescription returns the
     * bean, held in the field name.
     */
    public PrescriptionItem(String sourceName, ClassicalOrderResponse.DataBean.PrescriptionsBean name, int count, String sourceCode) {
        this.name = name;
        this.count = count;
        this.prescription = sourceName;
        this.code = sourceCode;
    }

    public String getName() {
        return prescription;
    }

    public int getCount() {
        return count;
    }

    public ClassicalOrderResponse.DataBean.PrescriptionsBean getPrescription() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
