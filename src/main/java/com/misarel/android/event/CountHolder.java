/*
 * Carries one int count, set at construction and never changed.
 */
package com.misarel.android.event;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
