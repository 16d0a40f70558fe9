package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted by the medicine picker when the doctor confirms a list: the medicines, the name of the
 * prescription, whether a honey-pill prescription was changed (status), and the time text shown
 * with it.
 */
public class ConsiliaRequestHelper {

    private List<GetAllMedicineResponse.DataBean> medicineList;
    private String prescriptionName;
    private boolean status;
    private String timeShow = "";

    public ConsiliaRequestHelper(List<GetAllMedicineResponse.DataBean> medicineList, String prescriptionName) {
        this.medicineList = medicineList;
        this.prescriptionName = prescriptionName;
    }

    public ConsiliaRequestHelper(List<GetAllMedicineResponse.DataBean> medicineList, String prescriptionName, boolean status, String timeShow) {
        this.medicineList = medicineList;
        this.prescriptionName = prescriptionName;
        this.status = status;
        this.timeShow = timeShow;
    }

    /** Takes a copy of the list, so a subscriber may clear the list it was built from. */
    public void prepare() {
        if (medicineList != null) {
            medicineList = new ArrayList<>(medicineList);
        }
    }

    public List<GetAllMedicineResponse.DataBean> getMedicineList() {
        return medicineList;
    }

    public String getPrescriptionName() {
        return prescriptionName;
    }

    public boolean getStatus() {
        return status;
    }

    public String getTimeShow() {
        return timeShow;
    }
}
