// Stand-in for TUICore (com.tencent.qcloud.tuicore), which no package registry serves. Written
// for this project from the way the app calls it, not from the library's code.
package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

public interface ITUINotification {
    void onNotifyEvent(String key, String subKey, Map<String, Object> param);
}
