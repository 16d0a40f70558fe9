/*
 * Stand-in for the Tencent push SDK (XG / TPNS, com.tencent.android.tpush.XGPushClickedResult),
 * which no package registry serves. Written for this project from the way the app's code calls it,
 * not from the SDK's code. The push message a screen was opened from; the stand-in push manager
 * never makes one, as nothing is pushed here.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The message's custom key-value content, as JSON text. */
    public String getCustomContent() {
        return customContent;
    }
}
