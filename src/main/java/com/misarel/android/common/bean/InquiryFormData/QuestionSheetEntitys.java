/*
 * Question-sheet shape that adds a numeric id and a token and is not Serializable; each item
 * carries its options as one String rather than a list.
 */
package com.misarel.android.common.bean.InquiryFormData;

import java.util.List;

public class QuestionSheetEntitys {

    public String name;
    public String doctorNo;
    public int id;
    public String token;
    public List<ItemBean> items;

    public static class ItemBean {

        public String itemType;
        public String title;
        public String isMandatory;
        public String options;

    }

}
