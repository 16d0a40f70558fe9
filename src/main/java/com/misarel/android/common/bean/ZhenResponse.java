package com.misarel.android.common.bean;

import java.util.List;

/**
 * Selection posted by the H5 page: type a = acupuncture points, s = special formulas, with their ids and counts.
 */
public class ZhenResponse {

    private String type;
    private List<IdListBean> idList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<IdListBean> getIdList() {
        return idList;
    }

    public void setIdList(List<IdListBean> idList) {
        this.idList = idList;
    }

    public static class IdListBean {

        private String id;
        private int num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
