package com.misarel.android.view.home.player.dialog;

public class ShareItem {
    private String title;
    private String url;

    // CurriculumDao also builds it as a downloaded course row:
    // (downLoadSize, allNumber, courseName, courseScreenUrl, courseNo).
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

    /** Course row: the downloaded size (first slot). */
    public String getSize() {
        return title;
    }

    /** Course row: the count of downloaded lessons (second slot). */
    public String getCount() {
        return url;
    }
}
