/*
 * Gives all areas as one flat list; the tree is rebuilt by matching each entry's parentzone to
 * another entry's zoneid.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Every area: its id, name and the id of the area it lies in.
 */
public class AllZoneResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String zoneid;
        private String zonename;
        /**
         * Ids are strings, so parent links must be compared with equals, not ==, since two equal
         * ids can be different String objects.
         */
        private String parentzone;

        public String getZoneid() {
            return zoneid;
        }

        public void setZoneid(String zoneid) {
            this.zoneid = zoneid;
        }

        public String getZonename() {
            return zonename;
        }

        public void setZonename(String zonename) {
            this.zonename = zonename;
        }

        public String getParentzone() {
            return parentzone;
        }

        public void setParentzone(String parentzone) {
            this.parentzone = parentzone;
        }
    }
}
