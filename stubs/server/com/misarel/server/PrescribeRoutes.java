// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the herb picker's tools, the third-party and granule editors and the case
 * records (医案).
 */
final class PrescribeRoutes {

    /** Case records: one record a visit, numbered recordNo; a patient's visits share fistRecordNo. */
    static final String CONSILIA = "consilia";

    /** Shared pictures: the doctor's last share of each case record, as the app sent it. */
    static final String SHARES = "record/shareImg";

    private final Store store;

    PrescribeRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        // the third-party / granule editors' catalogue: the stored herbs changed after the sent version
        s.handle("/api/medicinalPrice/v4List", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            long since = q.get("version", "").matches("\\d+") ? Long.parseLong(q.get("version")) : 0L;
            long version = 0;
            JsonArray list = new JsonArray();
            for (JsonObject herb : store.visible(AppRoutes.MEDICINAL, owner)) {
                long v = herb.has("version") ? herb.get("version").getAsLong() : 0L;
                version = Math.max(version, v);
                if (v > since) {
                    list.add(AppRoutes.priceRow(herb));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("areaNo", q.get("areaNo", ""));
            d.addProperty("version", version);
            d.add("list", list);
            return StandInServer.ok(d);
        });
    
        // herbs recognised in a text: each stored herb named in it, with the number written after the name
        s.handle("/api/doctor/text/analysis", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            String text = q.get("text", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject herb : store.visible(AppRoutes.MEDICINAL, owner)) {
                String name = Accounts.str(herb, "medicineName");
                int at = name.isEmpty() ? -1 : text.indexOf(name);
                if (at >= 0) {
                    JsonObject m = new JsonObject();
                    m.add("id", herb.get("id"));
                    m.addProperty("medicineName", name);
                    java.util.regex.Matcher num = java.util.regex.Pattern.compile("^\\s*(\\d+(\\.\\d+)?)")
                            .matcher(text.substring(at + name.length()));
                    if (num.find()) {
                        m.addProperty("medicineNum", Double.parseDouble(num.group(1)));
                    }
                    m.add("unit", herb.get("unit"));
                    m.addProperty("_at", at);
                    found.add(m);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject m) -> m.get("_at").getAsInt()));
            found.forEach(m -> m.remove("_at"));
            return StandInServer.ok(StandInServer.array(found));
        });
        s.handle("/api/consilia/addConsilia", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject rec = q.fields();
            String no = "CR" + store.nextId();
            rec.addProperty("recordNo", no);
            if (q.get("fistRecordNo", "").isEmpty()) {
                rec.addProperty("fistRecordNo", no);
            }
            rec.addProperty("updateTime", now());
            rec.remove("createTime"); // the store stamps it
            numbered(rec);
            store.add(CONSILIA, rec, owner);
            return StandInServer.ok((String) null);
        });
        s.handle("/api/consilia/update", (q, owner, r) -> {
            JsonObject rec = owner == null ? null : own(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("医案不存在");
            }
            synchronized (store) {
                for (Map.Entry<String, JsonElement> e : q.fields().entrySet()) {
                    if (!e.getKey().matches("id|token|createTime|fistRecordNo")) {
                        rec.add(e.getKey(), e.getValue());
                    }
                }
                rec.addProperty("updateTime", now());
                numbered(rec);
            }
            return StandInServer.ok((String) null);
        });
        s.handle("/api/consilia/delete", (q, owner, r) -> {
            JsonObject rec = owner == null ? null : own(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("医案不存在");
            }
            store.remove(CONSILIA, rec);
            return StandInServer.ok((String) null);
        });
        // pictures shared with a case record (or a prescription): the last share of each fistRecordNo (else recordNo)
        // is kept as sent; the answer is the link of the share page
        s.handle("/api/record/updateShareImg", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject share = q.fields();
            String key = q.get("fistRecordNo", q.get("recordNo", ""));
            for (JsonObject old : store.visible(SHARES, owner)) {
                if (key.equals(Accounts.str(old, "shareOf"))) {
                    store.remove(SHARES, old);
                }
            }
            share.addProperty("shareOf", key);
            share = store.add(SHARES, share, owner);
            return StandInServer.ok("https://wap.clinic.example/html/app/consilia_share.html?shareId=" + share.get("id").getAsString());
        });
        // the list: each patient's latest visit, newest first by createTime or updateTime; "search" a name or diagnosis
        s.handle("/api/consilia/allv2", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            String search = q.get("search", "").trim();
            for (JsonObject rec : store.visible(CONSILIA, owner)) {
                if ((Accounts.str(rec, "memberName") + Accounts.str(rec, "diagnosis")).contains(search)) {
                    latest.put(Accounts.str(rec, "fistRecordNo"), row(rec));
                }
            }
            List<JsonObject> rows = new ArrayList<>(latest.values());
            String by = "updateTime".equals(q.get("orderBy", "")) ? "updateTime" : "createTime";
            rows.sort(Comparator.comparing((JsonObject o) -> Accounts.str(o, by)).reversed());
            int from = Math.min(Math.max(q.getInt("start", 0), 0), rows.size());
            int limit = q.getInt("limit", 0);
            JsonObject page = new JsonObject();
            page.add("rows", StandInServer.array(rows.subList(from, limit > 0 ? Math.min(rows.size(), from + limit) : rows.size())));
            page.addProperty("total", rows.size());
            page.addProperty("start", from);
            page.addProperty("limit", limit);
            return StandInServer.ok(page);
        });
        // a patient's visits, oldest first
        s.handle("/api/consilia/detail", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonArray visits = new JsonArray();
            for (JsonObject rec : store.visible(CONSILIA, owner)) {
                if (Accounts.str(rec, "fistRecordNo").equals(q.get("fistRecordNo", ""))) {
                    visits.add(row(rec));
                }
            }
            // fitted to the response class without filling: a field a visit doesn't hold stays out
            return new StandInServer.Answer(StandInServer.OK, null, Shapes.conform(visits, r.dataType(), false), true);
        });
    }

    private JsonObject own(String owner, String recordNo) {
        for (JsonObject rec : store.visible(CONSILIA, owner)) {
            if (owner.equals(Accounts.str(rec, "_owner")) && Accounts.str(rec, "recordNo").equals(recordNo)) {
                return rec;
            }
        }
        return null;
    }

    /** Numbers each prescription of a case record that has none yet. */
    private void numbered(JsonObject rec) {
        for (JsonElement p : rec.has("prescriptions") && rec.get("prescriptions").isJsonArray()
                ? rec.getAsJsonArray("prescriptions") : new JsonArray()) {
            if (Accounts.str(p.getAsJsonObject(), "prescriptionNo").isEmpty()) {
                p.getAsJsonObject().addProperty("prescriptionNo", "CF" + store.nextId());
            }
        }
    }

    /** A case record as the app reads it: its times as text. */
    private static JsonObject row(JsonObject rec) {
        JsonObject row = rec.deepCopy();
        row.addProperty("createTime", Accounts.str(rec, "createTimeStr"));
        row.addProperty("recordType", "consilia"); // what this collection holds: case records
        row.addProperty("recordTypeCN", "医案");
        return row;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }
}
