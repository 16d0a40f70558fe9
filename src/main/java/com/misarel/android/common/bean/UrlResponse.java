package com.misarel.android.common.bean;

/**
 * A request the H5 page asks the app to post: url and content.
 */
public class UrlResponse {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
