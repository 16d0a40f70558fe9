/*
 * Models the home page reply. data holds the image domain, three counters and at most one
 * announcement. DataBean and DataBeanResponse are both nested in Data, and only DataBeanResponse
 * is reached from Data's fields, through announce.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * The home page: image domain, counters, banners (DataBean) and the current announcement
 * (DataBeanResponse).
 */
public class HomeInfoBean extends BaseResponse {

    /**
     * Null when the reply carries no data, so callers check it before reading any counter.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Kept as plain text; no code in this class joins it with imgUrl or image.
         */
        private String imgDomain;
        /**
         * The three counters are ints, so a missing count reads as 0 and cannot be told apart from
         * a real zero.
         */
        private int confirmCount;
        private int inquiryCount;
        private int reservationCount;
        /**
         * A single announcement, not a list; null when none was set.
         */
        private DataBeanResponse announce;

        public String getImgDomain() {
            return imgDomain;
        }

        public void setImgDomain(String imgDomain) {
            this.imgDomain = imgDomain;
        }

        public int getConfirmCount() {
            return confirmCount;
        }

        public void setConfirmCount(int confirmCount) {
            this.confirmCount = confirmCount;
        }

        public int getInquiryCount() {
            return inquiryCount;
        }

        public void setInquiryCount(int inquiryCount) {
            this.inquiryCount = inquiryCount;
        }

        public int getReservationCount() {
            return reservationCount;
        }

        public void setReservationCount(int reservationCount) {
            this.reservationCount = reservationCount;
        }

        public DataBeanResponse getAnnounce() {
            return announce;
        }

        public void setAnnounce(DataBeanResponse announce) {
            this.announce = announce;
        }

        /**
         * A banner: its picture and the page or feature (link) it opens; needParam "y" adds the
         * login to the page address.
         */
        public static class DataBean {

            /**
             * Banner id, 0 if never set.
             */
            private int id;
            private String title;
            private String imgUrl;
            /**
             * Kept as a raw string; this class neither parses it nor checks its form.
             */
            private String link;
            /**
             * Stored as given; this class does not test it for "y" or any other value.
             */
            private String needParam;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getNeedParam() {
                return needParam;
            }

            public void setNeedParam(String needParam) {
                this.needParam = needParam;
            }
        }

        /**
         * An announcement.
         */
        public static class DataBeanResponse {

            /**
             * Announcement id, 0 if never set.
             */
            private int id;
            private String title;
            /**
             * content and title are separate strings; neither is trimmed or checked here.
             */
            private String content;
            private String image;
            /**
             * url and image stay separate strings, each null when the reply omits it.
             */
            private String url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
