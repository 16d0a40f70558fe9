package com.misarel.android.utils;

/**
 * Same log calls as Logger (debugTagged, errorTagged, e ...), under the name the DAOs use.
 */
public class LogUtils extends Logger {
}
