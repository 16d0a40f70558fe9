/*
 * Holds a list of results, each with a channel number, a full text and a list of timed sentence
 * entries carrying speaker numbers. Unlike the other response classes here it does not extend
 * BaseResponse, and it only stores and returns values.
 */
package com.misarel.android.common.bean;

import java.util.List;

public class RecognizeResponse {
    private List<DataBean> flash_result;

    public List<DataBean> getFlash_result() {
        return flash_result;
    }

    public void setFlash_result(List<DataBean> flash_result) {
        this.flash_result = flash_result;
    }

    public class DataBean {
        private int channel_id;

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public List<Data> getSentence_list() {
            return sentence_list;
        }

        public void setSentence_list(List<Data> sentence_list) {
            this.sentence_list = sentence_list;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Declared after the accessors that use them; field order inside a Java class does not
         * affect this.
         */
        private List<Data> sentence_list;
        private String text;

        /**
         * Private nested class, so code outside RecognizeResponse can fetch the sentence list but
         * cannot name the Data type.
         */
        private class Data {
            /**
             * start_time and end_time are plain ints; nothing here checks their unit or that
             * start_time is not after end_time.
             */
            private int end_time;
            private int speaker_id;
            private int start_time;
            private String text;

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public int getSpeaker_id() {
                return speaker_id;
            }

            public void setSpeaker_id(int speaker_id) {
                this.speaker_id = speaker_id;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
