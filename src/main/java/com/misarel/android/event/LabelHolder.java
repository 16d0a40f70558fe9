/*
 * Carries a single label string, fixed once it is constructed.
 */
package com.misarel.android.event;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
