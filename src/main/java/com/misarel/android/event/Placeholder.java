package com.misarel.android.event;

/**
 * Has no fields and only the default constructor.
 */
public class Placeholder {

    public boolean isAvailable() {
        throw null;
    }
}
