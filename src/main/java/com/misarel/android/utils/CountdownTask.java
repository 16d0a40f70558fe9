/*
 * Runs off the UI thread. Once per second it decrements the owner's shared counter and posts a
 * CountdownUiTask to the UI thread, stopping once the count reaches zero. An interrupt is printed
 * and the loop goes on.
 */
package com.misarel.android.utils;

class CountdownTask implements Runnable {
    final SendCodeClickListener owner;

    CountdownTask(SendCodeClickListener owner) {
        this.owner = owner;
    }

    public void run() {
        while (owner.secondsLeft[0] > 0) {
            try {
                Thread.sleep(1000);
                int left = --owner.secondsLeft[0];

                owner.activity.runOnUiThread(new CountdownUiTask(this));
                if (left <= 0) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
