/*
 * Serializable value holder for a withdrawal: requested money, availableMoney, a PayType for
 * bankType and an accountNum, each set and read through plain accessors, with toString printing
 * all four.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.myenum.PayType;

import java.io.Serializable;

/**
 * 提现的实体类
 */

public class WithdrawMoneyEntitiy implements Serializable {
    /**
     * Both amounts are plain ints with no check between them, so a money above availableMoney, or
     * a negative one, is stored as given.
     */
    private int money;
    private int availableMoney;
    private PayType bankType;
    private String accountNum;

    public String getAccountNum() {
        return accountNum;
    }

    public int getAvailableMoney() {
        return availableMoney;
    }

    public PayType getBankType() {
        return bankType;
    }

    public int getMoney() {
        return money;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public void setAvailableMoney(int availableMoney) {
        this.availableMoney = availableMoney;
    }

    public void setBankType(PayType bankType) {
        this.bankType = bankType;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Null fields print as the word null, and accountNum is wrapped in single quotes, e.g.
     * money=100, accountNum='123'.
     */
    @Override
    public String toString() {
        return "WithdrawMoneyEntitiy{" +
                "money=" + money +
                ", availableMoney=" + availableMoney +
                ", bankType=" + bankType +
                ", accountNum='" + accountNum + '\'' +
                '}';
    }
}
