package com.misarel.android.common.bean;

/** One chapter of an epub table of contents. */
public class EpubTocItem {
    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
