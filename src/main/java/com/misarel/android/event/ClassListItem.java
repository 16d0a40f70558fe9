/*
 * Pairs one class-list entry from an interrogation details response with an int index passed
 * alongside it. Both are fixed at construction and read back unchanged.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;

public class ClassListItem {
    private SystemInterrogationDetailsRes.InquiryListBean.ClassListBean classItem;
    private int index;

    public ClassListItem(SystemInterrogationDetailsRes.InquiryListBean.ClassListBean classItem, int index) {
        this.classItem = classItem;
        this.index = index;
    }

    public SystemInterrogationDetailsRes.InquiryListBean.ClassListBean getClassItem() {
        return classItem;
    }

    public int getIndex() {
        return index;
    }
}
