/*
 * Pairs an int money amount with a selected flag, both set by the only constructor and changeable
 * later through the setters.
 */
package com.misarel.android.common.bean;

public class DiagnosicMoneyItem {

    private int money;
    private boolean selected;

    public DiagnosicMoneyItem(int money, boolean selected) {
        this.money = money;
        this.selected = selected;
    }

    public int getMoney() {
        return money;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Only stores this item's flag; it does nothing to the selection of other items.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;


    }
}
