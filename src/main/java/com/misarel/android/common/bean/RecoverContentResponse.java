/*
 * Holds a flat list under data. Each DataBean carries its own id plus the kindId of its kind, with
 * name, content and icon as text, so entries of several kinds can be told apart by kindId.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Entries of one kind (kindId): phrases, taboo texts or medicine kinds with an icon.
 */
public class RecoverContentResponse extends BaseResponse {

    /**
     * Same list returned, not a copy; null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        /**
         * An int, so 0 if unset; distinct from id, which names the entry itself.
         */
        private int kindId;
        private String name;
        private String content;
        /**
         * Stays null for an entry the reply gives no icon.
         */
        private String icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getKindId() {
            return kindId;
        }

        public void setKindId(int kindId) {
            this.kindId = kindId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
