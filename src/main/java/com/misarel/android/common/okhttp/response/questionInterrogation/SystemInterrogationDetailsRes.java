package com.misarel.android.common.okhttp.response.questionInterrogation;

import java.io.Serializable;
import java.util.List;

/**
 * An inquiry form (template) as JSON: a name and sections, each with questions. itemType is
 * "TEXT", "IMG", "RADIO" or "CHECKBOXS"; choice questions carry their options, where userShow is
 * the text the patient sees, doctorShow an optional text for the doctor, isMutex "y" for the one
 * option that excludes the others and isCk marks multiple choice.
 */
public class SystemInterrogationDetailsRes implements Serializable {
    public String inquiryName;
    public List<InquiryListBean> inquiryList;

    public static class InquiryListBean implements Serializable {
        public String className;
        public List<ClassListBean> classList;

        public static class ClassListBean implements Serializable {
            public String itemName;
            public String itemType;
            public List<ItemOptionsBean> itemOptions;

            public static class ItemOptionsBean implements Serializable {
                public String userShow;
                public String doctorShow;
                public String isMutex;
                public boolean isCk;
            }
        }
    }
}
