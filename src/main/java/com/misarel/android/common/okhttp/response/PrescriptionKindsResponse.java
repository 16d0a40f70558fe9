package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.MedicinalType;

import java.util.List;

/**
 * Reply of doctorPrescription/kinds: the prescription kinds the doctor may write, by enum name
 * ("liquid", "powder" ...). A name the enum does not know is read as null.
 */
public class PrescriptionKindsResponse extends BaseResponse {

    private List<MedicinalType> data;

    public List<MedicinalType> getData() {
        return data;
    }

    public void setData(List<MedicinalType> data) {
        this.data = data;
    }
}
