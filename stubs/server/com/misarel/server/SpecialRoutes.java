// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * Special formulas, prescription templates and teachers and students. Templates are kept
 * in "template" (shared seed rows are the public ones). A teacher link is
 * kept in "doctor/teacher" as {teacherNo, studentNo, status}: made by the teacher ("wait"),
 * confirmed by the student ("common"), removed by either side ("delete").
 */
final class SpecialRoutes {

    static final String TEACHERS = "doctor/teacher";
    static final String TEMPLATES = "template";
    static final String FORMULAS = "doctor/zf";

    private final StandInServer s;
    private final Store store;

    SpecialRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    void register() {
        templates();
        formulas();
        shares();
        history();
        s.handle("/api/doctor/getByPhone", (q, owner, r) -> {
            JsonArray out = new JsonArray();
            JsonObject acc = s.accounts.byPhone(q.get("phone", ""));
            if (acc != null && "doctor".equals(Accounts.str(acc, "role"))) {
                out.add(person(acc));
            }
            return StandInServer.ok(out);
        });
        s.handle("/api/doctor/teacher/add", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject student = s.accounts.byNo(q.get("doctorNo", ""));
            if (student == null || owner.equals(Accounts.str(student, "doctorNo"))) {
                return StandInServer.fail("账户不存在");
            }
            if (link(owner, Accounts.str(student, "doctorNo")) != null) {
                return StandInServer.fail("已添加过该学生");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("teacherNo", owner);
            rec.addProperty("studentNo", Accounts.str(student, "doctorNo"));
            rec.addProperty("status", "wait");
            store.add(TEACHERS, rec, owner);
            return StandInServer.ok("添加成功，等待对方确认");
        });
        s.handle("/api/doctor/teacher/list", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            // type "teacher": the links where the doctor is the student, shown with the teacher; "student": the reverse
            boolean teachers = "teacher".equals(q.get("type", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : store.all(TEACHERS)) {
                if (owner.equals(Accounts.str(l, teachers ? "studentNo" : "teacherNo"))) {
                    JsonObject row = l.deepCopy();
                    JsonObject other = s.accounts.byNo(Accounts.str(l, teachers ? "teacherNo" : "studentNo"));
                    if (other != null) {
                        JsonObject p = person(other);
                        p.remove("doctorNo");
                        p.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                    }
                    rows.add(row);
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        s.handle("/api/doctor/teacher/update", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject l = store.find(TEACHERS, "id", q.get("id", ""));
            if (l == null || !(owner.equals(Accounts.str(l, "teacherNo")) || owner.equals(Accounts.str(l, "studentNo")))) {
                return StandInServer.fail("记录不存在");
            }
            String status = q.get("status", "");
            if ("delete".equals(status)) {
                store.remove(TEACHERS, l);
                return StandInServer.ok("已解除");
            }
            synchronized (store) {
                l.addProperty("status", status);
            }
            return StandInServer.ok("已确认");
        });
    }

    /** Prescription templates: the doctor's own ("doctor") or the shared ones ("public"), by form and name. */
    private void templates() {
        s.handle("/api/template/list", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            boolean pub = "public".equals(q.get("type", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.visible(TEMPLATES, owner)) {
                if (pub == Store.SHARED.equals(Accounts.str(t, "_owner"))) {
                    rows.add(t);
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
    }

    /**
     * Special formulas: the shared ones (seeded, by department) and the doctor's own ("我的专方",
     * category "me"), which a doctor adds for audit ("apply") and edits.
     */
    private void formulas() {
        s.handle("/api/doctor/zf/list", (q, owner, r) -> {
            boolean mine = "me".equals(q.get("category", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject z : store.visible(FORMULAS, owner)) {
                if (mine != Store.SHARED.equals(Accounts.str(z, "_owner"))) {
                    rows.add(z);
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        s.handle("/api/doctor/zf/detail", (q, owner, r) -> {
            JsonObject z = formula(owner, q.get("zfId", q.get("id", "")));
            if (z == null) {
                return StandInServer.fail("专方不存在");
            }
            JsonObject d = z.deepCopy(); // its spec, where none was given: its doses (汤剂) or days
            if (!d.has("spec")) {
                d.addProperty("spec", String.format("汤剂".equals(Accounts.str(z, "handleTypeCN")) ? "共%s剂" : "约用%s天",
                        Accounts.str(z, "treatmentNum")));
            }
            return StandInServer.ok(d);
        });
        s.handle("/api/doctor/zf/template/add", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject z = q.fields();
            z.remove("id");
            z.addProperty("doctorNo", owner);
            z.addProperty("kind", "doctor");
            z.addProperty("status", "apply");
            store.add(FORMULAS, z, owner);
            synchronized (store) {
                z.add("zfId", z.get("id"));
            }
            return StandInServer.ok("提交成功，平台将在2个工作日内完成审核");
        });
        StandInServer.Handler update = (q, owner, r) -> {
            JsonObject z = owner == null ? null : formula(owner, q.get("id", ""));
            if (z == null || !owner.equals(Accounts.str(z, "_owner"))) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("专方不存在");
            }
            synchronized (store) {
                q.fields().entrySet().forEach(e -> {
                    if (!e.getKey().matches("id|zfId|token|status|kind|doctorNo|_owner")) {
                        z.add(e.getKey(), e.getValue());
                    }
                });
                if (r.path.endsWith("/update")) {
                    z.addProperty("status", "apply");
                }
            }
            return StandInServer.ok(r.path.endsWith("/update") ? "修改成功，等待平台审核" : "保存成功");
        };
        s.handle("/api/doctor/zf/sell/list", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            // the sales of one of the doctor's formulas in a month ("yyyy-MM"), with their count and sum
            List<JsonObject> rows = new ArrayList<>();
            long money = 0;
            for (JsonObject sale : store.visible(FORMULAS + "/sell", owner)) {
                if (q.get("zfId", "").equals(Accounts.str(sale, "zfId"))
                        && Accounts.str(sale, "createTimeStr").startsWith(q.get("time", ""))) {
                    JsonObject row = sale.deepCopy();
                    row.addProperty("createTime", Accounts.str(sale, "createTimeStr")); // read as text
                    rows.add(row);
                    money += (long) Double.parseDouble(Accounts.str(sale, "prescriptionPrice"));
                }
            }
            JsonObject page = Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())).getAsJsonObject();
            JsonObject sum = new JsonObject();
            sum.addProperty("total", rows.size());
            sum.addProperty("totalMoney", money);
            sum.addProperty("totalNum", rows.size());
            page.add("otherData", sum);
            return StandInServer.ok(page);
        });
        s.handle("/api/doctor/zf/template/update", update);
        s.handle("/api/doctor/zf/template/updateNoAudit", update);
    }

    /**
     * Sharing a formula: without a channel, the page that shows it to patients (its link, title and
     * text, the poster's QR); with channel "APP", the formula sent to the chosen patients (memberNoList)
     * or to a group's members, kept one record a patient in "doctor/zf/share". The poster's
     * pictures are the files of stubs/server-data/files (backgrounds, formula pictures).
     */
    private void shares() {
        Path dir = s.dataDir().resolve("files");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> all = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                    s.files.put(dir.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
                }
            } catch (IOException e) {
                throw new IllegalStateException("pictures not readable in " + dir, e);
            }
        }
        s.handle("/api/doctor/zf/share", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject z = formula(owner, q.get("zfId", ""));
            if (z == null) {
                return StandInServer.fail("专方不存在");
            }
            if (!"APP".equals(q.get("channel", ""))) {
                JsonObject page = new JsonObject();
                page.addProperty("url", "https://wap.clinic.example/html/app/zf_detail.html?zfId=" + Accounts.str(z, "zfId")
                        + "&doctorNo=" + owner + "&index=" + q.get("index", "0"));
                page.addProperty("saleTitle", z.has("shareTitle") ? Accounts.str(z, "shareTitle") : Accounts.str(z, "name"));
                if (z.has("bewrite")) {
                    page.addProperty("saleContent", Accounts.str(z, "bewrite"));
                }
                return StandInServer.ok(page);
            }
            List<String> to = new ArrayList<>(Arrays.asList(q.get("memberNoList", "").split(",")));
            int n = 0;
            for (JsonObject fan : store.visible(AppRoutes.FANS, owner)) {
                List<String> groups = fan.has("groupIds") ? Arrays.asList(fan.getAsJsonArray("groupIds").toString()
                        .replaceAll("[\\[\\]\"]", "").split(",")) : new ArrayList<>();
                if (to.contains(Accounts.str(fan, "memberNo")) || groups.contains(q.get("groupId", "0"))) {
                    JsonObject sent = new JsonObject();
                    sent.add("zfId", z.get("zfId"));
                    sent.addProperty("index", q.get("index", "0"));
                    sent.addProperty("memberNo", Accounts.str(fan, "memberNo"));
                    sent.addProperty("memberName", Accounts.str(fan, "memberName"));
                    store.add(FORMULAS + "/share", sent, owner);
                    n++;
                }
            }
            return n == 0 ? StandInServer.fail("未选择分享目标")
                    : new StandInServer.Answer(StandInServer.OK, "已分享给" + n + "位患者", new JsonPrimitive(String.valueOf(n)), true);
        });
    }

    /**
     * A patient's earlier prescriptions (memberNo; all the doctor's when empty), by diagnosis: one row a
     * prescription of the doctor's records, its herbs as the JSON text "content", newest first (the
     * list's own filters pick the patient and the diagnosis).
     */
    private void history() {
        s.handle("/api/userPrescription/history", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : store.visible(Records.RECORD, owner)) {
                JsonObject sick = rec.has("sickState") && rec.get("sickState").isJsonObject() ? rec.getAsJsonObject("sickState") : rec;
                if (!rec.has("prescriptions")) {
                    continue;
                }
                for (com.google.gson.JsonElement e : rec.getAsJsonArray("prescriptions")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"recordNo", "memberNo", "memberName", "handleType", "handleTypeCN", "prescriptionNo"}) {
                        JsonObject from = p.has(k) ? p : rec;
                        if (from.has(k)) {
                            row.add(k, from.get(k));
                        }
                    }
                    row.addProperty("createTime", Accounts.str(rec, "createTimeStr"));
                    row.addProperty("diagnosis", Accounts.str(sick, "diagnosis"));
                    if (p.has("list")) {
                        row.addProperty("content", p.get("list").toString());
                    }
                    rows.add(row);
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
    }

    private JsonObject formula(String owner, String zfId) {
        for (JsonObject z : store.visible(FORMULAS, owner)) {
            if (zfId.equals(Accounts.str(z, "zfId"))) {
                return z;
            }
        }
        return null;
    }

    private JsonObject link(String teacherNo, String studentNo) {
        for (JsonObject l : store.all(TEACHERS)) {
            if (teacherNo.equals(Accounts.str(l, "teacherNo")) && studentNo.equals(Accounts.str(l, "studentNo"))) {
                return l;
            }
        }
        return null;
    }

    /** A doctor as lists show one: number, name, phone and head picture (those the account holds). */
    /**
     * Prices a special-formula prescription from the formulas in the store: each formula's price
     * and doses times the number given (zfNum), and the sum as the whole prescription's price (in
     * cents), the record's prescriptionPrice that its lists and order read.
     */
    static void price(Store store, JsonObject rec) {
        if (!rec.has("prescriptions") || !rec.get("prescriptions").isJsonArray()) {
            return;
        }
        int all = 0;
        for (com.google.gson.JsonElement e : rec.getAsJsonArray("prescriptions")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject formula = store.find(FORMULAS, "zfId", Accounts.str(p, "zfId"));
            if (formula != null) {
                int num = p.has("zfNum") ? Integer.parseInt(Accounts.str(p, "zfNum")) : 1;
                int price = formula.get("price").getAsInt() * num;
                p.addProperty("prescriptionPrice", price);
                p.addProperty("treatmentNum", formula.get("treatmentNum").getAsInt() * num);
                all += price;
            }
        }
        rec.addProperty("allPrescriptionPrice", all);
        rec.addProperty("prescriptionPrice", all);
    }

    private static JsonObject person(JsonObject acc) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"doctorNo", "name", "phone", "headPath"}) {
            if (acc.has(k)) {
                p.add(k, acc.get(k));
            }
        }
        return p;
    }
}
