package com.misarel.android.view.home;

import com.misarel.android.common.bean.MedicineItem;

import java.util.function.BinaryOperator;

// Reduce step: hands both items to the activity and keeps the first one.
public final class MedicineItemMerger implements BinaryOperator {
    private MedicineItemMerger() {
    }

    /**
     * Always returns first, so a reduce keeps the first item. Each later item is only passed to
     * mergeMedicines.
     */
    @Override
    public final Object apply(Object first, Object second) {
        AddMedicineActivity.mergeMedicines((MedicineItem) first, (MedicineItem) second);
        return first;
    }

    /**
     * The private constructor makes this the only instance; it holds no state, so it can be shared
     * freely.
     */
    public static final MedicineItemMerger INSTANCE = new MedicineItemMerger();
}
