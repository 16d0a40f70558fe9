// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The doctor's patient groups: groups are kept in "doctor/fans/group"; a patient's groups are the
 * ids in its "groupIds" list (a field of the fan record).
 */
final class Groups {

    static final String GROUPS = "doctor/fans/group";

    private final Store store;

    Groups(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/doctor/fans/group", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            // each group with its member count; with memberNo, "exist" tells whether it holds that patient
            JsonObject fan = q.get("memberNo", "").isEmpty() ? null : fan(owner, q.get("memberNo"));
            JsonArray out = new JsonArray();
            for (JsonObject g : own(owner)) {
                JsonObject row = g.deepCopy();
                row.addProperty("fansNum", members(owner, id(g)).size());
                row.addProperty("exist", fan != null && in(fan, id(g)));
                out.add(row);
            }
            return StandInServer.ok(out);
        });
        s.handle("/api/doctor/fans/addGroup", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            String name = q.get("name", "").trim();
            if (name.isEmpty()) {
                return StandInServer.fail("请输入分组标签名");
            }
            for (JsonObject g : own(owner)) {
                if (name.equals(Accounts.str(g, "name"))) {
                    return StandInServer.fail("分组标签已存在");
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("name", name);
            g.addProperty("doctorNo", owner);
            g.addProperty("deleted", "0");
            store.add(GROUPS, g, owner);
            return StandInServer.ok("添加成功");
        });
        s.handle("/api/doctor/fans/updateGroup", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject g = group(owner, q.get("id", ""));
            if (g == null) {
                return StandInServer.fail("分组不存在");
            }
            if ("1".equals(q.get("deleted"))) {
                store.remove(GROUPS, g);
                for (JsonObject fan : members(owner, id(g))) {
                    synchronized (store) {
                        fan.getAsJsonArray("groupIds").remove(new JsonPrimitive(id(g)));
                    }
                }
                return StandInServer.ok("删除成功");
            }
            synchronized (store) {
                g.addProperty("name", q.get("name", Accounts.str(g, "name")));
            }
            return StandInServer.ok("修改成功");
        });
        s.handle("/api/doctor/fans/manyToGroup", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject g = group(owner, q.get("groupId", ""));
            if (g == null) {
                return StandInServer.fail("分组不存在");
            }
            for (String no : q.get("memberNoList", "").split("\\s*,\\s*")) {
                JsonObject fan = fan(owner, no);
                if (fan != null && !in(fan, id(g))) {
                    synchronized (store) {
                        if (!fan.has("groupIds")) {
                            fan.add("groupIds", new JsonArray());
                        }
                        fan.getAsJsonArray("groupIds").add(id(g));
                    }
                }
            }
            return StandInServer.ok((String) null);
        });
        s.handle("/api/doctor/fans/notInGroup", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            // the patients a group can take: not in it yet, by name or phone
            String id = q.get("groupId", "");
            String search = q.get("search", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject fan : fans(owner)) {
                if (!in(fan, id) && (Accounts.str(fan, "memberName").contains(search)
                        || Accounts.str(fan, "mobileNo").contains(search))) {
                    JsonObject row = fan.deepCopy();
                    row.addProperty("groupId", id);
                    out.add(row);
                }
            }
            return StandInServer.ok(Generic.list(out, q, r.dataType(), Shapes.kind(r.dataType())));
        });
    }

    /** The patients of a group (all of the doctor's patients when groupId is empty or 0). */
    List<JsonObject> filter(List<JsonObject> fans, String groupId) {
        if (groupId == null || groupId.isEmpty() || groupId.equals("0")) {
            return fans;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fan : fans) {
            if (in(fan, groupId)) {
                out.add(fan);
            }
        }
        return out;
    }

    private List<JsonObject> own(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : store.visible(GROUPS, owner)) {
            if (owner.equals(Accounts.str(g, "_owner"))) {
                out.add(g);
            }
        }
        return out;
    }

    private JsonObject group(String owner, String id) {
        for (JsonObject g : own(owner)) {
            if (id(g).equals(id)) {
                return g;
            }
        }
        return null;
    }

    private List<JsonObject> fans(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fan : store.visible(AppRoutes.FANS, owner)) {
            if (!"1".equals(Accounts.str(fan, "deleted"))) {
                out.add(fan);
            }
        }
        return out;
    }

    private JsonObject fan(String owner, String memberNo) {
        for (JsonObject fan : fans(owner)) {
            if (memberNo.equals(Accounts.str(fan, "memberNo"))) {
                return fan;
            }
        }
        return null;
    }

    private List<JsonObject> members(String owner, String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fan : fans(owner)) {
            if (in(fan, groupId)) {
                out.add(fan);
            }
        }
        return out;
    }

    private static boolean in(JsonObject fan, String groupId) {
        if (!fan.has("groupIds")) {
            return false;
        }
        return Arrays.asList(fan.getAsJsonArray("groupIds").toString().replaceAll("[\\[\\]\"]", "").split(","))
                .contains(groupId);
    }

    private static String id(JsonObject g) {
        return Accounts.str(g, "id");
    }
}
