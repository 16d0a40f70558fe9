/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no package registry serves. Written for
 * this project from the way the app's code calls the library, not from the library's code.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** Called whenever the progress changes, by touch or by setProgress. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
