/*
 * Singleton raw Function that casts its argument to a medicine DataBean, passes it to
 * AddMedicineActivity.mapMedicine and returns that same bean, so a mapping step keeps the same
 * objects.
 */
package com.misarel.android.view.home;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.util.function.Function;

/**
 * 映射Lambda实现类
 */
public final class DataBeanMapper implements Function {
    public static final DataBeanMapper INSTANCE = new DataBeanMapper();

    @Override
    public final Object apply(Object t) {
        GetAllMedicineResponse.DataBean bean = (GetAllMedicineResponse.DataBean) t;
        AddMedicineActivity.mapMedicine(bean);
        return bean;
    }

    private DataBeanMapper() {
    }
}
