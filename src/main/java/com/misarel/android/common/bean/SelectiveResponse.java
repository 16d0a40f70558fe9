package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of doctor/prescription/menu and doctor/prescription/aiMenu: a title and the prescription
 * kinds the doctor may open, each with its picture and kind code.
 */
public class SelectiveResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private List<Data> menuList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Data> getMenuList() {
            return menuList;
        }

        public void setMenuList(List<Data> menuList) {
            this.menuList = menuList;
        }

        /** One menu entry: img is the picture path, type the kind code (self, third, goods ...). */
        public static class Data implements Serializable {
            private String img;
            private String type;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
