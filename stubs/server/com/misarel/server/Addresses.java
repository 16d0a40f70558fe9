// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's clinic addresses (接诊地址), kept in "doctor/inqAddress": areaNo, areaName ("province,
 * city,district"), address, isDefault ("y"/"n"); at most one of a doctor's addresses is the default.
 */
final class Addresses {

    static final String ADDRESSES = "doctor/inqAddress";

    private final Store store;

    Addresses(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        StandInServer.Handler list = (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            // oldest first; "search" matches the area or the street address
            String search = q.get("search", "").trim();
            JsonArray out = new JsonArray();
            for (JsonObject a : own(owner)) {
                if ((Accounts.str(a, "areaName").replace(",", "") + Accounts.str(a, "address")).contains(search)) {
                    out.add(a);
                }
            }
            return StandInServer.ok(out);
        };
        s.handle("/api/doctor/getInqAddress", list);
        s.handle("/api/doctor/newInqAddress", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            if (q.get("areaNo", "").isEmpty() || q.get("address", "").trim().isEmpty()) {
                return StandInServer.fail("请完善地址信息");
            }
            JsonObject a = new JsonObject();
            copy(q, a);
            a.addProperty("isDefault", "n");
            store.add(ADDRESSES, a, owner);
            if ("y".equals(q.get("isDefault"))) {
                makeDefault(owner, a);
            }
            return StandInServer.ok("保存成功", null);
        });
        s.handle("/api/doctor/modifyAddress", (q, owner, r) -> {
            JsonObject a = owner == null ? null : address(owner, q.get("id", ""));
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("地址不存在");
            }
            copy(q, a);
            if ("y".equals(q.get("isDefault"))) {
                makeDefault(owner, a);
            }
            return StandInServer.ok("修改成功", null);
        });
        s.handle("/api/doctor/setDefualtAddress", (q, owner, r) -> {
            JsonObject a = owner == null ? null : address(owner, q.get("id", ""));
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("地址不存在");
            }
            makeDefault(owner, a);
            return StandInServer.ok("设置成功", null);
        });
        s.handle("/api/doctor/deleteAddress", (q, owner, r) -> {
            JsonObject a = owner == null ? null : address(owner, q.get("id", ""));
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("地址不存在");
            }
            store.remove(ADDRESSES, a);
            return StandInServer.ok("删除成功", null);
        });
    }

    private void copy(Req q, JsonObject a) {
        synchronized (store) {
            for (String k : new String[]{"areaNo", "areaName", "address", "longitude", "latitude"}) {
                if (q.has(k)) {
                    a.addProperty(k, q.get(k, ""));
                }
            }
        }
    }

    private void makeDefault(String owner, JsonObject chosen) {
        synchronized (store) {
            for (JsonObject a : own(owner)) {
                a.addProperty("isDefault", a == chosen ? "y" : "n");
            }
        }
    }

    private List<JsonObject> own(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.visible(ADDRESSES, owner)) {
            if (owner.equals(Accounts.str(a, "_owner"))) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject address(String owner, String id) {
        for (JsonObject a : own(owner)) {
            if (Accounts.str(a, "id").equals(id)) {
                return a;
            }
        }
        return null;
    }
}
