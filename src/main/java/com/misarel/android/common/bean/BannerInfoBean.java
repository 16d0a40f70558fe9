/*
 * Holds the parsed reply as a BaseResponse subclass whose payload sits in one nested DataBean.
 * Readers go through getData(), then getImgDomain() or getSlideList().
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Reply of doctor/slide/list: the home banner slides and the image domain they are served from.
 */
public class BannerInfoBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String imgDomain;
        /**
         * Slides reuse the home-screen item type HomeInfoBean.Data.DataBean, so a banner slide and
         * a home list item share one shape.
         */
        private List<HomeInfoBean.Data.DataBean> slideList;

        public String getImgDomain() {
            return imgDomain;
        }

        public void setImgDomain(String imgDomain) {
            this.imgDomain = imgDomain;
        }

        public List<HomeInfoBean.Data.DataBean> getSlideList() {
            return slideList;
        }

        public void setSlideList(List<HomeInfoBean.Data.DataBean> slideList) {
            this.slideList = slideList;
        }
    }
}
