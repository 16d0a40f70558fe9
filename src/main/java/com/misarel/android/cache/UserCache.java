/*
 * Keeps one process-wide table of user rows keyed by member number, created on the first
 * getInstance call. cacheUsers replaces the whole table, and getUsers returns the map itself, so
 * readers see every later replacement.
 */
package com.misarel.android.cache;

import com.misarel.android.common.okhttp.response.UserListResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCache {

    private static UserCache instance;

    private Map<String, UserListResponse.DataBean.RowsBean> users;

    private UserCache() {
        users = new HashMap<>();
    }

    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public Map<String, UserListResponse.DataBean.RowsBean> getUsers() {
        return users;
    }

    /**
     * Null or empty input keeps the current table. Otherwise old rows are dropped first and null
     * rows are skipped; a repeated member number keeps the row that comes last.
     */
    public void cacheUsers(List<UserListResponse.DataBean.RowsBean> users) {
        if (users == null || users.size() <= 0) {
            return;
        }
        if (this.users.size() > 0) {
            this.users.clear();
        }
        for (UserListResponse.DataBean.RowsBean user : users) {
            if (user != null) {
                this.users.put(user.getMemberNo(), user);
            }
        }
    }

}
