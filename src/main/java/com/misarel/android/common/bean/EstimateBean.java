/*
 * Holds a set of estimate values as plain fields with getters and setters. It does not extend
 * BaseResponse and has no logic, so each value is whatever the last setter stored: null for the
 * unset strings and the array, and 0 for minDay.
 */
package com.misarel.android.common.bean;

public class EstimateBean {

  private String isAddSugar;
  private int minDay;
  private String numDay;
  private String numG;
  private String spec;
  private String sugarHint;
  private String[] tickTextsArr;

  public String getIsAddSugar() {
    return isAddSugar;
  }

  public int getMinDay() {
    return minDay;
  }

  public String getNumDay() {
    return numDay;
  }

  public String getNumG() {
    return numG;
  }

  public String getSpec() {
    return spec;
  }

  public String getSugarHint() {
    return sugarHint;
  }

  /**
   * Returns the stored array itself, not a copy, so changes a caller makes to its elements show up
   * in this bean.
   */
  public String[] getTickTextsArr() {
    return tickTextsArr;
  }

  public void setIsAddSugar(String isAddSugar) {
    this.isAddSugar = isAddSugar;
  }

  public void setMinDay(int minDay) {
    this.minDay = minDay;
  }

  public void setNumDay(String numDay) {
    this.numDay = numDay;
  }

  public void setNumG(String numG) {
    this.numG = numG;
  }

  public void setSpec(String spec) {
    this.spec = spec;
  }

  public void setSugarHint(String sugarHint) {
    this.sugarHint = sugarHint;
  }

  public void setTickTextsArr(String[] tickTextsArr) {
    this.tickTextsArr = tickTextsArr;
  }
}
