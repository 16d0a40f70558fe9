/*
 * Reduction step for two medicine records: a stateless singleton that hands both to
 * AddMedicineActivity.combineMedicine and returns the first record object as the result.
 */
package com.misarel.android.view.home;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.util.function.BinaryOperator;

/**
 * 合并两条药材数据，保留第一条
 */
public final class MedicineMergerTwo implements BinaryOperator {
    public static final MedicineMergerTwo INSTANCE = new MedicineMergerTwo();

    private MedicineMergerTwo() {

    }

    @Override
    public final Object apply(Object t, Object u) {
        // Arguments that are not DataBean objects fail here with ClassCastException.
        GetAllMedicineResponse.DataBean bean = (GetAllMedicineResponse.DataBean) t;
        AddMedicineActivity.combineMedicine(bean, (GetAllMedicineResponse.DataBean) u);
        return bean;
    }
}
