/*
 * Handles SMS-received broadcasts by joining the bodies of all message parts into one text and
 * passing the first standalone run of four to six digits to the listener set at construction.
 * Other actions, missing parts or no matching run report nothing.
 */
package com.misarel.android.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS and passes the first 4-6 digit verification code found in a message to
 * the listener.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * The digit lookarounds reject longer runs: in "1234567" every four-to-six-digit window
     * touches another digit, so nothing matches, while "ab12345x" yields "12345".
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
    private final OnCodeReceivedListener listener;

    public SmsReceiver(OnCodeReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        // Parts are joined with no separator, so a code split across two parts is still found
        // whole.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        // Only the first match is reported, and it is dropped when the listener is null.
        if (matcher.find() && listener != null) {
            listener.onCodeReceived(matcher.group(1));
        }
    }

    public interface OnCodeReceivedListener {
        void onCodeReceived(String code);
    }
}
