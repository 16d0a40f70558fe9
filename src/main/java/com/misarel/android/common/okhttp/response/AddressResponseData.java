/*
 * Models a province holding cities, a city holding districts, and a district holding street
 * entries of AddressResponseData1. Every level has the same five fields, name, pinyin initial,
 * code and the two flags, so list code can treat the levels alike; only the type of the child list
 * differs. The flags are plain fields with no link between levels, so selecting a city does not
 * mark its province; callers set each one.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * A province of the area list (area/areazone.json), with its cities and their districts. p is the
 * pinyin initial the list is grouped by; aBoolean marks the first entry of a group, select the
 * chosen entry.
 */
public class AddressResponseData {

    private String name;
    private String p;
    private String adcode;
    /**
     * Both flags are primitives and start false; nothing here clears one entry's select when
     * another is set, so a single-choice list must reset the others itself.
     */
    private boolean select;
    private boolean aBoolean;
    /**
     * Null when a province has no city list set; code that loops over it should check first.
     */
    private List<DistrictsBeanX> districts;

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

    public List<DistrictsBeanX> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictsBeanX> districts) {
        this.districts = districts;
    }

    /**
     * A city.
     */
    public static class DistrictsBeanX {

        private String name;
        private String p;
        private String adcode;
        private boolean select;
        private boolean aBoolean;
        /**
         * The districts of this city; the element type is the nested DistrictsBean, one level
         * further down.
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
         * A district; its districts are the streets loaded from area/<adcode>.json.
         */
        public static class DistrictsBean {

            private String name;
            private String p;
            private String adcode;
            private boolean select;
            private boolean aBoolean;
            /**
             * Streets use the type from AddressResponseData1, the class their file is read into,
             * so a parsed street list from there can be set here without conversion; the list
             * stays null until one is set.
             */
            private List<AddressResponseData1.DistrictsBean> districts;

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

            public List<AddressResponseData1.DistrictsBean> getDistricts() {
                return districts;
            }

            public void setDistricts(List<AddressResponseData1.DistrictsBean> districts) {
                this.districts = districts;
            }
        }
    }
}
