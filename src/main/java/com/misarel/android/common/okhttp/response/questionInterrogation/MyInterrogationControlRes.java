package com.misarel.android.common.okhttp.response.questionInterrogation;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The inquiry forms the doctor can send: system forms have no doctorNo; tag is "MALE", "FEMALE" or
 * "CHILD" for forms meant for them. isSelect marks a picked form.
 */
public class MyInterrogationControlRes extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public int count;
        public List<InquiryTemplatesBean> inquiryTemplates;

        public static class InquiryTemplatesBean implements Serializable {

            public int id;
            public String name;
            public String tag;
            public String doctorNo;
            public boolean isSelect;
        }
    }
}
