/*
 * Pairs a supplier list with a separate count supplied by the caller. The count is not derived
 * from the list, so the two values can differ.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.SupplierResponse;

import java.util.List;

public class SupplierListHolder {
    private List<SupplierResponse.DataBean> suppliers;
    private int count;

    public SupplierListHolder(List<SupplierResponse.DataBean> suppliers, int count) {
        this.suppliers = suppliers;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public List<SupplierResponse.DataBean> getSuppliers() {
        return suppliers;
    }
}
