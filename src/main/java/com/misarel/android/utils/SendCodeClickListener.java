/*
 * Click handler for the send-code button. For an 11-character phone field it requests an SMS
 * through the listener, disables the button and starts a CountdownTask thread that reads this
 * object's fields. Other input only shows a toast.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.utils.DialogUtils.CommitOrderListener;

class SendCodeClickListener implements View.OnClickListener {
    final EditText phoneEdit;
    final CommitOrderListener listener;
    final TextView sendButton;
    /**
     * A one-element array, so the background countdown and the UI task change the same counter;
     * CountdownUiTask resets it to 120.
     */
    final int[] secondsLeft;
    final Activity activity;

    SendCodeClickListener(EditText phoneEdit, CommitOrderListener listener, TextView sendButton, int[] secondsLeft, Activity activity) {
        this.phoneEdit = phoneEdit;
        this.listener = listener;
        this.sendButton = sendButton;
        this.secondsLeft = secondsLeft;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the character count is checked, not whether the characters are digits.
        if (phoneEdit.length() == 11) {
            listener.onSmsRequest(phoneEdit.getText().toString());

            sendButton.setEnabled(false);
            Thread thread = new Thread(new CountdownTask(this));
            thread.start();
        } else {
            ToastUtils2.show("请输入正确的手机号");
        }
    }
}
