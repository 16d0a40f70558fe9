// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The salesman's side (repere/...): the doctors under the salesman ("repere", one row per doctor,
 * owned by the salesman), their level and remark, visit plans and records, work reports, and the
 * statistics computed from the prescriptions those doctors stored ("record", owned by each doctor).
 */
final class SalesmanRoutes {

    static final String DOCTORS = "repere";
    static final String VISITS = "repere/visit";
    static final String VISIT_DOCTORS = "repere/visit/doctor";
    static final String REPORTS = "repere/report";

    private final StandInServer s;
    private final Store store;

    SalesmanRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    void register() {
        // ---- doctors ----
        on("/api/repere/allDoctor", (q, owner, r) -> allDoctor(q, owner));
        on("/api/repere/doctorInfo", (q, owner, r) -> {
            JsonObject row = doctor(owner, q.get("doctorNo", ""));
            if (row == null) {
                return StandInServer.fail("医生不存在");
            }
            JsonObject acc = s.accounts.byNo(Accounts.str(row, "doctorNo"));
            JsonObject d = new JsonObject();
            for (String k : new String[]{"departments", "simpleIntro", "schedulesAddress"}) {
                JsonObject from = acc != null && acc.has(k) ? acc : row;
                if (from.has(k)) {
                    d.add(k, from.get(k));
                }
            }
            return StandInServer.ok(d);
        });
        on("/api/repere/doctorLevel", (q, owner, r) -> {
            JsonObject row = doctor(owner, q.get("doctorNo", ""));
            if (row == null) {
                return StandInServer.fail("医生不存在");
            }
            synchronized (store) {
                if (q.has("level")) {
                    row.addProperty("level", q.get("level"));
                }
                row.addProperty("remark", q.get("remark", ""));
            }
            return StandInServer.ok((String) null);
        });
        // the doctor's card: a mini-program link with the doctor and the salesman who invited him
        on("/api/repere/qrContent", (q, owner, r) -> {
            JsonObject row = doctor(owner, q.get("doctorNo", ""));
            return row == null ? StandInServer.fail("医生不存在") : StandInServer.ok(
                    "https://wap.clinic.example/mini/invite?doctorNo=" + Accounts.str(row, "doctorNo") + "&repreNo=" + owner);
        });
        on("/api/repere/noBindDoctor", (q, owner, r) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.visible(DOCTORS, owner)) {
                JsonObject acc = s.accounts.byNo(Accounts.str(row, "doctorNo"));
                if (acc == null || Accounts.str(acc, "openId").isEmpty()) {
                    rows.add(row(row));
                }
            }
            return StandInServer.ok(StandInServer.array(rows));
        });
        on("/api/doctor/bindWechatShareUrl", (q, owner, r) -> StandInServer.ok(
                "https://wap.clinic.example/html/app/bindWechat.html?repreNo=" + owner));
        // ---- visits ----
        on("/api/repere/visit/allDoctor", (q, owner, r) -> {
            String name = q.get("doctorName", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.visible(DOCTORS, owner)) {
                JsonObject d = new JsonObject();
                d.addProperty("doctorNo", Accounts.str(row, "doctorNo"));
                d.addProperty("doctorName", Accounts.str(row, "name"));
                for (String k : new String[]{"hospital", "sex"}) {
                    if (row.has(k)) {
                        d.add(k, row.get(k));
                    }
                }
                rows.add(d);
            }
            rows.addAll(store.visible(VISIT_DOCTORS, owner));
            rows.removeIf(d -> !Accounts.str(d, "doctorName").contains(name));
            return StandInServer.ok(StandInServer.array(rows));
        });
        on("/api/repere/visit/doctor/add", (q, owner, r) -> {
            JsonObject d = q.fields();
            d.addProperty("doctorNo", "VD" + store.nextId());
            store.add(VISIT_DOCTORS, d, owner);
            return StandInServer.ok(Accounts.str(d, "doctorNo"));
        });
        on("/api/repere/visit/add", (q, owner, r) -> {
            JsonObject v = q.fields();
            v.addProperty("status", "WAIT");
            v.addProperty("statusCN", "待拜访");
            store.add(VISITS, v, owner);
            return StandInServer.ok((String) null);
        });
        on("/api/repere/visit/list", (q, owner, r) -> visitList(q, owner));
        on("/api/repere/visit/doctor/list", (q, owner, r) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : store.visible(VISITS, owner)) {
                if (q.get("doctorNo", "").equals(Accounts.str(v, "doctorNo"))) {
                    rows.add(row(v));
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        on("/api/repere/visit/update", (q, owner, r) -> {
            JsonObject v = store.find(VISITS, "id", q.get("id"));
            if (v == null || !owner.equals(Accounts.str(v, "_owner"))) {
                return StandInServer.fail("拜访不存在");
            }
            // "cancel", or the result picked from visit/elements
            String op = q.get("operation", "");
            String status = op.equals("cancel") ? "CANCEL" : op.contains("失败") ? "FAIL" : "SUCCESS";
            synchronized (store) {
                v.addProperty("status", status);
                v.addProperty("statusCN", status.equals("CANCEL") ? "已取消" : "已拜访");
                v.addProperty("result", op);
                v.addProperty("remark", q.get("remark", ""));
                if (q.has("img")) {
                    v.addProperty("img", q.get("img"));
                }
            }
            return StandInServer.ok((String) null);
        });
        on("/api/repere/visit/elements", (q, owner, r) -> {
            JsonObject d = new JsonObject();
            List<JsonObject> seed = store.visible("=/api/repere/visit/elements", owner);
            d.add("resultList", seed.isEmpty() ? new JsonArray() : seed.get(0).get("resultList"));
            d.addProperty("curTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return StandInServer.ok(d);
        });
        // ---- work reports (report/add is the generic create into "repere/report") ----
        on("/api/repere/report/list", (q, owner, r) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rep : store.visible(REPORTS, owner)) {
                if (q.get("reportType", "").equals(Accounts.str(rep, "reportType"))
                        && Accounts.str(rep, "createTimeStr").startsWith(q.get("time", ""))) {
                    rows.add(0, row(rep));
                }
            }
            return StandInServer.ok(StandInServer.array(rows));
        });
        // the plan written in the last report of the type is this period's goal
        on("/api/repere/report/plan", (q, owner, r) -> {
            String plan = "";
            for (JsonObject rep : store.visible(REPORTS, owner)) {
                if (q.get("reportType", "").equals(Accounts.str(rep, "reportType"))) {
                    plan = Accounts.str(rep, "planContent");
                }
            }
            return StandInServer.ok(plan);
        });
        // ---- statistics ----
        on("/api/repere/performance", (q, owner, r) -> StandInServer.ok(performance(owner, range(q))));
        // the home's month: the goal row's money, the doctors and paid money of those stored this month
        on("/api/repere/goal", (q, owner, r) -> {
            JsonObject month = performance(owner, period("3"));
            List<JsonObject> goals = store.visible("=/api/repere/goal", owner);
            JsonObject d = goals.isEmpty() ? new JsonObject() : goals.get(goals.size() - 1).deepCopy();
            d.addProperty("doctorNum", Accounts.str(month, "allCount"));
            d.add("registerNum", month.get("allCount"));
            d.add("authenticationNum", month.get("commonCount"));
            d.add("payMoney", month.get("totalFee"));
            return StandInServer.ok(d);
        });
        StandInServer.Handler count = (q, owner, r) -> {
            String[] range = range(q);
            String name = q.get("doctorName", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.visible(DOCTORS, owner)) {
                if (!Accounts.str(row, "name").contains(name)) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("doctorNo", Accounts.str(row, "doctorNo"));
                d.addProperty("name", Accounts.str(row, "name"));
                d.addProperty("doctorName", Accounts.str(row, "name"));
                if (row.has("level")) {
                    d.add("level", row.get("level"));
                    d.add("doctorLevel", row.get("level"));
                }
                int total = 0;
                int paid = 0;
                long money = 0;
                long granules = 0;
                for (JsonObject rec : records(row, range)) {
                    total++;
                    if (paid(rec)) {
                        paid++;
                        money += money(rec, "realMoney");
                        granules += Accounts.str(rec, "handleType").contains("granules") ? money(rec, "realMoney") : 0;
                    }
                }
                d.addProperty("totalNum", total);
                d.addProperty("payedNum", paid);
                d.addProperty("noPayNum", total - paid);
                d.addProperty("totalMoney", money);
                d.addProperty("granulesMoney", granules);
                // the activity's figures: decoction pieces and the rest against granules
                d.addProperty("springAchievement", money - granules);
                d.addProperty("granulesAchievement", granules);
                rows.add(d);
            }
            return StandInServer.ok(StandInServer.array(rows));
        };
        on("/api/repere/countPrescription", count);
        on("/api/repere/activity/data", count);
        on("/api/repere/prescriptionDetail", (q, owner, r) -> {
            JsonObject row = doctor(owner, q.get("doctorNo", ""));
            if (row == null) {
                return StandInServer.fail("医生不存在");
            }
            String status = q.get("status", "");
            String name = q.get("name", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : records(row, range(q))) {
                if ((status.isEmpty() || status.equals("nopay") != paid(rec))
                        && Accounts.str(rec, "memberName").contains(name)) {
                    // the list's names for the record's fields; those it doesn't hold are left out
                    String[][] names = {{"recordNo", "recordNo"}, {"name", "memberName"}, {"phone", "mobileNo"},
                            {"createTime", "createTimeStr"}, {"allMedicinePrice", "allMedicinePrice"},
                            {"realMoney", "realMoney"}, {"payStatu", "payStatus"}, {"statusCN", "handleStatusCN"}};
                    JsonObject d = new JsonObject();
                    for (String[] n : names) {
                        if (rec.has(n[1])) {
                            d.add(n[0], rec.get(n[1]));
                        }
                    }
                    rows.add(d);
                }
            }
            JsonObject page = new JsonObject();
            int start = Math.min(rows.size(), Math.max(0, q.getInt("start", 0)));
            int limit = q.getInt("limit", 10);
            page.add("rows", StandInServer.array(rows.subList(start, Math.min(rows.size(), start + limit))));
            page.addProperty("total", rows.size());
            return StandInServer.ok(page);
        });
        // plaster (膏方) money against all other forms, per doctor
        on("/api/repere/plasterStatistics", (q, owner, r) -> {
            String name = q.get("doctorName", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.visible(DOCTORS, owner)) {
                if (!Accounts.str(row, "name").contains(name)) {
                    continue;
                }
                long plaster = 0;
                long other = 0;
                for (JsonObject rec : records(row, null)) {
                    if (paid(rec)) {
                        if ("plaster".equals(Accounts.str(rec, "handleType"))) {
                            plaster += money(rec, "realMoney");
                        } else {
                            other += money(rec, "realMoney");
                        }
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("doctorNo", Accounts.str(row, "doctorNo"));
                d.addProperty("doctorName", Accounts.str(row, "name"));
                d.addProperty("money", plaster);
                d.addProperty("otherMedicinePrice", other);
                rows.add(d);
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
    }

    /** The salesman's doctors stored within the range by status, and the paid prescriptions of all his doctors in it. */
    private JsonObject performance(String owner, String[] range) {
        JsonObject d = new JsonObject();
        int[] counts = new int[5];
        int paid = 0;
        long fee = 0;
        for (JsonObject row : store.visible(DOCTORS, owner)) {
            if (inRange(row, range)) {
                counts[0]++;
                String st = Accounts.str(row, "status");
                int i = st.equals("common") || st.equals("revise") ? 1 : st.equals("init") ? 2
                        : st.equals("apply") ? 3 : st.equals("refuse") ? 4 : 0;
                counts[i] += i > 0 ? 1 : 0;
            }
            for (JsonObject rec : records(row, range)) {
                if (paid(rec)) {
                    paid++;
                    fee += money(rec, "realMoney");
                }
            }
        }
        String[] names = {"allCount", "commonCount", "initCount", "applyCount", "refuseCount"};
        for (int i = 0; i < names.length; i++) {
            d.addProperty(names[i], counts[i]);
        }
        d.addProperty("prescriptions", paid);
        d.addProperty("totalFee", fee);
        return d;
    }

    /** Registers a handler that answers "login expired" to a request without a token. */
    private void on(String path, StandInServer.Handler h) {
        s.handle(path, (q, owner, r) -> owner == null ? StandInServer.needLogin() : h.handle(q, owner, r));
    }

    /** The salesman's doctor by number (a doctor under him or one he added for visits), or null. */
    private JsonObject doctor(String owner, String doctorNo) {
        for (JsonObject row : store.visible(DOCTORS, owner)) {
            if (doctorNo.equals(Accounts.str(row, "doctorNo"))) {
                return row;
            }
        }
        return null;
    }

    private StandInServer.Answer allDoctor(Req q, String owner) {
        String[] range = q.has("startTime") ? range(q) : period(q.get("menuIndex", ""));
        String name = q.get("name", "");
        JsonObject d = new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String k : new String[]{"allCount", "commonCount", "initCount", "applyCount", "refuseCount"}) {
            counts.put(k, 0);
        }
        for (JsonObject row : store.visible(DOCTORS, owner)) {
            if (inRange(row, range) && Accounts.str(row, "name").contains(name)) {
                rows.add(0, row(row));
                String st = Accounts.str(row, "status");
                String key = st.equals("revise") ? "commonCount" : st + "Count";
                counts.merge("allCount", 1, Integer::sum);
                if (counts.containsKey(key)) {
                    counts.merge(key, 1, Integer::sum);
                }
            }
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            d.addProperty(e.getKey(), e.getValue());
        }
        d.add("doctorList", StandInServer.array(rows));
        return StandInServer.ok(d);
    }

    /**
     * Visit plans per doctor: status WAIT gives the plans still to make, none gives all; each row
     * is the doctor's latest plan with the number of his visits.
     */
    private StandInServer.Answer visitList(Req q, String owner) {
        String status = q.get("status", "");
        String name = q.get("doctorName", "");
        Map<String, JsonObject> byDoctor = new LinkedHashMap<>();
        for (JsonObject v : store.visible(VISITS, owner)) {
            if ((status.isEmpty() || status.equals(Accounts.str(v, "status")))
                    && Accounts.str(v, "doctorName").contains(name)) {
                String no = Accounts.str(v, "doctorNo");
                JsonObject prev = byDoctor.remove(no);
                JsonObject d = row(v);
                d.addProperty("visitNum", prev == null ? 1 : prev.get("visitNum").getAsInt() + 1);
                byDoctor.put(no, d);
            }
        }
        List<JsonObject> rows = new ArrayList<>(byDoctor.values());
        java.util.Collections.reverse(rows);
        return StandInServer.ok(StandInServer.array(rows));
    }

    /** A stored row as the app reads it: its creation time as text. */
    private static JsonObject row(JsonObject rec) {
        JsonObject row = rec.deepCopy();
        row.addProperty("createTime", Accounts.str(rec, "createTimeStr"));
        return row;
    }

    /** The doctor's prescriptions made within the range (null: all). */
    private List<JsonObject> records(JsonObject doctor, String[] range) {
        List<JsonObject> out = new ArrayList<>();
        String no = Accounts.str(doctor, "doctorNo");
        for (JsonObject rec : store.all(Records.RECORD)) {
            if (no.equals(Accounts.str(rec, "_owner")) && (range == null || inRange(rec, range))) {
                out.add(rec);
            }
        }
        return out;
    }

    private static boolean paid(JsonObject rec) {
        String pay = Accounts.str(rec, "payStatus");
        return !pay.isEmpty() && !pay.equals("nopay") && !pay.equals("nowpay");
    }

    private static long money(JsonObject rec, String field) {
        String v = Accounts.str(rec, field);
        return v.matches("-?\\d+(\\.\\d+)?") ? (long) Double.parseDouble(v) : 0L;
    }

    private static boolean inRange(JsonObject rec, String[] range) {
        String day = Accounts.str(rec, "createTimeStr");
        day = day.length() >= 10 ? day.substring(0, 10) : day;
        return (range[0].isEmpty() || day.compareTo(range[0]) >= 0) && (range[1].isEmpty() || day.compareTo(range[1]) <= 0);
    }

    /**
     * The days [from, to] ("yyyy-MM-dd", "" for open) a request asks for: startTime/endTime or
     * month ("yyyy-MM"), else its timeStamp (week, lastWeek, month, lastMonth; the activity
     * screen's codes 4/7 this month, 5/8 last month, 6/9 this week).
     */
    private static String[] range(Req q) {
        String month = q.get("month", "");
        if (month.matches("\\d{4}-\\d{2}")) {
            return new String[]{month + "-01", month + "-31"};
        }
        String from = q.get("startTime", "");
        String to = q.get("endTime", "");
        if (!from.isEmpty() || !to.isEmpty()) {
            return new String[]{from.length() == 7 ? from + "-01" : from, to.length() == 7 ? to + "-31" : to};
        }
        switch (q.get("timeStamp", "")) {
            case "week":
            case "6":
            case "9":
                return period("week");
            case "lastWeek":
                return period("lastWeek");
            case "month":
            case "4":
            case "7":
                return period("3");
            case "lastMonth":
            case "5":
            case "8":
                return period("4");
            default:
                return new String[]{"", ""};
        }
    }

    /** "3" this month, "4" last month, "week" / "lastWeek" (from Monday); anything else: all. */
    private static String[] period(String which) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        switch (which) {
            case "3":
            case "4":
                c.set(Calendar.DAY_OF_MONTH, 1);
                if (which.equals("4")) {
                    c.add(Calendar.MONTH, -1);
                }
                String from = day.format(c.getTime());
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                return new String[]{from, day.format(c.getTime())};
            case "week":
            case "lastWeek":
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                if (which.equals("lastWeek")) {
                    c.add(Calendar.DAY_OF_MONTH, -7);
                }
                String monday = day.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, 6);
                return new String[]{monday, day.format(c.getTime())};
            default:
                return new String[]{"", ""};
        }
    }
}
