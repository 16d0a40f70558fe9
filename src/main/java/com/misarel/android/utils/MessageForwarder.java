/*
 * Passes a string to the registered MessageSink's onWechatAuthCode; with no target set, forward
 * drops it.
 */
package com.misarel.android.utils;

public class MessageForwarder {
    private MessageSink target;

    public void forward(String message) {
        if (target == null) return;
        target.onWechatAuthCode(message);
    }

    public void setTarget(MessageSink target) {
        this.target = target;
    }

}
