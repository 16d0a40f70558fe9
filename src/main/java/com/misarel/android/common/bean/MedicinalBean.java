/*
 * Describes one medicinal item that serves both as a Gson-mapped object and as an ObjectBox
 * entity: @Entity makes ObjectBox store its fields, and @SerializedName renames one JSON key. The
 * class only holds values, with getters returning fields unchanged and setters assigning without
 * checks. Quantities and prices mix float, double, int and boxed Integer, so readers must match
 * each getter's exact type, including the null case of the Integer fields.
 */
package com.misarel.android.common.bean;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

/**
 * As an ObjectBox entity, its persisted fields form the stored model, so adding, removing or
 * retyping a field changes that model.
 */
@Entity
public class MedicinalBean {
    /**
     * A public long separate from the private int id; setting one never changes the other.
     */
    public long aLongid;

    private String allAlias;
    private String areaNo;
    private String chmatch;
    private String diet;
    private String handle;
    private String handles;
    private int id;
    private String kind;
    private String reverseIds;
    private String shopNo;
    private String startTime;
    /**
     * Gson maps the JSON key "status" into this field, so the Java name statusX can change freely
     * but the annotation value must keep matching the key.
     */
    @SerializedName("status")
    private String statusX;
    private String updateTime;
    private String usage;
    /**
     * These floats hold decimals in binary floating point, so 0.1 is stored only approximately;
     * widened to double, 0.1f reads 0.10000000149011612, and sums of many such values can drift.
     */
    private float changeRatio;
    private float medicinalNum;//用量
    private float overSign;
    private String chname;//药材名
    private int cnum;
    private String company;//厂家
    /**
     * Boxed Integer, so it is null when absent; unboxing it, as in int c = getCostPrice(), then
     * throws NullPointerException, and salePrice behaves the same way.
     */
    private Integer costPrice;//成本价
    /**
     * Held as a double, so any numeric value can be stored here.
     */
    private double isTransformation;
    private float price;
    private float ratio;//比例
    private String repeat;//重复
    private float overTip;//超出提示的金额
    private Integer salePrice;//售价
    private String spec;//规格
    /**
     * A String while cnum, id and shoppingNum are ints, so a value with leading zeros keeps them.
     */
    private String num;//药材编号
    /**
     * Under Gson's default naming these two match keys spelled exactly is_over_medicine and
     * is_over_sign, so the underscores must stay; both are text and have no link in code to the
     * float overSign.
     */
    private String is_over_medicine;
    private String is_over_sign;
    private int shoppingNum;//采购数量
    private String unit;//单位
    private String name;//名称
    /**
     * Primitive, so it defaults to false; as an entity field it is stored by ObjectBox along with
     * the rest of the record.
     */
    private boolean isSelect;

    public String getAreaNo() {
        return areaNo;
    }

    public String getChmatch() {
        return chmatch;
    }

    public String getDiet() {
        return diet;
    }

    public void setAreaNo(String areaNo) {
        this.areaNo = areaNo;
    }

    public void setChmatch(String chmatch) {
        this.chmatch = chmatch;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAllAlias() {
        return allAlias;
    }

    public void setAllAlias(String allAlias) {
        this.allAlias = allAlias;
    }

    public String getStatusX() {
        return statusX;
    }

    public void setStatusX(String statusX) {
        this.statusX = statusX;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(float changeRatio) {
        this.changeRatio = changeRatio;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getMedicinalNum() {
        return medicinalNum;
    }

    public void setMedicinalNum(float medicinalNum) {
        this.medicinalNum = medicinalNum;
    }

    public float getOverSign() {
        return overSign;
    }

    public void setOverSign(float overSign) {
        this.overSign = overSign;
    }

    public String getChname() {
        return chname;
    }

    public void setChname(String chname) {
        this.chname = chname;
    }

    public int getCnum() {
        return cnum;
    }

    public void setCnum(int cnum) {
        this.cnum = cnum;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Integer getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Integer costPrice) {
        this.costPrice = costPrice;
    }

    public float getOverTip() {
        return overTip;
    }

    public void setOverTip(float overTip) {
        this.overTip = overTip;
    }

    public Integer getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Integer salePrice) {
        this.salePrice = salePrice;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIs_over_medicine() {
        return is_over_medicine;
    }

    public void setIs_over_medicine(String is_over_medicine) {
        this.is_over_medicine = is_over_medicine;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getaLongid() {
        return aLongid;
    }

    public void setaLongid(long aLongid) {
        this.aLongid = aLongid;
    }

    public String getIs_over_sign() {
        return is_over_sign;
    }

    public void setIs_over_sign(String is_over_sign) {
        this.is_over_sign = is_over_sign;
    }

    public int getShoppingNum() {
        return shoppingNum;
    }

    public void setShoppingNum(int shoppingNum) {
        this.shoppingNum = shoppingNum;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public double getIsTransformation() {
        return isTransformation;
    }

    public void setIsTransformation(double isTransformation) {
        this.isTransformation = isTransformation;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHandles() {
        return handles;
    }

    public void setHandles(String handles) {
        this.handles = handles;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getReverseIds() {
        return reverseIds;
    }

    public void setReverseIds(String reverseIds) {
        this.reverseIds = reverseIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

}
