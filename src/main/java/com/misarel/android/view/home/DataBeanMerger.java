/*
 * Singleton raw BinaryOperator that casts both arguments to medicine DataBeans, passes them to
 * AddMedicineActivity.mergeMedicines and always returns the first, so a merge keeps the earlier
 * bean object.
 */
package com.misarel.android.view.home;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.util.function.BinaryOperator;

/**
 * 合并两个DataBean的Lambda实现类
 */
public final class DataBeanMerger implements BinaryOperator {
    public static final DataBeanMerger INSTANCE = new DataBeanMerger();

    @Override
    public final Object apply(Object t, Object u) {
        GetAllMedicineResponse.DataBean bean = (GetAllMedicineResponse.DataBean) t;
        AddMedicineActivity.mergeMedicines(bean, (GetAllMedicineResponse.DataBean) u);
        return bean;
    }

    private DataBeanMerger() {
    }
}
