/*
 * Lists course categories, each with a number and a name. Each also has a click flag that the
 * client sets to track the chosen tab.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** Course categories (college/category/getAll); click marks the selected one on the client. */
public class CollegeName extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String categoryNo;
        private String name;
        /**
         * Not part of the reply, so it starts false. When the selection moves, clear it on the
         * other entries, or several will show as chosen.
         */
        private boolean click;

        public String getCategoryNo() {
            return categoryNo;
        }

        public void setCategoryNo(String categoryNo) {
            this.categoryNo = categoryNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

    }
}
