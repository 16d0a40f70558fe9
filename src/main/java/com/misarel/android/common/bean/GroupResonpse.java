/*
 * Models a response whose data is a list of DataBean entries. Each entry has an id, name, doctor
 * number, fan count, a string deleted marker and two flags, exist and isSeclet. Values are stored
 * and returned without checks.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class GroupResonpse extends BaseResponse {

  private List<DataBean> data;

  public List<DataBean> getData() {
    return data;
  }

  public void setData(List<DataBean> data) {
    this.data = data;
  }

  public static class DataBean {

    /**
     * deleted is a String, not a boolean, so callers compare text rather than test a flag, and
     * null means it was never set.
     */
    private String deleted;
    private String doctorNo;
    private boolean exist;
    private int fansNum;
    private int id;
    private String name;
    private boolean isSeclet;

    public String getDeleted() {
      return deleted;
    }

    public String getDoctorNo() {
      return doctorNo;
    }

    public int getFansNum() {
      return fansNum;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public boolean isExist() {
      return exist;
    }

    /**
     * isSeclet starts false and changes only through setSeclet.
     */
    public boolean isSeclet() {
      return isSeclet;
    }

    public void setDeleted(String deleted) {
      this.deleted = deleted;
    }

    public void setDoctorNo(String doctorNo) {
      this.doctorNo = doctorNo;
    }

    public void setExist(boolean exist) {
      this.exist = exist;
    }

    public void setFansNum(int fansNum) {
      this.fansNum = fansNum;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setSeclet(boolean seclet) {
      isSeclet = seclet;
    }
  }
}
