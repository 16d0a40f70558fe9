/*
 * Holds the parsed body of a response whose payload is a single DataBean of activity counters,
 * beside whatever BaseResponse declares. Callers read the payload through getData, which stays
 * null until setData runs.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class ActivityResponse extends BaseResponse {

    /**
     * Null until set, so callers check it before reading any counter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ActivityResponse, and
     * creating one by hand needs outer.new DataBean(). Every field is read and written only
     * through plain getters and setters with no checks.
     */
    public class DataBean {

        /**
         * The int counters default to 0, so an unset count reads the same as a real zero.
         */
        private int yinPian;
        private int zhuanFang;
        private int targetFlag;
        private int targetNum;
        private int inviteMemberNum;
        private int inviteDoctorNum;
        private int jinCao;
        private int chengYao;
        private int keLi;
        private int fuZhen;
        /**
         * Only text field of the payload; null when unset.
         */
        private String doctorNo;
        private int id;
        private int totalNum;
        private int totalMedicinePrice;
        /**
         * Boxed Integer rather than int, so it can be null and an unset value stays
         * distinguishable from 0, unlike the int fields above.
         */
        private Integer isWin;

        public int getYinPian() {
            return yinPian;
        }

        public void setYinPian(int yinPian) {
            this.yinPian = yinPian;
        }

        public int getZhuanFang() {
            return zhuanFang;
        }

        public void setZhuanFang(int zhuanFang) {
            this.zhuanFang = zhuanFang;
        }

        public int getTargetFlag() {
            return targetFlag;
        }

        public void setTargetFlag(int targetFlag) {
            this.targetFlag = targetFlag;
        }

        public int getTargetNum() {
            return targetNum;
        }

        public void setTargetNum(int targetNum) {
            this.targetNum = targetNum;
        }

        public int getInviteMemberNum() {
            return inviteMemberNum;
        }

        public void setInviteMemberNum(int inviteMemberNum) {
            this.inviteMemberNum = inviteMemberNum;
        }

        public int getInviteDoctorNum() {
            return inviteDoctorNum;
        }

        public void setInviteDoctorNum(int inviteDoctorNum) {
            this.inviteDoctorNum = inviteDoctorNum;
        }

        public int getJinCao() {
            return jinCao;
        }

        public void setJinCao(int jinCao) {
            this.jinCao = jinCao;
        }

        public int getChengYao() {
            return chengYao;
        }

        public void setChengYao(int chengYao) {
            this.chengYao = chengYao;
        }

        public int getKeLi() {
            return keLi;
        }

        public void setKeLi(int keLi) {
            this.keLi = keLi;
        }

        public int getFuZhen() {
            return fuZhen;
        }

        public void setFuZhen(int fuZhen) {
            this.fuZhen = fuZhen;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getTotalMedicinePrice() {
            return totalMedicinePrice;
        }

        public void setTotalMedicinePrice(int totalMedicinePrice) {
            this.totalMedicinePrice = totalMedicinePrice;
        }

        /**
         * Returns the boxed value as is; unboxing it into an int while it is null throws
         * NullPointerException.
         */
        public Integer getIsWin() {
            return isWin;
        }

        public void setIsWin(Integer isWin) {
            this.isWin = isWin;
        }
    }
}
