/*
 * Response for a single special-disease detail: the object extends BaseResponse and carries one
 * DataBean in data through getData and setData, while DataBean exposes its values as public fields
 * that callers read directly.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;

public class SpecialDiseaseDetailResponse extends BaseResponse implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is serialized along with the response, provided sortId holds a serializable value;
     * a data field that was never set is written as null.
     */
    public static class DataBean implements Serializable {

        public Integer id;
        public String kind;
        public String timeShow;
        public Integer departmentId;
        public String departmentName;
        public String shopKind;
        /**
         * zfId, shoppingNum and treatmentNum are int and read 0 when unassigned, whereas id,
         * departmentId and treatmentPer are Integer and read null.
         */
        public int zfId;
        public String name;
        public String diseaseCase;
        public String diagnosis;
        public String treatment;
        public String usage;
        public String bewrite;
        public float price;
        public String spec;
        public String unit;
        public int shoppingNum;
        public Object sortId;
        public String decoctMedicine;
        public String isPublic;
        public String secondKind;
        public String doctorRemark;
        public String dose;
        public String everydayAgent;
        public String templateNo;
        /**
         * These float amounts default to 0.0f and hold binary approximations, so a price of 0.1 is
         * stored as about 0.100000001.
         */
        public float awardPrice;
        public float doctorPrice;
        public String content;
        public String medicine;
        public String images;
        public String detailImages;
        public String diet;
        public String take;
        public String isHot;
        public String makeImage;
        public String doctorNo;
        public String doctorName;
        public String handleType;
        public String handleTypeCN;
        public String handleAreaKind;
        public String handleAreaNo;
        public String handleShopNo;
        public String badEffect;
        public float medicinePrice;
        public String isAddSugar;
        public int treatmentNum;
        public Integer treatmentPer;
        public String isSign;
        public String status;

    }
}
