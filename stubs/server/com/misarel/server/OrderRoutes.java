// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A prescription record ("record", keyed by recordNo) on its way to an order: the doctor confirms it
 * (order/confirm: on to wait for payment), looks up how it was split (userPrescription/separateNo),
 * or deletes it (userPrescription/delete).
 */
final class OrderRoutes {

    private final Store store;

    OrderRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/order/confirm", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            synchronized (store) {
                rec.addProperty("handleStatus", "waitPurch");
                rec.addProperty("handleStatusCN", "待支付");
                rec.addProperty("payStatus", "nopay");
            }
            return StandInServer.ok("操作成功", null);
        });
        s.handle("/api/userPrescription/separateNo", (q, owner, r) -> {
            JsonObject p = prescription(owner, q.get("prescriptionNo", ""));
            if (p == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("处方不存在");
            }
            // the numbers the pharmacy split it under; one piece is the prescription itself
            JsonElement split = p.get("prescriptionNoList");
            JsonArray nos = split != null && split.isJsonArray() ? split.getAsJsonArray() : new JsonArray();
            if (nos.size() == 0) {
                nos.add(Accounts.str(p, "prescriptionNo"));
            }
            return StandInServer.ok(nos);
        });
        s.handle("/api/userPrescription/delete", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null && q.has("prescriptionNo")) {
                rec = holder(owner, q.get("prescriptionNo"));
            }
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            store.remove(Records.RECORD, rec);
            return StandInServer.ok("删除成功", null);
        });
    }

    /** The doctor's record of that number, or null. */
    JsonObject record(String owner, String recordNo) {
        if (owner == null || recordNo.isEmpty()) {
            return null;
        }
        for (JsonObject rec : store.visible(Records.RECORD, owner)) {
            if (recordNo.equals(Accounts.str(rec, "recordNo"))) {
                return rec;
            }
        }
        return null;
    }

    /** The doctor's record holding the prescription of that number, or null. */
    JsonObject holder(String owner, String prescriptionNo) {
        if (owner == null) {
            return null;
        }
        for (JsonObject rec : store.visible(Records.RECORD, owner)) {
            for (JsonObject p : prescriptions(rec)) {
                if (prescriptionNo.equals(Accounts.str(p, "prescriptionNo"))) {
                    return rec;
                }
            }
        }
        return null;
    }

    JsonObject prescription(String owner, String prescriptionNo) {
        JsonObject rec = holder(owner, prescriptionNo);
        if (rec != null) {
            for (JsonObject p : prescriptions(rec)) {
                if (prescriptionNo.equals(Accounts.str(p, "prescriptionNo"))) {
                    return p;
                }
            }
        }
        return null;
    }

    static java.util.List<JsonObject> prescriptions(JsonObject rec) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonElement ps = rec.get("prescriptions");
        if (ps != null && ps.isJsonArray()) {
            for (JsonElement p : ps.getAsJsonArray()) {
                if (p.isJsonObject()) {
                    out.add(p.getAsJsonObject());
                }
            }
        }
        return out;
    }
}
