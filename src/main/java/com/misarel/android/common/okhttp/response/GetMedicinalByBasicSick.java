/*
 * Decodes a reply whose data holds a fangGan list and a medicinals list of lists. Both are built
 * from the prescription entry type ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class GetMedicinalByBasicSick extends BaseResponse implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> fangGan;

        /**
         * A JSON array of arrays: each inner list is a separate group of entries in the same shape
         * as fangGan. Any level may be null if the reply omits it.
         */
        private List<List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicinals;

        public List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> getFangGan() {
            return fangGan;
        }

        public void setFangGan(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> fangGan) {
            this.fangGan = fangGan;
        }

        public List<List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> getMedicinals() {
            return medicinals;
        }

        public void setMedicinals(List<List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicinals) {
            this.medicinals = medicinals;
        }

    }


}
