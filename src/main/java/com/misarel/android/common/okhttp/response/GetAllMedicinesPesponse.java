/*
 * Decodes a reply whose data is a JSON array of the area, shop, version and list objects that
 * GetAllMedicineSecResponse holds one at a time.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class GetAllMedicinesPesponse extends BaseResponse {
    private List<GetAllMedicineSecResponse.DataBean> data;

    public List<GetAllMedicineSecResponse.DataBean> getData() {
        return data;
    }

    public void setData(List<GetAllMedicineSecResponse.DataBean> data) {
        this.data = data;
    }
}
