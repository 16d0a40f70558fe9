// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text values (sent as query, form fields or multipart text parts) and files
 * (multipart file parts). A put replaces the earlier value of that key; a null value removes it.
 */
public class HttpParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value == null) {
            urlParams.remove(key);
        } else {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, float value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        if (file == null) {
            fileParams.remove(key);
        } else {
            fileParams.put(key, file);
        }
    }

    public void put(HttpParams other) {
        if (other != null) {
            urlParams.putAll(other.urlParams);
            fileParams.putAll(other.fileParams);
        }
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
