/*
 * Serializable question-sheet template that groups a doctor number and a sheet name with a list of
 * question items, each holding a type, title, mandatory flag and list of options.
 */
package com.misarel.android.common.bean.InquiryFormData;

import java.io.Serializable;
import java.util.List;

public class QuestionSheetEntity implements Serializable {

    public String doctorNo;
    public String name;

    public List<ItemBean> items;

    public static class ItemBean implements Serializable{
        public String itemType;
        public String title;
        public String isMandatory;
        public List<String> options;
    }
}
