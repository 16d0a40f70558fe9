package com.misarel.android.view.home;

import com.misarel.android.common.bean.MedicineItem;

import java.util.function.Function;

// Map step: hands the item to the activity and returns the same item.
public final class MedicineItemMapper implements Function {
    private MedicineItemMapper() {
    }

    /**
     * Identity map: returns the same item after passing it to mapMedicine. Any argument that is
     * not a MedicineItem throws ClassCastException.
     */
    @Override
    public final Object apply(Object item) {
        AddMedicineActivity.mapMedicine((MedicineItem) item);
        return item;
    }

    public static final MedicineItemMapper INSTANCE = new MedicineItemMapper();
}
