/*
 * Carries a server reply whose data part is a list of tip records. Each DataBean holds five text
 * fields behind plain accessors, with no parsing, defaults or checks, so whatever the deserializer
 * stores comes back unchanged.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class AutographResponse extends BaseResponse implements Serializable {
    /**
     * Stays null until setData is called. Serializing the outer object succeeds only if the List
     * implementation assigned here is itself serializable.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Implements Cloneable without overriding clone, so Object.clone makes a shallow field copy.
     * All five fields are immutable Strings, so setters called on a copy do not affect the
     * original.
     */
    public static class DataBean implements Serializable,Cloneable {
        /**
         * isShowType : Y
         * overMedicineTip : 你的门诊
         * overQuantityTip : 你的药味超量
         * tipContent : 干预⼩提示
         * tit : 辨证分析问题
         */

        private String isShowType;
        private String overMedicineTip;
        private String overQuantityTip;
        private String tipContent;
        private String tit;

        public String getIsShowType() {
            return isShowType;
        }

        public String getOverMedicineTip() {
            return overMedicineTip;
        }

        public String getOverQuantityTip() {
            return overQuantityTip;
        }

        public String getTipContent() {
            return tipContent;
        }

        public String getTit() {
            return tit;
        }

        public void setIsShowType(String isShowType) {
            this.isShowType = isShowType;
        }

        public void setOverMedicineTip(String overMedicineTip) {
            this.overMedicineTip = overMedicineTip;
        }

        public void setOverQuantityTip(String overQuantityTip) {
            this.overQuantityTip = overQuantityTip;
        }

        public void setTipContent(String tipContent) {
            this.tipContent = tipContent;
        }

        public void setTit(String tit) {
            this.tit = tit;
        }
    }
}
