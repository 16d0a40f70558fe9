/*
 * Holds the physician list under data. Each DataBean carries id, name, an initial, head picture
 * path, introduction and an int status, and being Serializable a whole entry can travel between
 * screens.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.io.Serializable;
import java.util.List;

/** Physicians of the knowledge base (college/doctor/list). */
public class PhysicianResponse extends BaseResponse {
    /**
     * Null until set; returned as the same list, not copied.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** Passed between screens as a Serializable extra. */
    public static class DataBean implements Serializable {
        /**
         * No field is transient, so every field here goes into the serialized form, and changing
         * the fields changes what is written.
         */
        private int id;
        private String name;
        /**
         * Kept as the string received; nothing here derives it from name.
         */
        private String initial;
        private String headPath;
        private String introduction;
        /**
         * An int with no named values in this class; 0 when unset.
         */
        private int status;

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

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
