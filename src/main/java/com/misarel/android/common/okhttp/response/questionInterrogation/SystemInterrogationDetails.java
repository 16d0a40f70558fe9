package com.misarel.android.common.okhttp.response.questionInterrogation;

import java.io.Serializable;
import java.util.List;

/**
 * A filled-in inquiry form (the answer JSON of an inquiry): sections of questions with their
 * options; bzRelation links an option to the syndromes (yangming, surface, lunar) it points at,
 * each a comma-separated list.
 */
public class SystemInterrogationDetails implements Serializable {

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
                public bzRelationBean bzRelation;

                public static class bzRelationBean implements Serializable {

                    public String yangming;
                    public String surface;
                    public String lunar;
                }
            }
        }
    }
}
