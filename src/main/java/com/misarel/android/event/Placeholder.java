package com.misarel.android.event;

/**
 * Has no fields and only the default constructor.
 */
public class Placeholder {

    /** A placeholder stands for nothing, so there is never anything available. */
    public boolean isAvailable() {
        return false;
    }
}
