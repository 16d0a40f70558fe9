/*
 * Holds one patent medicine under data: id, name, group, type, resource text and a favorite flag.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/** A patent medicine of the knowledge base (college/goods/detail). */
public class ZCYMedicineResponse extends BaseResponse {
    /**
     * Null until set; callers check it before reading.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * groupName and type are free text, not checked against any list.
         */
        private String groupName;
        private String type;
        /**
         * A single string kept as received; no parsing happens here.
         */
        private String resource;
        /**
         * Reads false when the key is missing, the same as a real false; setFavorite only changes
         * this field.
         */
        private boolean favorite;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

    }
}
