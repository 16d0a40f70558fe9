/*
 * Mutable holder for a title, a cover string, an ncx string, a parent path and an ordered list of
 * spine strings, with a toString that prints all five.
 */
package com.misarel.android.common.bean;

import java.util.ArrayList;
import java.util.List;

public class OpfData {

    /**
     * title, cover and ncx start as empty strings, while parentPath starts as null, so an unset
     * parentPath can be told apart from an empty one.
     */
    private String title = "";
    private String cover = "";
    private String ncx = "";
    private String parentPath;
    /**
     * Starts as an empty ArrayList that getSpine returns directly, so callers can add entries in
     * place; setSpine replaces it and can leave it null.
     */
    private List<String> spine = new ArrayList<>();

    public String getCover() {
        return cover;
    }

    public String getNcx() {
        return ncx;
    }

    public String getParentPath() {
        return parentPath;
    }

    public List<String> getSpine() {
        return spine;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNcx(String ncx) {
        this.ncx = ncx;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setSpine(List<String> spine) {
        this.spine = spine;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "OpfData{" +
                "title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", ncx='" + ncx + '\'' +
                ", parentPath='" + parentPath + '\'' +
                ", spine=" + spine +
                '}';
    }
}
