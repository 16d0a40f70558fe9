/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no package registry serves. Written for
 * this project from the way the app's code calls the library, not from the library's code. Part of
 * the app implements the touch callbacks under the short names a and b of an obfuscated build: the
 * bar calls onStartTrackingTouch / onStopTrackingTouch, which by default pass on to a / b.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** Called whenever the progress changes, by touch or by setProgress. */
    void onSeeking(SeekParams seekParams);

    default void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        a(seekBar);
    }

    default void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        b(seekBar);
    }

    /** Alias of onStartTrackingTouch for the callers that implement this name. */
    default void a(IndicatorSeekBar seekBar) {
    }

    /** Alias of onStopTrackingTouch for the callers that implement this name. */
    default void b(IndicatorSeekBar seekBar) {
    }
}
