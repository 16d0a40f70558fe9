/*
 * Wraps a response whose data is a list of background image entries, each with image and size
 * strings, location, status, sort position, id, typeface color and a select flag.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class BgImgResponse extends BaseResponse {

    /**
     * Null until set, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each entry is tied to an enclosing BgImgResponse instance.
     */
    public class DataBean {

        private String img;
        private String imgSize;
        private String location;
        private String status;
        /**
         * sortId and id are ints that read 0 when unset.
         */
        private int sortId;
        private int id;
        /**
         * Color kept as a string; nothing here parses or checks its format.
         */
        private String typefaceColor;
        /**
         * Starts false; only setSelect changes it, since nothing else in this class touches the
         * flag.
         */
        private boolean select;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImgSize() {
            return imgSize;
        }

        public void setImgSize(String imgSize) {
            this.imgSize = imgSize;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypefaceColor() {
            return typefaceColor;
        }

        public void setTypefaceColor(String typefaceColor) {
            this.typefaceColor = typefaceColor;
        }
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
