/*
 * Carries the reply's single value, the face verification address, inside a nested DataBean, read
 * as getData().getFaceUrl().
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/** Face verification page for a withdrawal (doctor/withdraw/faceAuth). */
public class FaceResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stays null until it is set; the string is held as received.
         */
        private String faceUrl;

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

    }
}
