package com.misarel.android.view.home;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.util.function.BinaryOperator;

// Reduce step: hands both beans to the activity and keeps the first one.
public final class MedicineDataAggregator implements BinaryOperator {
    private MedicineDataAggregator() {
    }

    /**
     * Always returns first, so a reduce keeps the first bean. Each later bean is only passed to
     * mergeMedicines with it.
     */
    @Override
    public final Object apply(Object first, Object second) {
        AddMedicineActivity.mergeMedicines((GetAllMedicineResponse.DataBean) first, (GetAllMedicineResponse.DataBean) second);
        return first;
    }

    /**
     * The private constructor makes this the only instance; it holds no state, so it can be shared
     * freely.
     */
    public static final MedicineDataAggregator INSTANCE = new MedicineDataAggregator();
}
