/*
 * Models a JSON reply whose data is an array of DataBean entries. Each entry carries a type, id,
 * name, price factor, creation time, an extra string and a list of medicine entries taken from
 * ClassicalOrderResponse. The nested Data class holds one medicine line with quantity, unit, price
 * and a handle value. Both levels are inner classes that implement Serializable.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.MedicinalHandleType;

import java.io.Serializable;
import java.util.List;

public class DataWebRespone extends BaseResponse implements Serializable{

    /**
     * Null when the JSON lacks a data key; otherwise the list keeps the array's order.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declared without static, so each DataBean holds a hidden reference to an enclosing
     * DataWebRespone. When that reference is set, Java serialization of a DataBean writes the
     * enclosing response as well.
     */
    public class DataBean implements Serializable{

        /**
         * Elements are ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean, not the Data
         * class below. Changing the element type changes what Gson builds for each array item.
         */
        private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicineList;
        private String type;
        private int id;
        private String prescriptionName;
        /**
         * Stays 0.0 when the key is absent or null.
         */
        private double priceFactor;
        private String createTime;
        /**
         * extra and type are kept as raw strings; nothing in this class parses them.
         */
        private String extra;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPrescriptionName() {
            return prescriptionName;
        }

        public void setPrescriptionName(String prescriptionName) {
            this.prescriptionName = prescriptionName;
        }

        public double getPriceFactor() {
            return priceFactor;
        }

        public void setPriceFactor(double priceFactor) {
            this.priceFactor = priceFactor;
        }

        public List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> getMedicineList() {
            return medicineList;
        }

        public void setMedicineList(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicineList) {
            this.medicineList = medicineList;
        }



        /**
         * Also an inner class, so an instance has an enclosing DataBean. Each field mirrors the
         * JSON key of the same name.
         */
        public class Data implements Serializable{

            private int id;
            private String usage;
            private String unit;
            /**
             * medicineNum and overTip are floats and price is a double. A quantity such as 2.5 is
             * kept exactly, while a value like 0.1 takes float rounding.
             */
            private float medicineNum;
            /**
             * reverseIds is one string rather than a list, so any splitting into ids is left to
             * the caller.
             */
            private String reverseIds;
            private String overSign;
            private String spec;
            private double price;
            private float overTip;
            private String medicineName;
            /**
             * Null unless the JSON carries a handle key or setHandle is called.
             */
            private MedicinalHandleType handle;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUsage() {
                return usage;
            }

            public void setUsage(String usage) {
                this.usage = usage;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public float getMedicineNum() {
                return medicineNum;
            }

            public void setMedicineNum(float medicineNum) {
                this.medicineNum = medicineNum;
            }

            public String getReverseIds() {
                return reverseIds;
            }

            public void setReverseIds(String reverseIds) {
                this.reverseIds = reverseIds;
            }

            public String getOverSign() {
                return overSign;
            }

            public void setOverSign(String overSign) {
                this.overSign = overSign;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public float getOverTip() {
                return overTip;
            }

            public void setOverTip(float overTip) {
                this.overTip = overTip;
            }

            public String getMedicineName() {
                return medicineName;
            }

            public void setMedicineName(String medicineName) {
                this.medicineName = medicineName;
            }

            public MedicinalHandleType getHandle() {
                return handle;
            }

            public void setHandle(MedicinalHandleType handle) {
                this.handle = handle;
            }

        }
    }


}
