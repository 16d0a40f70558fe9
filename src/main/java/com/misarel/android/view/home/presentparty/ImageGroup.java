package com.misarel.android.view.home.presentparty;

import java.util.List;

/**
 * A named group of image strings; both fields stay null until their setters run.
 */
public class ImageGroup {
    private String name;
    private List<String> images;

    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Same as setName: the group's title. */
    public void setTitle(String title) {
        this.name = title;
    }

    /** Same as setImages: the options listed under the title. */
    public void setOptions(List<String> options) {
        this.images = options;
    }
}
