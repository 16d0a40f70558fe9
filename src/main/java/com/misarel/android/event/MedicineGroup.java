/*
 * Bundles a title with two lists: prescription entries from a classical order and commonly used
 * medicines. The constructor takes the title first, then the items, then the medicines. The
 * getters return the same list references that were passed in, so a change made through either
 * side is seen by the other.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.AllUsuallyMedicinalResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class MedicineGroup {
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> items;
    private List<AllUsuallyMedicinalResponse.DataBean> medicines;
    private String title;

    public MedicineGroup(String title, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> items, List<AllUsuallyMedicinalResponse.DataBean> medicines) {
        this.medicines = medicines;
        this.items = items;
        this.title = title;
    }

    public List<AllUsuallyMedicinalResponse.DataBean> getMedicines() {
        return medicines;
    }

    public List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
