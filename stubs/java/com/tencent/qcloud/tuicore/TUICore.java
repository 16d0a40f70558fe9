// Stand-in for TUICore (com.tencent.qcloud.tuicore), which no package registry serves. Written
// for this project from the way the app calls it, not from the library's code.
package com.tencent.qcloud.tuicore;

import com.tencent.qcloud.tuicore.interfaces.ITUINotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Event bus of the TUI kits: listeners by key and sub-key; notifyEvent calls them. */
public class TUICore {
    private static final Map<String, List<ITUINotification>> EVENTS = new HashMap<>();

    private static String key(String key, String subKey) {
        return key + "|" + subKey;
    }

    public static void registerEvent(String key, String subKey, ITUINotification notification) {
        if (key == null || subKey == null || notification == null) {
            return;
        }
        synchronized (EVENTS) {
            List<ITUINotification> list = EVENTS.get(key(key, subKey));
            if (list == null) {
                list = new ArrayList<>();
                EVENTS.put(key(key, subKey), list);
            }
            if (!list.contains(notification)) {
                list.add(notification);
            }
        }
    }

    public static void unRegisterEvent(String key, String subKey, ITUINotification notification) {
        synchronized (EVENTS) {
            List<ITUINotification> list = EVENTS.get(key(key, subKey));
            if (list != null) {
                list.remove(notification);
            }
        }
    }

    public static void notifyEvent(String key, String subKey, Map<String, Object> param) {
        List<ITUINotification> targets;
        synchronized (EVENTS) {
            List<ITUINotification> list = EVENTS.get(key(key, subKey));
            targets = list == null ? new ArrayList<ITUINotification>() : new ArrayList<>(list);
        }
        for (ITUINotification n : targets) {
            n.onNotifyEvent(key, subKey, param);
        }
    }
}
