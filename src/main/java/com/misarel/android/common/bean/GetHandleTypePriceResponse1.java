/*
 * Models a response whose data holds three int prices (distrib, remote, urgent) with getters and
 * setters and no logic.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class GetHandleTypePriceResponse1 extends BaseResponse {

  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * Static, so it can be built without a response; each price reads 0 until set, the same as a
   * real zero price.
   */
  public static class DataBean {

    private int distribPrice;
    private int remotePrice;
    private int urgentPrice;

    public int getDistribPrice() {
      return distribPrice;
    }

    public int getRemotePrice() {
      return remotePrice;
    }

    public int getUrgentPrice() {
      return urgentPrice;
    }

    public void setDistribPrice(int distribPrice) {
      this.distribPrice = distribPrice;
    }

    public void setRemotePrice(int remotePrice) {
      this.remotePrice = remotePrice;
    }

    public void setUrgentPrice(int urgentPrice) {
      this.urgentPrice = urgentPrice;
    }
  }
}
