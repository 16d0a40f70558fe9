package com.misarel.android.view.home.player.dialog;

public class ShareItem {
    private String title;
    private String url;

    public ShareItem(String title, String url, String wxPath, String wxUrl, String wxTitle) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
