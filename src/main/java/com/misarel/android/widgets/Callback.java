package com.misarel.android.widgets;

/**
 * A parameterless callback (the chat screen uses it to stop voice playback before each click).
 */
public interface Callback {
    void invoke();
}
