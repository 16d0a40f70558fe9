/*
 * Has no fields or getters, so an instance carries only its type.
 */
package com.misarel.android.event;

public class StubHolder {

    public StubHolder(String stub) {
    }
}
