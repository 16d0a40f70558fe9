package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

public class PrescriptionItem {
    private ClassicalOrderResponse.DataBean.PrescriptionsBean name;
    private String code;
    private int count;
    private String prescription;

    /**
     * getCode returns code ("add", "up" or "delete"), held in the field code; getName returns
     * sourceName; getPrescription returns the bean, held in the field name.
     */
    public PrescriptionItem(String code, ClassicalOrderResponse.DataBean.PrescriptionsBean name, int count, String sourceName) {
        this.name = name;
        this.count = count;
        this.prescription = sourceName;
        this.code = code;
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
