/*
 * Medicine dosage forms, plus one daily-goods entry, each paired with a Chinese label; contains
 * checks whether a raw string names one of the constants.
 */
package com.misarel.android.common.myenum;

public enum MedicinalType {

    unclassified("不分类"),liquid("汤剂"),plaster("膏方"),
    powder("粉剂"),enriched("浓缩汤剂"),honey("蜜丸"),wbolus("水丸"),
    ebolus("浓缩水丸"),capsule("胶囊"),hgoods("日用品"),granules("免煎颗粒"),
    tgranules("共煎颗粒"),teabag("茶包"),hbolus("浓缩蜜丸"),bhoney("大蜜丸"),waifu("外敷包");

    private String chName;

    MedicinalType(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    /**
     * Compares the input to each constant's name() and not to its label, and the match is
     * case-sensitive. For example, "liquid" gives true, while "Liquid", a label or null gives
     * false, so callers can test a value before Enum.valueOf, which would throw.
     */
    public static boolean contains(String typeName) {
        MedicinalType[] types = MedicinalType.values();
        for (MedicinalType type : types) {
            if (type.name().equals(typeName)) {
                return true;
            }
        }
        return false;
    }

}
