/*
 * Holds a named entry with a selection flag and an int kindId, set through either of two
 * constructors and changed later by setters.
 */
package com.misarel.android.common.bean;

public class TabooBean {


    private String name;
    private boolean isSelect;
    private int kindId;

    /**
     * Leaves kindId at 0, so entries built this way cannot be told apart by kind from entries
     * given kind 0.
     */
    public TabooBean(String name,boolean isSelect){
        this.name=name;
        this.isSelect=isSelect;
    }
    public TabooBean(String name,boolean isSelect,int kindId){
        this.name=name;
        this.isSelect=isSelect;
        this.kindId=kindId;
    }

    public int getKindId() {
        return kindId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
