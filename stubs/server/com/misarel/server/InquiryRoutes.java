// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Inquiry sheets the patients answered (collection "inquiry/sheet": id, name of the form, type
 * fuyang / classics / plaster, memberNo as "menberNo", memberName, status "Y" answered and unread, "read", "N" not answered, answer as JSON
 * text) as the consultation centre lists and reads them.
 */
final class InquiryRoutes {

    static final String SHEET = "inquiry/sheet";

    private final Store store;

    InquiryRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/inquiry/searchInquiry", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            String type = q.get("type", "");
            String name = q.get("username", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sheet : store.visible(SHEET, owner)) {
                if ((type.isEmpty() || type.equals(Accounts.str(sheet, "type")))
                        && Accounts.str(sheet, "memberName").contains(name)) {
                    rows.add(sheet);
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        // one sheet with the patient's answers; an answered one ("Y") the doctor has read now
        s.handle("/api/inquiry/v2GetUserInquiry", (q, owner, r) -> {
            JsonObject sheet = store.find(SHEET, "id", q.get("id", ""));
            if (owner == null || sheet == null || !owner.equals(Accounts.str(sheet, "_owner"))) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("问诊单不存在");
            }
            if ("Y".equals(Accounts.str(sheet, "status"))) {
                synchronized (store) {
                    sheet.addProperty("status", "read");
                }
            }
            JsonObject d = sheet.deepCopy();
            d.add("name", sheet.get("memberName"));
            return StandInServer.ok(d);
        });
    }
}
