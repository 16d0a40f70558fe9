/*
 * Combines two medicine data beans as a singleton BinaryOperator. It hands both beans to
 * AddMedicineActivity.mergeMedicineBean and returns the first bean itself, so whatever that call
 * does to it is the combined result.
 */
package com.misarel.android.view.home;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.util.function.BinaryOperator;

public final class MedicineBeanMerger implements BinaryOperator {
    public static final MedicineBeanMerger INSTANCE = new MedicineBeanMerger();

    private MedicineBeanMerger() {
    }

    @Override
    public final Object apply(Object o, Object o2) {
        GetAllMedicineResponse.DataBean bean = (GetAllMedicineResponse.DataBean) o;
        AddMedicineActivity.mergeMedicineBean(bean, (GetAllMedicineResponse.DataBean) o2);
        return bean;
    }
}
