/*
 * Models a response with one DataBean describing a group state. It holds the group's id, name and
 * status, a member type and in-group status, medicine price figures, counts, a target number, tip
 * strings and a gameOver flag. It also holds one SelfData (selfData) and a list of them
 * (memberDataList). SelfData is a static, Serializable type with a doctor number and name, a
 * creation time and three int amounts. The classes store and return values only.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GaoFangResponse extends BaseResponse {

  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * Static, so instances need no enclosing response, and Serializable, so one can be written on
   * its own. The same type fills both selfData and the memberDataList entries.
   */
  public static class SelfData implements Serializable {

    private String createTime;
    private String doctorName;
    private String doctorNo;
    /**
     * The three amounts are ints defaulting to 0, so an unset amount and a zero amount look the
     * same.
     */
    private int eightMoney;
    private int nineMoney;
    private int sevenMoney;

    public String getCreateTime() {
      return createTime;
    }

    public String getDoctorName() {
      return doctorName;
    }

    public String getDoctorNo() {
      return doctorNo;
    }

    public int getEightMoney() {
      return eightMoney;
    }

    public int getNineMoney() {
      return nineMoney;
    }

    public int getSevenMoney() {
      return sevenMoney;
    }

    public void setCreateTime(String createTime) {
      this.createTime = createTime;
    }

    public void setDoctorName(String doctorName) {
      this.doctorName = doctorName;
    }

    public void setDoctorNo(String doctorNo) {
      this.doctorNo = doctorNo;
    }

    public void setEightMoney(int eightMoney) {
      this.eightMoney = eightMoney;
    }

    public void setNineMoney(int nineMoney) {
      this.nineMoney = nineMoney;
    }

    public void setSevenMoney(int sevenMoney) {
      this.sevenMoney = sevenMoney;
    }
  }

  /**
   * DataBean is non-static, so code that creates one directly needs an enclosing response, as in
   * response.new DataBean().
   */
  public class DataBean {

    private String allPrizeShow;
    private int avgMedicinePrice;
    private String content;
    private String createTime;
    private int curMedicinePrice;
    private String doctorNo;
    private boolean gameOver;
    private int groupId;
    private String groupName;
    private String groupStatus;
    private int haveAward;
    private int id;
    /**
     * jinCao and jinCaoSum are separate stored ints; nothing here relates them, so the sum is only
     * whatever value was set.
     */
    private int jinCao;
    private int jinCaoSum;
    private List<SelfData> memberDataList;
    private String memberStatusInGroup;
    private String memberType;
    private int money;
    private int plasterAiMoney;
    private int plasterAiTimes;
    private String prize;
    private SelfData selfData;
    private String status;
    /**
     * targetNum is a boxed Integer and may be null, so unboxing getTargetNum() into an int throws
     * NullPointerException when it is unset.
     */
    private Integer targetNum;
    private List<String> tipList;
    private int totalMedicinePrice;
    private String type;
    private int voucher;

    /**
     * avgMedicinePrice is stored as given, not computed from totalMedicinePrice or the member
     * list.
     */
    public int getAvgMedicinePrice() {
      return avgMedicinePrice;
    }

    public int getCurMedicinePrice() {
      return curMedicinePrice;
    }

    public String getDoctorNo() {
      return doctorNo;
    }

    public int getGroupId() {
      return groupId;
    }

    public String getGroupName() {
      return groupName;
    }

    public String getGroupStatus() {
      return groupStatus;
    }

    public int getId() {
      return id;
    }

    public int getJinCao() {
      return jinCao;
    }

    public int getJinCaoSum() {
      return jinCaoSum;
    }

    /**
     * Returns the stored list itself, or null when unset; changes made through it alter this bean.
     */
    public List<SelfData> getMemberDataList() {
      return memberDataList;
    }

    public String getMemberStatusInGroup() {
      return memberStatusInGroup;
    }

    public String getMemberType() {
      return memberType;
    }

    public int getPlasterAiMoney() {
      return plasterAiMoney;
    }

    public int getPlasterAiTimes() {
      return plasterAiTimes;
    }

    public SelfData getSelfData() {
      return selfData;
    }

    public Integer getTargetNum() {
      return targetNum;
    }

    public List<String> getTipList() {
      return tipList;
    }

    public int getTotalMedicinePrice() {
      return totalMedicinePrice;
    }

    public boolean isGameOver() {
      return gameOver;
    }

    /**
     * Takes an Integer but stores it into an int field, so passing null throws
     * NullPointerException during unboxing; the same holds for setCurMedicinePrice.
     */
    public void setAvgMedicinePrice(Integer avgMedicinePrice) {
      this.avgMedicinePrice = avgMedicinePrice;
    }

    public void setCurMedicinePrice(Integer curMedicinePrice) {
      this.curMedicinePrice = curMedicinePrice;
    }

    public void setDoctorNo(String doctorNo) {
      this.doctorNo = doctorNo;
    }

    public void setGameOver(boolean gameOver) {
      this.gameOver = gameOver;
    }

    public void setGroupId(int groupId) {
      this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
      this.groupName = groupName;
    }

    public void setGroupStatus(String groupStatus) {
      this.groupStatus = groupStatus;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setJinCao(int jinCao) {
      this.jinCao = jinCao;
    }

    public void setJinCaoSum(int jinCaoSum) {
      this.jinCaoSum = jinCaoSum;
    }

    public void setMemberDataList(List<SelfData> memberDataList) {
      this.memberDataList = memberDataList;
    }

    public void setMemberStatusInGroup(String memberStatusInGroup) {
      this.memberStatusInGroup = memberStatusInGroup;
    }

    public void setMemberType(String memberType) {
      this.memberType = memberType;
    }

    public void setPlasterAiMoney(int plasterAiMoney) {
      this.plasterAiMoney = plasterAiMoney;
    }

    public void setPlasterAiTimes(int plasterAiTimes) {
      this.plasterAiTimes = plasterAiTimes;
    }

    public void setSelfData(SelfData selfData) {
      this.selfData = selfData;
    }

    /**
     * Accepts null, which getTargetNum then returns unchanged.
     */
    public void setTargetNum(Integer targetNum) {
      this.targetNum = targetNum;
    }

    public void setTipList(List<String> tipList) {
      this.tipList = tipList;
    }

    public void setTotalMedicinePrice(int totalMedicinePrice) {
      this.totalMedicinePrice = totalMedicinePrice;
    }
  }
}
