package com.misarel.android.view.home.player;

/**
 * A downloaded (or queued) lesson, one row of the user_curriculum table. Sizes and the state are
 * kept as strings; state "1" is queued, "2" is finished.
 */
public class CurriculumItem {
    private String fileId;
    private String title;
    private String collegeName;
    private String imageUrl;
    private String downloadSize;
    private String size;
    private String state;
    private String courseName;
    private String playPath;
    private String courseScreenUrl;
    private String courseNo;

    public CurriculumItem(String fileId, String title, String collegeName, String imageUrl, String downloadSize,
                          String size, String state, String courseName, String playPath, String courseScreenUrl,
                          String courseNo) {
        this.fileId = fileId;
        this.title = title;
        this.collegeName = collegeName;
        this.imageUrl = imageUrl;
        this.downloadSize = downloadSize;
        this.size = size;
        this.state = state;
        this.courseName = courseName;
        this.playPath = playPath;
        this.courseScreenUrl = courseScreenUrl;
        this.courseNo = courseNo;
    }

    public String getFileId() {
        return fileId;
    }

    /** The period name. */
    public String getTitle() {
        return title;
    }

    /** The institute name. */
    public String getCollegeName() {
        return collegeName;
    }

    /** The period cover. */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    /** The whole size of the file. */
    public String getSize() {
        return size;
    }

    public String getState() {
        return state;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getPlayPath() {
        return playPath;
    }

    public String getCourseScreenUrl() {
        return courseScreenUrl;
    }

    public String getCourseNo() {
        return courseNo;
    }
}
