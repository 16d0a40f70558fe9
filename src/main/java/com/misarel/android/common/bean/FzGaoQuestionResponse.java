/*
 * Models a response carrying one DataBean of question data. It holds free-text fields, string
 * lists, an Integer inquiry id, a member number and a list of DatawholePrescriptions entries. Each
 * entry names a medicine with its id, count and unit. All three classes implement Serializable, so
 * the whole tree can be written with Java serialization.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FzGaoQuestionResponse extends BaseResponse implements Serializable {

  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * DataBean is a non-static inner class, so it keeps a hidden reference to its enclosing
   * response; Java serialization of a DataBean therefore writes that response too.
   */
  public class DataBean implements Serializable {

    private String additional;
    private List<String> basicSick;
    private List<String> comments;
    private String explain_text;
    /**
     * A boxed Integer, so it stays null when unset; unboxing it to int while null throws
     * NullPointerException.
     */
    private Integer inquiryID;
    private String memberNo;
    private String physically;
    private List<DatawholePrescriptions> wholePrescriptions;

    public String getAdditional() {
      return additional;
    }

    public List<String> getBasicSick() {
      return basicSick;
    }

    public List<String> getComments() {
      return comments;
    }

    public String getExplain_text() {
      return explain_text;
    }

    public Integer getInquiryID() {
      return inquiryID;
    }

    /**
     * This accessor pair is named getMenberNo and setMenberNo but reads and writes the memberNo
     * field.
     */
    public String getMenberNo() {
      return memberNo;
    }

    public String getPhysically() {
      return physically;
    }

    public List<DatawholePrescriptions> getWholePrescriptions() {
      return wholePrescriptions;
    }

    public void setAdditional(String additional) {
      this.additional = additional;
    }

    public void setBasicSick(List<String> basicSick) {
      this.basicSick = basicSick;
    }

    public void setComments(List<String> comments) {
      this.comments = comments;
    }

    public void setExplain_text(String explain_text) {
      this.explain_text = explain_text;
    }

    public void setInquiryID(Integer inquiryID) {
      this.inquiryID = inquiryID;
    }

    public void setMenberNo(String menberNo) {
      this.memberNo = menberNo;
    }

    public void setPhysically(String physically) {
      this.physically = physically;
    }

    public void setWholePrescriptions(
        List<DatawholePrescriptions> wholePrescriptions) {
      this.wholePrescriptions = wholePrescriptions;
    }

    /**
     * Lists additional, basicSick, comments, physically, inquiryID and wholePrescriptions;
     * explain_text and memberNo are not included. Prescription entries print with Object's default
     * toString, since DatawholePrescriptions defines none.
     */
    @Override
    public String toString() {
      return "DataBean{" +
          "additional='" + additional + '\'' +
          ", basicSick=" + basicSick +
          ", comments=" + comments +
          ", physically='" + physically + '\'' +
          ", inquiryID=" + inquiryID +
          ", wholePrescriptions=" + wholePrescriptions +
          '}';
    }

    /**
     * Inner to DataBean, so each entry references its enclosing DataBean, which in turn references
     * the response; id and medicineNum default to 0.
     */
    public class DatawholePrescriptions implements Serializable {

      private int id;
      private String medicineName;
      private int medicineNum;
      private String unit;

      public int getId() {
        return id;
      }

      public String getMedicineName() {
        return medicineName;
      }

      public int getMedicineNum() {
        return medicineNum;
      }

      public String getUnit() {
        return unit;
      }

      public void setId(int id) {
        this.id = id;
      }

      public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
      }

      public void setMedicineNum(int medicineNum) {
        this.medicineNum = medicineNum;
      }

      public void setUnit(String unit) {
        this.unit = unit;
      }
    }
  }
}
