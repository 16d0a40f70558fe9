/*
 * Wraps a response whose data holds a current-time string and a list of result strings.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class BaseListResponse extends BaseResponse {

    private DataBeaan data;

    public DataBeaan getData() {
        return data;
    }

    public void setData(DataBeaan data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing BaseListResponse.
     */
    public class DataBeaan {

        private String curTime;
        private List<String> resultList;

        public String getCurTime() {
            return curTime;
        }

        public void setCurTime(String curTime) {
            this.curTime = curTime;
        }


        /**
         * getData and setData read and write the same resultList field as getResultList and
         * setResultList, so either pair sees the other's changes.
         */
        public List<String> getData() {
            return resultList;
        }

        public void setData(List<String> resultList) {
            this.resultList = resultList;
        }

        public List<String> getResultList() {
            return resultList;
        }

        public void setResultList(List<String> resultList) {
            this.resultList = resultList;
        }
    }
}
