// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The doctor's prescription records (what record/create stores, collection "record", keyed by
 * recordNo) as the record list reads them: userPrescription/newList (today's or all, by status
 * flags, patient name, kind, dates and work place) and userPrescription/detail.
 */
final class Records {

    static final String RECORD = "record";

    /** The list's status flags (sent as "y") and the handle statuses each one stands for. */
    private static final Map<String, Set<String>> FLAGS = new HashMap<>();

    static {
        FLAGS.put("waitPurch", set("waitPurch", "nopay", "nowpay"));
        FLAGS.put("waitConfirm", set("waitConfirm", "waitAudit", "waitGuide"));
        FLAGS.put("handling", set("completepay", "completePay", "confirmPoint", "audited", "dispensing",
                "decoctMedicine", "specialHandle", "distribute"));
        FLAGS.put("transforming", set("picture", "convert"));
        FLAGS.put("complete", set("confirmReceipt", "complete", "synfail"));
        FLAGS.put("evaluate", set("evaluate"));
    }

    private final Store store;

    Records(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        // a new prescription (routes.tsv: specific:record-create)
        for (String p : new String[]{"/api/record/create", "/api/doctor/zf/create", "/api/doctor/zf/createForWx",
                "/api/order/openPrescription", "/api/order/openPrescriptionByImg", "/api/medicinal/goods/create",
                "/api/record/liliao/create"}) {
            // a special formula's prescription (doctor/zf/*) is of the classics kind "s"
            String classics = p.contains("/zf/") ? "s" : null;
            s.handle(p, (q, owner, r) -> create(q, owner, classics));
        }
        s.handle("/api/userPrescription/newList", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject rec : store.visible(RECORD, owner)) {
                if (wanted(rec, q)) {
                    hit.add(row(rec));
                }
            }
            return StandInServer.ok(Generic.list(hit, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        s.handle("/api/userPrescription/detail", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject rec = byNo(owner, q.get("recordNo", ""));
            return rec == null ? StandInServer.fail("记录不存在") : StandInServer.ok(row(rec));
        });
        // the record's treatment effect: its own fields with its complaint and diagnosis (sickState)
        s.handle("/api/record/effectDetail", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            // a follow-up of the record: its feedback; else the record's own complaint and diagnosis
            JsonObject visit = store.find(VisitRoutes.RETURN_VISIT, "recordNo", q.get("recordNo", ""));
            if (visit != null && owner.equals(Accounts.str(visit, "_owner"))) {
                return StandInServer.ok(VisitRoutes.withFeedback(visit.deepCopy(), visit));
            }
            JsonObject rec = byNo(owner, q.get("recordNo", ""));
            if (rec == null) {
                return StandInServer.fail("记录不存在");
            }
            JsonObject effect = rec.deepCopy();
            if (rec.has("sickState") && rec.get("sickState").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : rec.getAsJsonObject("sickState").entrySet()) {
                    effect.add(e.getKey(), e.getValue());
                }
            }
            return StandInServer.ok(effect);
        });
    }

    /**
     * Stores the prescription as sent, numbered and waiting for payment; answers its recordNo (the
     * callers share it or ask the pay link with it). FyInterrogationActivity sends an inquiry's
     * answer to the same path (answer + id, no prescriptions) and expects "修改成功".
     */
    private StandInServer.Answer create(Req q, String owner, String classics) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        if (q.has("answer") && q.has("id") && !q.has("prescriptions")) {
            JsonObject inquiry = store.find(InquiryRoutes.SHEET, "id", q.get("id"));
            if (inquiry == null) {
                store.add(InquiryRoutes.SHEET, q.fields(), owner);
            } else {
                synchronized (store) {
                    inquiry.addProperty("answer", q.get("answer"));
                }
            }
            return StandInServer.ok("修改成功");
        }
        JsonObject rec = q.fields();
        rec.addProperty("recordNo", "RN" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.nextId());
        rec.addProperty("payStatus", "nopay");
        rec.addProperty("handleStatus", "waitPurch");
        rec.addProperty("handleStatusCN", "待支付");
        if (classics != null) {
            rec.addProperty("isClassics", classics);
            SpecialRoutes.price(store, rec);
        }
        if ("b".equals(Accounts.str(rec, "isClassics")) && rec.has("prescriptions")) { // physiotherapy: its projects' yuan, in cents
            long all = 0;
            for (JsonElement p : rec.getAsJsonArray("prescriptions")) {
                for (JsonElement m : p.getAsJsonObject().getAsJsonArray("list")) {
                    all += Math.round(100 * m.getAsJsonObject().get("medicineNum").getAsDouble() * m.getAsJsonObject().get("price").getAsDouble());
                }
            }
            rec.addProperty("allPrescriptionPrice", all);
            rec.addProperty("prescriptionPrice", all);
        }
        if (!rec.has("prescriptionPrice") && rec.has("allPrescriptionPrice")) { // an editor's total less the fee: what its prescriptions cost
            rec.addProperty("allPrescriptionPrice", Math.round(rec.get("allPrescriptionPrice").getAsDouble() - rec.get("inquiryPrice").getAsDouble()));
            rec.add("prescriptionPrice", rec.get("allPrescriptionPrice"));
        }
        JsonObject partner = store.find(PresentPartyRoutes.PARTNERS, "partnerNo", Accounts.str(rec, "partnerNo"));
        if (Accounts.str(rec, "partnerName").isEmpty() && partner != null) { // sent with the pharmacy's number alone
            rec.add("partnerName", partner.get("partnerName"));
        }
        store.add(RECORD, rec, owner);
        return StandInServer.ok(Accounts.str(rec, "recordNo"));
    }

    /** The owner's record of that number, null when none. */
    private JsonObject byNo(String owner, String recordNo) {
        for (JsonObject rec : store.visible(RECORD, owner)) {
            if (recordNo.equals(Accounts.str(rec, "recordNo"))) {
                return rec;
            }
        }
        return null;
    }

    /** Whether a record passes the list's filters. */
    private static boolean wanted(JsonObject rec, Req q) {
        String day = day(rec);
        if ("today".equals(q.get("status", "")) && !day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            return false;
        }
        boolean anyFlag = false;
        boolean flagged = false;
        for (Map.Entry<String, Set<String>> f : FLAGS.entrySet()) {
            if ("y".equals(q.get(f.getKey(), ""))) {
                anyFlag = true;
                flagged |= f.getValue().contains(Accounts.str(rec, "handleStatus"));
            }
        }
        if (anyFlag && !flagged) {
            return false;
        }
        String name = q.get("memberName", "");
        if (!name.isEmpty() && !Accounts.str(rec, "memberName").contains(name)) {
            return false;
        }
        String kind = q.get("recordKind", "");
        if (!kind.isEmpty() && !kind.equals(Accounts.str(rec, "recordKind"))) {
            return false;
        }
        String area = q.get("areaNo", "");
        if (!area.isEmpty() && !area.equals(Accounts.str(rec, "areaNo"))) {
            return false;
        }
        String from = q.get("startTime", "");
        String to = q.get("endTime", "");
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** The record as the app reads it: its creation time as text, a prescription's planHandle "0" (none) where none was sent. */
    private static JsonObject row(JsonObject rec) {
        JsonObject row = rec.deepCopy();
        row.addProperty("createTime", Accounts.str(rec, "createTimeStr"));
        for (JsonElement p : row.has("prescriptions") && row.get("prescriptions").isJsonArray()
                ? row.getAsJsonArray("prescriptions") : new JsonArray()) {
            if (!p.getAsJsonObject().has("planHandle")) {
                p.getAsJsonObject().addProperty("planHandle", "0");
            }
        }
        return row;
    }

    private static String day(JsonObject rec) {
        String t = Accounts.str(rec, "createTimeStr");
        return t.length() >= 10 ? t.substring(0, 10) : t;
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }
}
