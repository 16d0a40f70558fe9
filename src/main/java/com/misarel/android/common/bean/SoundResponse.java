/*
 * data carries one processed voice: its sound address plus the title and content it belongs to,
 * each a string as received.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * The processed voice of a digital-doctor video (doctor/video/handleSound).
 */
public class SoundResponse extends BaseResponse {

    /**
     * Null when the reply has no data, so check getData before reading it.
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
         * Kept as text; nothing here checks that it is a valid address or fetches it.
         */
        private String soundUrl;
        private String title;
        private String content;

        public String getSoundUrl() {
            return soundUrl;
        }

        public void setSoundUrl(String soundUrl) {
            this.soundUrl = soundUrl;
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
    }
}
