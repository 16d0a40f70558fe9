/*
 * Carries one DataResponse of descriptive, doctor, price and sharing details on top of the
 * BaseResponse fields, read and written through getData and setData. DataResponse is an inner
 * class, not a static one, so creating one needs an enclosing ZfPosterResponse instance. Of its
 * fields, only images has accessors in this class.
 */
package com.misarel.android.common.okhttp.response;

public class ZfPosterResponse extends BaseResponse {
    /**
     * Stays null until setData stores a value.
     */
    private DataResponse data;

    public DataResponse getData() {
        return data;
    }

    public void setData(DataResponse data) {
        this.data = data;
    }

    /**
     * Each instance keeps a hidden reference to the ZfPosterResponse it was created from, so code
     * that builds one with new must write outer.new DataResponse().
     */
    public class DataResponse {
        private String areaNo;
        private String badEffect;
        private String bewrite;
        private String cityPrice;
        private String companyPrice;
        private String content;
        private String decoctMedicine;
        /**
         * Primitive ints such as departmentId, everydayAgent, id, price, treatmentNum and
         * treatmentPer read 0 when never set, so a stored 0 looks the same as a missing value.
         */
        private int departmentId;
        private String departmentName;
        private String departments;
        private String detailImages;
        private String diagnosis;
        private String diet;
        private String diseaseCase;
        private String doctorName;
        private String doctorNo;
        private String doctorPrice;
        private String dose;
        private int everydayAgent;
        private String handleAreaKind;
        private String handleAreaNo;
        private String handleType;
        private String handleTypeCN;
        private String headPath;
        private int id;
        private String images;

        /**
         * Returns the stored string unchanged, which may be null.
         */
        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        private String isHot;
        private String isPublic;
        private String isSign;
        private String kind;
        private String makeImage;
        private String makePrice;
        private String medicine;
        private String medicinePrice;
        private String name;
        /**
         * Price is an int while cityPrice, companyPrice, doctorPrice and the other price fields
         * are Strings, so they need parsing before they can be compared with it.
         */
        private int price;
        private String remark;
        private String reprePrice;
        private String saleAreaNo;
        private String shareTitle;
        private String shareUrl;
        private String sortId;
        private String spec;
        private String status;
        private String take;
        private String templateNo;
        private String treatment;
        private int treatmentNum;
        private int treatmentPer;
        private String treatmentPercent;
        private String unit;
        private String usage;
    }
}
