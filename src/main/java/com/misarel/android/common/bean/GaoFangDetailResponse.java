/*
 * Models a response whose data is a list of DataBean records. Each record carries prize, award,
 * voucher and money values, status and type codes with a separate label, and delivery details
 * (receiver, phone, city, address, express company and number). Times are held as strings. The
 * classes hold values only; no field is checked or derived.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class GaoFangDetailResponse extends BaseResponse {

  /**
   * Stays null until setData runs, so iterating getData() needs a null check.
   */
  private List<DataBean> data;

  public List<DataBean> getData() {
    return data;
  }

  public void setData(List<DataBean> data) {
    this.data = data;
  }

  /**
   * DataBean is a non-static inner class, so building one in code needs an enclosing response, as
   * in response.new DataBean().
   */
  public class DataBean {

    private String address;
    private String allPrizeShow;
    private String createTime;
    private String doctorNo;
    private String expressCom;
    private String expressNo;
    /**
     * haveAward is an int, not a boolean, and reads 0 both when set to 0 and when never set, so
     * the two cases cannot be told apart.
     */
    private int haveAward;
    private int id;
    private int lotteryId;
    /**
     * money and voucher are ints, so an unset amount reads as 0, the same as a real zero amount.
     */
    private int money;
    private String msg;
    private String offlineNo;
    private String prize;
    private String receiveCity;
    private String receivePhone;
    private String receiver;
    private String status;
    /**
     * type holds a code and typeCN a separate label; they are set independently and nothing keeps
     * them in step.
     */
    private String type;
    private String typeCN;
    private int voucher;

    public String getAddress() {
      return address;
    }

    public String getAllPrizeShow() {
      return allPrizeShow;
    }

    public String getCreateTime() {
      return createTime;
    }

    public String getDoctorNo() {
      return doctorNo;
    }

    public String getExpressCom() {
      return expressCom;
    }

    /**
     * expressNo is independent of expressCom; either can be null while the other is set.
     */
    public String getExpressNo() {
      return expressNo;
    }

    public int getHaveAward() {
      return haveAward;
    }

    public int getId() {
      return id;
    }

    public int getLotteryId() {
      return lotteryId;
    }

    public int getMoney() {
      return money;
    }

    public String getMsg() {
      return msg;
    }

    public String getOfflineNo() {
      return offlineNo;
    }

    public String getPrize() {
      return prize;
    }

    public String getReceiveCity() {
      return receiveCity;
    }

    public String getReceivePhone() {
      return receivePhone;
    }

    public String getReceiver() {
      return receiver;
    }

    public String getStatus() {
      return status;
    }

    public String getType() {
      return type;
    }

    public String getTypeCN() {
      return typeCN;
    }

    public int getVoucher() {
      return voucher;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    public void setAllPrizeShow(String allPrizeShow) {
      this.allPrizeShow = allPrizeShow;
    }

    public void setCreateTime(String createTime) {
      this.createTime = createTime;
    }

    public void setDoctorNo(String doctorNo) {
      this.doctorNo = doctorNo;
    }

    public void setExpressCom(String expressCom) {
      this.expressCom = expressCom;
    }

    public void setExpressNo(String expressNo) {
      this.expressNo = expressNo;
    }

    public void setHaveAward(int haveAward) {
      this.haveAward = haveAward;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setLotteryId(int lotteryId) {
      this.lotteryId = lotteryId;
    }

    public void setMoney(int money) {
      this.money = money;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }

    public void setOfflineNo(String offlineNo) {
      this.offlineNo = offlineNo;
    }

    public void setPrize(String prize) {
      this.prize = prize;
    }

    public void setReceiveCity(String receiveCity) {
      this.receiveCity = receiveCity;
    }

    public void setReceivePhone(String receivePhone) {
      this.receivePhone = receivePhone;
    }

    public void setReceiver(String receiver) {
      this.receiver = receiver;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public void setType(String type) {
      this.type = type;
    }

    public void setTypeCN(String typeCN) {
      this.typeCN = typeCN;
    }

    public void setVoucher(int voucher) {
      this.voucher = voucher;
    }
  }
}
