/*
 * Carries a list of medicines with an optional count, name and code. Four constructors fill
 * different subsets of these. Whatever a constructor skips keeps its default: an empty string for
 * name and code, and 0 for count. The getFormula getters return the same fields as getCount,
 * getName and getCode.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.util.List;

public class MedicineListHolder {
    private List<GetAllMedicineResponse.DataBean> items;
    /**
     * These empty defaults mean holders built without a name or code return "" instead of null,
     * unless null is passed in explicitly.
     */
    private String name = "";
    private String code = "";
    private int count;

    public MedicineListHolder(List<GetAllMedicineResponse.DataBean> items, String tag, String name, String code) {
        this.items = items;
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<GetAllMedicineResponse.DataBean> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    /**
     * Leaves name and code at their empty defaults.
     */
    public MedicineListHolder(List<GetAllMedicineResponse.DataBean> items, int count) {
        this.items = items;
        this.count = count;
    }

    public MedicineListHolder(List<GetAllMedicineResponse.DataBean> items, int count, String name, String code) {
        this.items = items;
        this.count = count;
        this.name = name;
        this.code = code;
    }

    /**
     * Sets only the list, so count reads 0 and name and code read empty.
     */
    public MedicineListHolder(List<GetAllMedicineResponse.DataBean> items, String tag) {
        this.items = items;
    }

    /** The names the medicine picker reads the same values by. */
    public List<GetAllMedicineResponse.DataBean> getMedicines() {
        return items;
    }

    /**
     * Returns count, so it is 0 for holders built by the two constructors that take no count.
     */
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
