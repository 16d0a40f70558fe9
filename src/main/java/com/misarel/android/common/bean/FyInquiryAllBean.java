/*
 * Models a paged list response. The top-level data field is a DataBean holding paging values
 * (limit, start, total), a message, extra data as a string and a list of Data rows. Each row is
 * one inquiry record with patient, doctor, reservation and timing fields. Every field in both
 * classes is stored as a String, including values such as height, weight, total and price, so
 * callers must parse them and handle null or non-numeric text themselves.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class FyInquiryAllBean extends BaseResponse {

  /**
   * Typed as the inner DataBean, not the static Data class declared first; Data appears only as
   * the element type of DataBean.rows.
   */
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * Data is static, so it can be created without an outer instance, unlike DataBean; every field
   * starts null until its setter runs.
   */
  public static class Data {

    private String ageMonth;
    private String allergic;
    private String answer;
    private String bewrite;
    private String createTime;
    private String doctorNo;
    private String fillTime;
    private String height;
    private String id;
    private String images;
    private String inquiryName;
    private String inquiryType;
    private String isReissue;
    private String lifa;
    private String menberNo;
    private String mobileNo;
    private String name;
    private String pastSick;
    private String recordNo;
    private String relativesId;
    private String reservationNo;
    /**
     * reservationPrice is text, so any arithmetic needs parsing first, and a null or empty value
     * must be handled before parsing.
     */
    private String reservationPrice;
    private String sex;
    private String status;
    private String templateId;
    private String type;
    private String updateTime;
    private String weight;

    public String getAgeMonth() {
      return ageMonth;
    }

    public String getAllergic() {
      return allergic;
    }

    public String getAnswer() {
      return answer;
    }

    public String getBewrite() {
      return bewrite;
    }

    public String getCreateTime() {
      return createTime;
    }

    public String getDoctorNo() {
      return doctorNo;
    }

    public String getFillTime() {
      return fillTime;
    }

    public String getHeight() {
      return height;
    }

    public String getId() {
      return id;
    }

    /**
     * images is one String rather than a list, and this class does no splitting of it.
     */
    public String getImages() {
      return images;
    }

    public String getInquiryName() {
      return inquiryName;
    }

    public String getInquiryType() {
      return inquiryType;
    }

    public String getIsReissue() {
      return isReissue;
    }

    public String getLifa() {
      return lifa;
    }

    public String getMenberNo() {
      return menberNo;
    }

    public String getMobileNo() {
      return mobileNo;
    }

    public String getName() {
      return name;
    }

    public String getPastSick() {
      return pastSick;
    }

    public String getRecordNo() {
      return recordNo;
    }

    public String getRelativesId() {
      return relativesId;
    }

    public String getReservationNo() {
      return reservationNo;
    }

    public String getReservationPrice() {
      return reservationPrice;
    }

    public String getSex() {
      return sex;
    }

    public String getStatus() {
      return status;
    }

    public String getTemplateId() {
      return templateId;
    }

    public String getType() {
      return type;
    }

    public String getUpdateTime() {
      return updateTime;
    }

    public String getWeight() {
      return weight;
    }

    public void setAgeMonth(String ageMonth) {
      this.ageMonth = ageMonth;
    }

    public void setAllergic(String allergic) {
      this.allergic = allergic;
    }

    public void setAnswer(String answer) {
      this.answer = answer;
    }

    public void setBewrite(String bewrite) {
      this.bewrite = bewrite;
    }

    public void setCreateTime(String createTime) {
      this.createTime = createTime;
    }

    public void setDoctorNo(String doctorNo) {
      this.doctorNo = doctorNo;
    }

    public void setFillTime(String fillTime) {
      this.fillTime = fillTime;
    }

    public void setHeight(String height) {
      this.height = height;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setImages(String images) {
      this.images = images;
    }

    public void setInquiryName(String inquiryName) {
      this.inquiryName = inquiryName;
    }

    public void setInquiryType(String inquiryType) {
      this.inquiryType = inquiryType;
    }

    public void setIsReissue(String isReissue) {
      this.isReissue = isReissue;
    }

    public void setLifa(String lifa) {
      this.lifa = lifa;
    }

    public void setMenberNo(String menberNo) {
      this.menberNo = menberNo;
    }

    public void setMobileNo(String mobileNo) {
      this.mobileNo = mobileNo;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setPastSick(String pastSick) {
      this.pastSick = pastSick;
    }

    public void setRecordNo(String recordNo) {
      this.recordNo = recordNo;
    }

    public void setRelativesId(String relativesId) {
      this.relativesId = relativesId;
    }

    public void setReservationNo(String reservationNo) {
      this.reservationNo = reservationNo;
    }

    public void setReservationPrice(String reservationPrice) {
      this.reservationPrice = reservationPrice;
    }

    public void setSex(String sex) {
      this.sex = sex;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public void setTemplateId(String templateId) {
      this.templateId = templateId;
    }

    public void setType(String type) {
      this.type = type;
    }

    public void setUpdateTime(String updateTime) {
      this.updateTime = updateTime;
    }

    public void setWeight(String weight) {
      this.weight = weight;
    }
  }

  /**
   * DataBean is a non-static inner class, so code creating it directly needs an enclosing
   * FyInquiryAllBean, as in bean.new DataBean().
   */
  public class DataBean {

    /**
     * limit, start and total are paging values kept as strings. Comparing or adding them needs
     * Integer.parseInt or similar, which throws NumberFormatException on null or non-numeric text.
     */
    private String limit;
    private String msg;
    private String otherData;
    /**
     * rows may be null when unset, so code iterating it must check for null as well as for an
     * empty list.
     */
    private List<Data> rows;
    private String start;
    private String total;

    public String getLimit() {
      return limit;
    }

    public String getMsg() {
      return msg;
    }

    public String getOtherData() {
      return otherData;
    }

    /**
     * Returns the stored list itself, so adding or removing rows through it changes this bean.
     */
    public List<Data> getRows() {
      return rows;
    }

    public String getStart() {
      return start;
    }

    public String getTotal() {
      return total;
    }

    public void setLimit(String limit) {
      this.limit = limit;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }

    public void setOtherData(String otherData) {
      this.otherData = otherData;
    }

    /**
     * Stores the given list by reference, so later changes to that list are seen through getRows.
     */
    public void setRows(List<Data> rows) {
      this.rows = rows;
    }

    public void setStart(String start) {
      this.start = start;
    }

    public void setTotal(String total) {
      this.total = total;
    }

  }
}
