/*
 * Carries a single name string, fixed once it is constructed.
 */
package com.misarel.android.event;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
