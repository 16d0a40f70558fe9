/*
 * Holds the amounts and delivery details of one payment as plain fields behind getter and setter
 * pairs, with no logic beyond storing and returning values. Implementing Serializable lets a whole
 * instance go through Java serialization, so every field type here must stay serializable; all of
 * them are primitives or String. Nothing in the class derives one amount from another: sumMoney,
 * totalPrice, prePriceDiscount and the separate fee fields each keep only what was last set, so
 * whoever fills the object keeps them consistent. Fields never set keep Java defaults: 0 for
 * numbers, false for doctorPay and null for every String.
 */
package com.misarel.android.common.bean;

import java.io.Serializable;

public class PayInfEntity implements Serializable {
    /**
     * address -- 收货地址
     beforeDiscountMoney -- 原价
     boidMoney -- 煎法
     channelType -- 渠道分类
     cityCode -- 城市code
     cityName -- 城市名字
     decoctMedicine -- 配方颗粒
     deliveryMoney -- 配送费
     dignosisMoney -- 问诊费
     discount -- 折扣
     isUrgent -- 是否加急
     is_delivery -- 配送方式
     medicineMoney -- 药品费用
     orderNo -- 订单号
     phone -- 电话
     pointNo -- 药店code
     prePriceDiscount -- 优惠后价格
     prescriptionNo -- 处方code
     shopNo -- 药店code
     sumMoney -- 总价格
     totalPrice -- 支付价格
     urgentMoney -- 加急费用
     username -- 收件人
     doctorPay -- 是否是处方升级
     voucherContetn -- 优惠卡名
     voucheMoney -- 优惠卡减免金额
     */

    private float sumMoney;
    /**
     * Whole-number amount, so a value such as 12.5 cannot be held here, unlike sumMoney, which is
     * a float.
     */
    private int totalPrice;
    /**
     * Boolean flag read through isDoctorPay rather than a get-prefixed accessor; it stays false
     * until set.
     */
    private boolean doctorPay;

    private int deliveryMoney;
    private int beforeDiscountMoney;
    private String address;
    private String prescriptionNo;
    private String pointNo;
    private String username;
    /**
     * The delivery choice here and isUrgent below are Strings, not booleans, so their values are
     * whatever text the sender used; the class checks none of them.
     */
    private String is_delivery;
    private int medicineMoney;
    private String channelType;
    private String orderNo;
    private int prePriceDiscount;
    private String cityName;
    private int urgentMoney;
    private String cityCode;
    private String isUrgent;
    private int dignosisMoney;
    private String shopNo;
    private int discount;
    private String phone;
    private int boidMoney;
    private String decoctMedicine;
    private String voucherContetn;
    /**
     * Voucher amount kept as text, unlike the int fee fields; using it in arithmetic needs parsing
     * first, and parsing null or non-numeric text throws an exception.
     */
    private String voucheMoney;

    /**
     * Accessor names keep the field spelling exactly as it stands, so renaming a field also means
     * renaming its getter and setter to keep the pair matched.
     */
    public String getVoucherContetn() {
        return voucherContetn;
    }

    public void setVoucherContetn(String voucherContetn) {
        this.voucherContetn = voucherContetn;
    }

    public String getVoucheMoney() {
        return voucheMoney;
    }

    public void setVoucheMoney(String voucheMoney) {
        this.voucheMoney = voucheMoney;
    }

    public boolean isDoctorPay() {
        return doctorPay;
    }

    public void setDoctorPay(boolean doctorPay) {
        this.doctorPay = doctorPay;
    }

    public int getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(int deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    public int getBeforeDiscountMoney() {
        return beforeDiscountMoney;
    }

    public void setBeforeDiscountMoney(int beforeDiscountMoney) {
        this.beforeDiscountMoney = beforeDiscountMoney;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public String getPointNo() {
        return pointNo;
    }

    public void setPointNo(String pointNo) {
        this.pointNo = pointNo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The accessor names mirror the field name including its underscore, giving getIs_delivery and
     * setIs_delivery.
     */
    public String getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public int getMedicineMoney() {
        return medicineMoney;
    }

    public void setMedicineMoney(int medicineMoney) {
        this.medicineMoney = medicineMoney;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPrePriceDiscount() {
        return prePriceDiscount;
    }

    public void setPrePriceDiscount(int prePriceDiscount) {
        this.prePriceDiscount = prePriceDiscount;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getUrgentMoney() {
        return urgentMoney;
    }

    public void setUrgentMoney(int urgentMoney) {
        this.urgentMoney = urgentMoney;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(String isUrgent) {
        this.isUrgent = isUrgent;
    }

    public int getDignosisMoney() {
        return dignosisMoney;
    }

    public void setDignosisMoney(int dignosisMoney) {
        this.dignosisMoney = dignosisMoney;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getBoidMoney() {
        return boidMoney;
    }

    public void setBoidMoney(int boidMoney) {
        this.boidMoney = boidMoney;
    }

    public String getDecoctMedicine() {
        return decoctMedicine;
    }

    public void setDecoctMedicine(String decoctMedicine) {
        this.decoctMedicine = decoctMedicine;
    }

    /**
     * sumMoney is the only float amount; setting it leaves totalPrice and every fee untouched, and
     * reading it back can show float rounding, since a value such as 0.1f is stored as the nearest
     * binary float.
     */
    public float getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(float sumMoney) {
        this.sumMoney = sumMoney;
    }
}
