/*
 * Models a reply whose data carries a title and a list of menu entries, each with a name, a shop
 * name and a type. The classes only hold the parsed values through getters and setters.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class DefaultResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private List<MenuBean> menuList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<MenuBean> getMenuList() {
            return menuList;
        }

        public void setMenuList(List<MenuBean> menuList) {
            this.menuList = menuList;
        }
    }

    /**
     * MenuBean is nested directly in DefaultResponse, not inside DataBean, so it is named
     * DefaultResponse.MenuBean.
     */
    public static class MenuBean {

        private String name;
        private String shopName;
        /**
         * type is kept as a free String, with no enum or check on its values.
         */
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
