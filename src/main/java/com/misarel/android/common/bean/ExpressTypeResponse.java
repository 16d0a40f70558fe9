/*
 * Models a response that extends BaseResponse with a single Data payload. Data carries two int
 * prices, a prePayFlag string and a list of DataBean entries. Each DataBean describes one express
 * type with its time, type code, label, money and two flags. The types only store and return
 * values and compute nothing.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class ExpressTypeResponse extends BaseResponse {

  private Data data;

  public Data getData() {
    return data;
  }

  public void setData(Data data) {
    this.data = data;
  }


  /**
   * Data is a non-static inner class, so creating one in code needs an existing
   * ExpressTypeResponse, as in response.new Data().
   */
  public class Data {

    private int distribPrice;
    private List<DataBean> expressTypeList;
    private String prePayFlag;
    private int urgentPrice;

    public int getDistribPrice() {
      return distribPrice;
    }

    public List<DataBean> getExpressTypeList() {
      return expressTypeList;
    }

    public String getPrePayFlag() {
      return prePayFlag;
    }

    public int getUrgentPrice() {
      return urgentPrice;
    }

    public void setDistribPrice(int distribPrice) {
      this.distribPrice = distribPrice;
    }

    public void setExpressTypeList(List<DataBean> expressTypeList) {
      this.expressTypeList = expressTypeList;
    }

    public void setPrePayFlag(String prePayFlag) {
      this.prePayFlag = prePayFlag;
    }

    public void setUrgentPrice(int urgentPrice) {
      this.urgentPrice = urgentPrice;
    }


    /**
     * DataBean is an inner class of Data, so building one by hand needs a Data instance, as in
     * data.new DataBean(). Its int money defaults to 0 and its two booleans to false until set.
     */
    public class DataBean {

      private String expressTime;
      private String expressType;
      private String expressTypeCN;
      private int money;
      private boolean sameCity;
      private boolean isSelcet;

      public String getExpressTime() {
        return expressTime;
      }

      public String getExpressType() {
        return expressType;
      }

      public String getExpressTypeCN() {
        return expressTypeCN;
      }

      public int getMoney() {
        return money;
      }

      public boolean isSameCity() {
        return sameCity;
      }

      /**
       * The isSelcet field starts false and changes only through setSelcet.
       */
      public boolean isSelcet() {
        return isSelcet;
      }

      public void setExpressTime(String expressTime) {
        this.expressTime = expressTime;
      }

      public void setExpressType(String expressType) {
        this.expressType = expressType;
      }

      public void setExpressTypeCN(String expressTypeCN) {
        this.expressTypeCN = expressTypeCN;
      }

      public void setMoney(int money) {
        this.money = money;
      }

      public void setSameCity(boolean sameCity) {
        this.sameCity = sameCity;
      }

      public void setSelcet(boolean selcet) {
        isSelcet = selcet;
      }
    }
  }
}
