package com.misarel.android.utils;

/**
 * Receives what a MessageForwarder passes on: the code of a WeChat authorisation.
 */
public interface MessageSink {
    void onWechatAuthCode(String code);
}
