/*
 * Carries a count with a label; the constructor takes the count first, then the label.
 */
package com.misarel.android.event;

public class CountedTextHolder {
    private String label;
    private int count;

    public CountedTextHolder(int count, String label) {
        this.count = count;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
