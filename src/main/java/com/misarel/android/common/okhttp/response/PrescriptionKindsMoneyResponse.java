/*
 * Holds a reply that lists handle-type entries with fee, make and compute values, each with an
 * optional list of DococtBean choices. The outer type, DataBean and DococtBean all declare
 * Serializable, so single entries can go through Java serialization. DococtBean is an inner class,
 * not a static one, so each instance stays tied to the DataBean it was created from. Two int
 * fields have paired int and Integer setters and Integer getters.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.MedicinalType;

import java.io.Serializable;
import java.util.List;

public class PrescriptionKindsMoneyResponse extends BaseResponse implements Serializable{

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private MedicinalType handleType;
        private String handleTypeCN;
        private int packFee;
        private String doseItem;
        private int startMake;
        private String roundType;
        /**
         * Plain ints default to 0, so an absent id, fee, sortId or maxMake reads the same as a
         * real 0.
         */
        private int id;
        private int computeUnit;
        private String computeMode;
        private int fee;
        private int sortId;
        private String status;
        private int maxMake;
        /**
         * Null when unset. The accessors pass the same list object in and out without copying it.
         */
        private List<DococtBean> decoctList;

        public List<DococtBean> getDecoctList() {
            return decoctList;
        }

        public void setDecoctList(List<DococtBean> decoctList) {
            this.decoctList = decoctList;
        }

        /**
         * Not static, so each DococtBean holds a hidden reference to its DataBean. It must be
         * created as dataBean.new DococtBean(), and serializing one also writes out that enclosing
         * DataBean with all its fields.
         */
        public class DococtBean implements Serializable {

            private String decoctCN;
            private String decoct;
            /**
             * Starts false and changes only through setSelect.
             */
            private boolean select;

            public String getDecoctCN() {

                return decoctCN;
            }

            public void setDecoctCN(String decoctCN) {
                this.decoctCN = decoctCN;
            }

            public String getDecoct() {
                return decoct;
            }

            public void setDecoct(String decoct) {
                this.decoct = decoct;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
        public MedicinalType getHandleType() {
            return handleType;
        }

        public void setHandleType(MedicinalType handleType) {
            this.handleType = handleType;
        }

        public String getHandleTypeCN() {
            return handleTypeCN;
        }

        public void setHandleTypeCN(String handleTypeCN) {
            this.handleTypeCN = handleTypeCN;
        }

        /**
         * Returns an Integer boxed from the int field, so the result is never null and an unset
         * fee comes back as 0.
         */
        public Integer getPackFee() {
            return packFee;
        }

        public void setPackFee(int packFee) {
            this.packFee = packFee;
        }

        /**
         * Overloads setPackFee(int). A call with 5 picks the int version, and a call with an
         * Integer object picks this one. Passing null here unboxes and throws
         * NullPointerException.
         */
        public void setPackFee(Integer packFee) {
            this.packFee = packFee;
        }

        public String getDoseItem() {
            return doseItem;
        }

        public void setDoseItem(String doseItem) {
            this.doseItem = doseItem;
        }

        /**
         * Boxes the same way as getPackFee: it never returns null, and it returns 0 when unset.
         */
        public Integer getStartMake() {
            return startMake;
        }

        public void setStartMake(int startMake) {
            this.startMake = startMake;
        }

        /**
         * Same overload pair as setPackFee, so a null argument throws NullPointerException when it
         * is unboxed.
         */
        public void setStartMake(Integer startMake) {
            this.startMake = startMake;
        }

        public String getRoundType() {
            return roundType;
        }

        public void setRoundType(String roundType) {
            this.roundType = roundType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getComputeUnit() {
            return computeUnit;
        }

        public void setComputeUnit(int computeUnit) {
            this.computeUnit = computeUnit;
        }

        public String getComputeMode() {
            return computeMode;
        }

        public void setComputeMode(String computeMode) {
            this.computeMode = computeMode;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getMaxMake() {
            return maxMake;
        }

        /**
         * Stores the value as given and never compares it with startMake. For example, startMake
         * 10 with maxMake 3 is kept unchanged.
         */
        public void setMaxMake(int maxMake) {
            this.maxMake = maxMake;
        }
    }
}
