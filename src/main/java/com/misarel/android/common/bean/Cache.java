/*
 * Pairs a long size with a weakly held char array; once the array is reclaimed, getData().get()
 * returns null while size remains.
 */
package com.misarel.android.common.bean;

import java.lang.ref.WeakReference;

public class Cache {
    private long size;
    private WeakReference<char[]> data;

    public WeakReference<char[]> getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public void setData(WeakReference<char[]> data) {
        this.data = data;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
