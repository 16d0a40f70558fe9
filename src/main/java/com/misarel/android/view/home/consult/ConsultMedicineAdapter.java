package com.misarel.android.view.home.consult;

import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

/**
 * The medicines of one prescription of an online consultation, shown in a grid. Same rows as
 * {@link MedicineListAdapter}: dosageForm is the prescription's handle type name, and "granules"
 * adds the original-herb hint.
 */
public class ConsultMedicineAdapter extends MedicineListAdapter {

    public ConsultMedicineAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines, String dosageForm) {
        super(medicines, dosageForm);
    }
}
