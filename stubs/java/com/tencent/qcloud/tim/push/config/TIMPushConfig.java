// Stand-in for TIMPush (com.tencent.qcloud.tim.push), which no package registry serves. Written
// for this project from the way the app calls it, not from the library's code.
package com.tencent.qcloud.tim.push.config;

/** Push settings; the stand-in only keeps them (there is no push service here). */
public class TIMPushConfig {
    private static final TIMPushConfig INSTANCE = new TIMPushConfig();

    private boolean backupChannelsEnabled;

    public static TIMPushConfig getInstance() {
        return INSTANCE;
    }

    public void enableBackupChannels(boolean enable) {
        backupChannelsEnabled = enable;
    }

    public boolean isBackupChannelsEnabled() {
        return backupChannelsEnabled;
    }
}
