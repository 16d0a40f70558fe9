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
        registerTemplates(s);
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

    // ---- the inquiry forms (collection "inquiry/template": id, name, content as the JSON text the editor
    // sends, doctorNo of the doctor who made it, none for the system's, tag = the patient group it is the
    // default form of: MALE, FEMALE or CHILD) --------------------------------------------------------------

    static final String TEMPLATE = "inquiry/template";
    private static final String[] GROUPS = {"MALE", "FEMALE", "CHILD"};

    private void registerTemplates(StandInServer s) {
        s.handle("/api/inquiry/v3GetDoctorAllInquiry", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            int unread = 0;
            for (JsonObject sheet : store.visible(SHEET, owner)) {
                unread += "Y".equals(Accounts.str(sheet, "status")) ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", unread);
            d.add("inquiryTemplates", StandInServer.array(store.visible(TEMPLATE, owner)));
            return StandInServer.ok(d);
        });
        s.handle("/api/inquiry/v2AddInquiry", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject t = new JsonObject();
            t.addProperty("name", q.get("name", ""));
            t.addProperty("content", q.get("content", ""));
            t.addProperty("doctorNo", owner);
            store.add(TEMPLATE, t, owner);
            return StandInServer.ok((String) null);
        });
        // the form's content (the JSON text), for the detail and the editor; an FY form too, as getFyNewInquiry hands it out
        s.handle("/api/inquiry/v2GetInquiryById", (q, owner, r) -> {
            JsonObject t = template(owner, q.get("templateId", ""), false);
            t = t != null || owner == null ? t : store.find("=/api/inquiry/getFyNewInquiry", "id", q.get("templateId", ""));
            return t == null ? StandInServer.fail("问诊单不存在") : StandInServer.ok(Accounts.str(t, "content"));
        });
        // answers the form's id, which the detail screen reloads
        s.handle("/api/inquiry/v2UpdateInquiry", (q, owner, r) -> {
            JsonObject t = template(owner, q.get("id", ""), true);
            if (t == null) {
                return StandInServer.fail("问诊单不存在");
            }
            synchronized (store) {
                t.addProperty("name", q.get("name", ""));
                t.addProperty("content", q.get("content", ""));
            }
            return StandInServer.ok(t.get("id"));
        });
        s.handle("/api/inquiry/deleteInquiry", (q, owner, r) -> {
            JsonObject t = template(owner, q.get("templateId", ""), true);
            return t != null && store.remove(TEMPLATE, t) ? StandInServer.ok((String) null) : StandInServer.fail("问诊单不存在");
        });
        // the default form of each patient group: the one tagged with it
        s.handle("/api/inquiry/template/default", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (String group : GROUPS) {
                JsonObject row = new JsonObject();
                row.addProperty("tag", group);
                for (JsonObject t : store.visible(TEMPLATE, owner)) {
                    if (group.equals(Accounts.str(t, "tag"))) {
                        row.add("id", t.get("id"));
                        row.add("name", t.get("name"));
                    }
                }
                rows.add(row);
            }
            JsonObject d = new JsonObject();
            d.add("templateList", StandInServer.array(rows));
            // sent as it is: a group with no form has no id (null = "not set"), which filling the shape would make 0
            return new StandInServer.Answer(StandInServer.OK, null, d, true);
        });
        s.handle("/api/inquiry/template/updateTag", (q, owner, r) -> {
            JsonObject chosen = template(owner, q.get("id", ""), false);
            String tag = q.get("tag", "");
            if (chosen == null || !java.util.Arrays.asList(GROUPS).contains(tag)) {
                return StandInServer.fail("问诊单不存在");
            }
            synchronized (store) {
                for (JsonObject t : store.visible(TEMPLATE, owner)) {
                    if (tag.equals(Accounts.str(t, "tag"))) {
                        t.remove("tag");
                    }
                }
                chosen.addProperty("tag", tag);
            }
            return StandInServer.ok((String) null);
        });
    }

    /** The form of the id the owner sees (own only: one the owner may change), or null. */
    private JsonObject template(String owner, String id, boolean own) {
        JsonObject t = owner == null ? null : store.find(TEMPLATE, "id", id);
        String by = t == null ? null : Accounts.str(t, "_owner");
        return t != null && (owner.equals(by) || (!own && Store.SHARED.equals(by))) ? t : null;
    }
}
