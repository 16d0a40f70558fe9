// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Routes of the patients' jobs: a patient's inquiry sheets (InquiryRoutes.SHEET, by memberNo). */
final class PatientRoutes {

    private final Store store;

    PatientRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        // the sheets of the patient (relativeId 0) or of one of the family members
        s.handle("/api/inquiry/member/list", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> sheets = new ArrayList<>();
            for (JsonObject sheet : store.visible(InquiryRoutes.SHEET, owner)) {
                if (q.get("memberNo", "").equals(Accounts.str(sheet, "memberNo"))
                        && q.get("relativeId", "0").equals(Accounts.str(sheet, "relativeId").replaceAll("^$", "0"))) {
                    sheets.add(sheet);
                }
            }
            return StandInServer.ok(Generic.list(sheets, q, r.dataType(), Shapes.kind(r.dataType())));
        });
    }
}
