// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Mine tab's profile, qualification, account and income, fees and evaluations (J54-J58):
 * the skill catalogue ("doctor/skill": name), the consultation fees offered ("doctor/inquiryPrice":
 * price in fen), and the patients' evaluations of a doctor ("doctor/comment": inquiryScore, attitudeScore,
 * effectScore out of 10, comments, status "common" until the doctor appeals, then "appeal"); the
 * qualification sent for audit, kept on the account, which is then under review (status "apply").
 */
final class MineAccountRoutes {

    static final String SKILLS = "doctor/skill";
    static final String PRICES = "doctor/inquiryPrice";
    static final String COMMENTS = "doctor/comment";
    /** What the two qualification steps send (DoctorInfRequest). */
    private static final String[] QUALIFICATION = {"name", "sex", "age", "born", "address", "areaNo", "headPath",
        "frontWorkPermit", "reverceWorkPermit", "signature"};


    private final Store store;

    MineAccountRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/doctor/infoAudit", (q, owner, r) -> {
            JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
            if (acc == null) {
                return StandInServer.needLogin();
            }
            synchronized (store) {
                for (String k : QUALIFICATION) {
                    if (q.fields().has(k)) {
                        acc.add(k, q.fields().get(k));
                    }
                }
                acc.addProperty("status", "apply");
            }
            return StandInServer.ok("资料已提交，请等待审核");
        });
        // the skills a doctor may pick from, by name
        s.handle("/api/doctor/allSkilled", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonArray names = new JsonArray();
            for (JsonObject skill : store.visible(SKILLS, owner)) {
                names.add(Accounts.str(skill, "name"));
            }
            return StandInServer.ok(names);
        });
        // the consultation fees a doctor may pick from, lowest first
        s.handle("/api/doctor/inquiryPrices", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<Long> prices = new ArrayList<>();
            for (JsonObject p : store.visible(PRICES, owner)) {
                prices.add(p.get("price").getAsLong());
            }
            Collections.sort(prices);
            JsonArray out = new JsonArray();
            prices.forEach(out::add);
            return StandInServer.ok(out);
        });
        s.handle("/api/doctor/getDoctorScore", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(score(comments(owner, "ALL"), comments(owner, "GOOD").size(),
                comments(owner, "COMMON").size(), comments(owner, "BAD").size())));
        // type ALL, GOOD, COMMON or BAD: by the comment's mean score, as the app's list bands them
        s.handle("/api/doctor/getDoctorCommentList", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(Generic.list(comments(owner, q.get("type", "ALL")), q, r.dataType(),
                Shapes.kind(r.dataType()))));
        s.handle("/api/doctor/commentAppeal", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject c = null;
            for (JsonObject own : comments(owner, "ALL")) {
                c = Accounts.str(own, "id").equals(q.get("commentId", "")) ? own : c;
            }
            if (c == null || !"common".equals(Accounts.str(c, "status"))) {
                return StandInServer.fail(c == null ? "评价不存在" : "该评价已申诉");
            }
            synchronized (store) {
                c.addProperty("status", "appeal");
                c.addProperty("statusCN", "申诉中");
                c.addProperty("appeal", q.get("appeal", ""));
            }
            return StandInServer.ok((String) null);
        });
    }

    /** The doctor's evaluations of a rating band (mean score below 4 bad, below 6 common, else good), each with its mean. */
    private List<JsonObject> comments(String owner, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.visible(COMMENTS, owner)) {
            if (!owner.equals(Accounts.str(c, "doctorNo"))) {
                continue;
            }
            double avg = (c.get("inquiryScore").getAsDouble() + c.get("attitudeScore").getAsDouble()
                    + c.get("effectScore").getAsDouble()) / 3;
            String band = avg < 4 ? "BAD" : avg < 6 ? "COMMON" : "GOOD";
            if (type.equals("ALL") || type.equals(band)) {
                synchronized (store) {
                    c.addProperty("avgScore", Math.round(avg * 10) / 10.0);
                }
                out.add(c);
            }
        }
        return out;
    }

    /** The doctor's mean scores (one decimal) and the count per band. */
    private static JsonObject score(List<JsonObject> all, int good, int common, int bad) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"inquiryScore", "attitudeScore", "effectScore", "avgScore"}) {
            double sum = 0;
            for (JsonObject c : all) {
                sum += c.get(k).getAsDouble();
            }
            d.addProperty(k.equals("avgScore") ? "sumScore" : k, all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0);
        }
        d.addProperty("allCount", all.size());
        d.addProperty("goodCount", good);
        d.addProperty("commonCount", common);
        d.addProperty("badCount", bad);
        return d;
    }
}
