/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no package registry serves. Written for
 * this project from the way the app's code calls the library, not from the library's code. What
 * onSeeking receives: the bar, and the text of the tick nearest the thumb (null without ticks).
 */
package com.warkiz.widget;

public class SeekParams {

    public IndicatorSeekBar seekBar;

    public String tickText;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
