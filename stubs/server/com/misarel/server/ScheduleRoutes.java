// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The doctor's reservations (collection "reservation", made by patients: reservationNo, memberName,
 * reservationDateStr, reservationStartTimeStr / reservationTimeStr as "HH:mm", reservationStatus) and
 * schedules: the weekly cycle ("schedule/week", one record a weekday), dated schedules
 * ("schedule/month", one a date), rest periods and extra inquiry counts of a date.
 */
final class ScheduleRoutes {

    static final String RESERVATION = "reservation";
    private static final String WEEK = "schedule/week";
    private static final String MONTH = "schedule/month";
    private static final String REST = "schedule/rest";
    private static final String EXTRA = "schedule/extra";

    private final StandInServer s;
    private final Store store;

    ScheduleRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    void register(StandInServer s) {
        new VisitRoutes(s).register(s);
        new InquiryRoutes(s).register(s);
        // as the generic lists do, a request without a token sees only shared rows
        StandInServer.Handler reservations = (q, owner, r) ->
                StandInServer.ok(Generic.list(reservations(owner, q), q, r.dataType(), Shapes.kind(r.dataType())));
        s.handle("/api/reservation/all", reservations);
        s.handle("/api/reservation/list", reservations);
        // a patient's request for a visit (an inquiry of type yuyue) accepted or refused: its status is kept
        s.handle("/api/inquiry/doctorVerify", (q, owner, r) -> {
            JsonObject inquiry = store.find("inquiry", "inquiryNo", q.get("inquiryNo", ""));
            if (owner == null || inquiry == null || !owner.equals(Accounts.str(inquiry, "_owner"))) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("问诊不存在");
            }
            synchronized (store) {
                inquiry.addProperty("inquiryStatus", q.get("inquiryStatus", ""));
            }
            return StandInServer.ok((String) null);
        });
        s.handle("/api/reservation/handle", (q, owner, r) -> handle(q, owner));
        s.handle("/api/reservation/statics", (q, owner, r) -> statics(q, owner));
        s.handle("/api/doctor/schedule/rest", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject rest = byDate(REST, owner, q.get("scheduleDate", ""));
            synchronized (store) {
                rest.addProperty("restTime", q.get("restTime", ""));
            }
            return StandInServer.ok("设置成功");
        });
        s.handle("/api/doctor/schedule/addInquiryCount", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject extra = q.fields();
            extra.remove("token");
            store.add(EXTRA, extra, owner);
            return StandInServer.ok("设置成功");
        });
        s.handle("/api/doctor/schedule/oneDay", (q, owner, r) -> oneDay(q, owner));
        s.handle("/api/doctor/weekSchedule/create", (q, owner, r) -> save(WEEK, "day", q, owner));
        s.handle("/api/doctor/monthSchedule/create", (q, owner, r) -> save(MONTH, "date", q, owner));
        s.handle("/api/doctor/weekSchedule/listV1", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject d = new JsonObject();
            JsonObject cycle = byDate("=/api/doctor/weekSchedule/updateCycleTimes", owner, null);
            d.addProperty("cycleTimes", cycle == null || !cycle.has("cycleTimes") ? 1 : cycle.get("cycleTimes").getAsInt());
            d.add("weekList", StandInServer.array(store.visible(WEEK, owner)));
            return StandInServer.ok(d);
        });
        s.handle("/api/doctor/monthSchedule/list", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject d = new JsonObject();
            d.addProperty("curDate", day(new Date()));
            JsonArray dates = new JsonArray();
            for (JsonObject m : store.visible(MONTH, owner)) {
                dates.add(Accounts.str(m, "date"));
            }
            d.add("dateList", dates);
            return StandInServer.ok(d);
        });
        s.handle("/api/doctor/monthSchedule/detail", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject m = store.find(MONTH, "date", q.get("date", ""));
            JsonArray rows = new JsonArray();
            if (m != null && owner.equals(Accounts.str(m, "_owner"))) {
                for (JsonElement w : m.getAsJsonArray("workSchedules")) {
                    JsonObject row = w.getAsJsonObject().deepCopy();
                    row.add("addressId", row.get("addressID"));
                    rows.add(row);
                }
            }
            return StandInServer.ok(rows);
        });
    }

    /** The owner's reservations that the request asks for: of a day ("today" or a date), or a search. */
    private List<JsonObject> reservations(String owner, Req q) {
        String date = q.get("date", "all");
        if ("today".equals(date)) {
            date = day(new Date());
        }
        String search = q.get("searchContent", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : store.visible(RESERVATION, owner)) {
            if (!"all".equals(date) && !date.equals(Accounts.str(rec, "reservationDateStr"))) {
                continue;
            }
            if (search.isEmpty() || Accounts.str(rec, "memberName").contains(search)
                    || Accounts.str(rec, "memberMobile").contains(search)) {
                out.add(rec);
            }
        }
        return out;
    }

    /** Confirms (done without a prescription) or cancels a reservation: its status is kept. */
    private StandInServer.Answer handle(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        JsonObject rec = store.find(RESERVATION, "reservationNo", q.get("reservationNo", ""));
        if (rec == null || !owner.equals(Accounts.str(rec, "_owner"))) {
            return StandInServer.fail("预约不存在");
        }
        String type = q.get("type", "");
        if (!type.matches("confirm|cancel")) {
            return StandInServer.fail("操作类型错误");
        }
        synchronized (store) {
            rec.addProperty("reservationStatus", "confirm".equals(type) ? "complete" : "cancel");
            rec.addProperty("reservationStatusCN", "confirm".equals(type) ? "已完成" : "已取消");
        }
        return StandInServer.ok("confirm".equals(type) ? "问诊已完成" : "预约已取消");
    }

    /** Per day of the month: the reservations not cancelled, and the rest periods set. */
    private StandInServer.Answer statics(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        String month = q.get("month", "");
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject rec : store.visible(RESERVATION, owner)) {
            String d = Accounts.str(rec, "reservationDateStr");
            if (d.startsWith(month) && !"cancel".equals(Accounts.str(rec, "reservationStatus"))) {
                JsonObject row = dayRow(days, d);
                row.addProperty("num", row.get("num").getAsInt() + 1);
            }
        }
        for (JsonObject rest : store.visible(REST, owner)) {
            String d = Accounts.str(rest, "scheduleDate");
            if (d.startsWith(month) && !Accounts.str(rest, "restTime").isEmpty()) {
                dayRow(days, d).add("restTime", rest.get("restTime"));
            }
        }
        return StandInServer.ok(StandInServer.array(new ArrayList<>(days.values())));
    }

    private static JsonObject dayRow(Map<String, JsonObject> days, String d) {
        return days.computeIfAbsent(d, k -> {
            JsonObject row = new JsonObject();
            row.addProperty("time", k);
            row.addProperty("num", 0);
            return row;
        });
    }

    /** A date's schedule: dated if set, else the weekday's of the cycle; reservations per slot; extra counts. */
    private StandInServer.Answer oneDay(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        String date = q.get("date", "");
        JsonObject set = store.find(MONTH, "date", date);
        if (set == null) {
            set = store.find(WEEK, "day", String.valueOf(weekday(date)));
        }
        JsonArray work = new JsonArray();
        if (set != null && owner.equals(Accounts.str(set, "_owner"))) {
            for (JsonElement w : set.getAsJsonArray("workSchedules")) {
                JsonObject row = w.getAsJsonObject().deepCopy();
                row.addProperty("startTimeStr", time(row.get("startTime")));
                row.addProperty("endTimeStr", time(row.get("endTime")));
                work.add(row);
            }
        }
        Map<String, JsonObject> counts = new LinkedHashMap<>();
        for (JsonObject rec : store.visible(RESERVATION, owner)) {
            if (date.equals(Accounts.str(rec, "reservationDateStr"))
                    && !"cancel".equals(Accounts.str(rec, "reservationStatus"))) {
                String from = Accounts.str(rec, "reservationStartTimeStr");
                String to = Accounts.str(rec, "reservationTimeStr");
                JsonObject c = counts.computeIfAbsent(from + "-" + to, k -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("startTimeStr", from);
                    row.addProperty("endTimeStr", to);
                    row.addProperty("times", 0);
                    return row;
                });
                c.addProperty("times", c.get("times").getAsInt() + 1);
            }
        }
        List<JsonObject> extra = new ArrayList<>();
        for (JsonObject e : store.visible(EXTRA, owner)) {
            if (date.equals(Accounts.str(e, "scheduleDate"))) {
                extra.add(e);
            }
        }
        JsonObject d = new JsonObject();
        d.add("workSchedules", work);
        d.add("inquiryCounts", StandInServer.array(new ArrayList<>(counts.values())));
        d.add("supplementList", StandInServer.array(extra));
        d.addProperty("today", System.currentTimeMillis());
        return StandInServer.ok(d);
    }

    /** Keeps the slots sent for a weekday or a date in place of those set before. */
    private StandInServer.Answer save(String collection, String key, Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        JsonObject sent = q.fields();
        if (!sent.has("workSchedules") || !sent.get("workSchedules").isJsonArray()) {
            return StandInServer.fail("缺少出诊时段");
        }
        JsonObject old = store.find(collection, key, Accounts.str(sent, key));
        if (old != null && owner.equals(Accounts.str(old, "_owner"))) {
            store.remove(collection, old);
        }
        sent.remove("token");
        store.add(collection, sent, owner);
        return StandInServer.ok((String) null);
    }

    /** The owner's record of a date in the collection (made when missing); null date: the path's own record. */
    private JsonObject byDate(String collection, String owner, String date) {
        for (JsonObject rec : store.visible(collection, owner)) {
            if (date == null || date.equals(Accounts.str(rec, "scheduleDate"))) {
                return rec;
            }
        }
        if (date == null) {
            return null;
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("scheduleDate", date);
        return store.add(collection, rec, owner);
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** 1 (Monday) to 7 (Sunday), as the weekly cycle numbers its days; 0 for a date that doesn't parse. */
    private static int weekday(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A slot's time of day (sent as the app's millis of "HH:mm") as "HH:mm". */
    private static String time(JsonElement millis) {
        return millis == null || millis.isJsonNull() ? "" : new SimpleDateFormat("HH:mm").format(new Date(millis.getAsLong()));
    }
}
