// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's visits: the doctor's prescription records of the patient (collection "record", made by
 * record/create) as the visit history lists and opens them, the patient's profile with its visits, and
 * the follow-ups of a record with the doctor's feedback.
 */
final class VisitRoutes {

    private final Store store;

    VisitRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/member/caseList", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> rows = new ArrayList<>();
            String search = q.get("searchContent", "");
            for (JsonObject rec : visits(owner, q.get("memberNo", ""))) {
                JsonObject row = caseRow(rec);
                if (search.isEmpty() || Accounts.str(row, "diagnosis").contains(search)) {
                    rows.add(row);
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        // every visit of the patient, oldest first, as the records were written
        s.handle("/api/record/caseDetail", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(StandInServer.array(visits(owner, q.get("memberNo", "")))));
        // the patient as the doctor keeps it, with the visits (newest first)
        s.handle("/api/doctor/fans/info", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> fans = Generic.matching(store.visible(AppRoutes.FANS, owner), q, true);
            if (fans.isEmpty()) {
                return StandInServer.fail("患者不存在");
            }
            JsonObject fan = fans.get(0).deepCopy();
            JsonArray cases = new JsonArray();
            List<JsonObject> visits = visits(owner, Accounts.str(fan, "memberNo"));
            for (int i = visits.size() - 1; i >= 0; i--) {
                cases.add(caseRow(visits.get(i)));
            }
            fan.add("caseList", cases);
            return StandInServer.ok(fan);
        });
        // a follow-up (collection "returnVisit": id = the form's templateId, recordNo, the patient's answers,
        // and the doctor's feedback catabatic / supplement / supplementImg that returnVisit/update keeps)
        s.handle("/api/record/withCatabatic", (q, owner, r) -> {
            JsonObject visit = owner == null ? null : store.find(RETURN_VISIT, "id", q.get("templateId", ""));
            JsonObject rec = visit == null ? null : store.find(Records.RECORD, "recordNo", Accounts.str(visit, "recordNo"));
            if (rec == null || !owner.equals(Accounts.str(rec, "_owner"))) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("随访单不存在");
            }
            JsonObject d = rec.deepCopy();
            d.add("isNew", visit.get("isNew"));
            return StandInServer.ok(withFeedback(d, visit));
        });
    }

    static final String RETURN_VISIT = "returnVisit";
    private static final String[][] REMISSION = {{"NO_REMISSION", "未缓解"}, {"SLIGHT", "轻微缓解"}, {"BASIC", "基本缓解"},
            {"ENTIRELY", "彻底缓解"}};

    /** The doctor's feedback of the follow-up as the app reads it: remission (with its name) and supplement. */
    static JsonObject withFeedback(JsonObject d, JsonObject visit) {
        for (String[] level : REMISSION) {
            if (level[0].equals(Accounts.str(visit, "catabatic"))) {
                d.addProperty("remission", level[0]);
                d.addProperty("remissionCN", level[1]);
            }
        }
        d.add("supplement", visit.get("supplement"));
        d.add("supplementImg", visit.get("supplementImg"));
        return d;
    }

    private List<JsonObject> visits(String owner, String memberNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : store.visible(Records.RECORD, owner)) {
            if (!memberNo.isEmpty() && memberNo.equals(Accounts.str(rec, "memberNo"))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** A visit as the history lists it: the record, the patient, the diagnosis and the day. */
    private static JsonObject caseRow(JsonObject rec) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"recordNo", "memberNo", "memberName"}) {
            row.add(k, rec.get(k));
        }
        if (rec.has("sickState") && rec.get("sickState").isJsonObject()) {
            row.add("diagnosis", rec.getAsJsonObject("sickState").get("diagnosis"));
        }
        row.addProperty("createTime", Accounts.str(rec, "createTimeStr"));
        return row;
    }
}
