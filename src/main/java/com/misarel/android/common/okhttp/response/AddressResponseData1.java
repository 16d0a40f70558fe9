/*
 * Holds a district's street list, with the same five fields at both levels as the other area
 * classes. A street is the last level: its DistrictsBean has no child list, and the same nested
 * type is what AddressResponseData's district entries store as their streets.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * A district of area/<adcode>.json with its streets. p is the pinyin initial the list is grouped
 * by; aBoolean marks the first entry of a group, select the chosen entry.
 */
public class AddressResponseData1 {

    private String name;
    private String p;
    private String adcode;
    private boolean select;
    private boolean aBoolean;
    /**
     * Null until set; the getter returns this list itself, so changing a street's select flag
     * through it changes the entry held here.
     */
    private List<DistrictsBean> districts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isaBoolean() {
        return aBoolean;
    }

    public void setaBoolean(boolean aBoolean) {
        this.aBoolean = aBoolean;
    }

    public List<DistrictsBean> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictsBean> districts) {
        this.districts = districts;
    }

    /**
     * A street.
     */
    public static class DistrictsBean {

        private String name;
        private String p;
        private String adcode;
        /**
         * Both flags start false; nothing here keeps a single street selected, so the caller
         * clears the previous choice before setting a new one.
         */
        private boolean select;
        private boolean aBoolean;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isaBoolean() {
            return aBoolean;
        }

        public void setaBoolean(boolean aBoolean) {
            this.aBoolean = aBoolean;
        }
    }
}
