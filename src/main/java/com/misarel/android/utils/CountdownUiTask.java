/*
 * Runs on the UI thread after each tick and shows the remaining seconds on the send button. At
 * zero it re-enables the button, restores its label and resets the shared counter to 120 for the
 * next click.
 */
package com.misarel.android.utils;

class CountdownUiTask implements Runnable {
    final CountdownTask task;

    CountdownUiTask(CountdownTask task) {
        this.task = task;
    }

    public void run() {
        task.owner.sendButton.setText("(" + task.owner.secondsLeft[0] + "s)" + "重发");

        if (task.owner.secondsLeft[0] <= 0) {
            task.owner.sendButton.setEnabled(true);
            task.owner.sendButton.setText("获取验证码");
            task.owner.secondsLeft[0] = 120;
        }
    }
}
