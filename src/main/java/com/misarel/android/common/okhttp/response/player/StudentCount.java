/*
 * Holds a short profile reply for a lecturer or an institute alike: getData() returns one DataBean
 * with a name, logo, intro and student count.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

/** Brief of a lecturer or institute (college/institute/doctor/studentCount). */
public class StudentCount extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String logo;
        private String intro;
        /**
         * This is an int, so it is 0 when the reply omits it, and a 0 cannot tell "no students"
         * apart from "not sent".
         */
        private int studentCount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getStudentCount() {
            return studentCount;
        }

        public void setStudentCount(int studentCount) {
            this.studentCount = studentCount;
        }

    }
}
