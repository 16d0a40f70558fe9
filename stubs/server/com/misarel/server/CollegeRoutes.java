// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the help screens, the college (courses) and the knowledge base (J61-J64) that the generic
 * handlers can't serve: the doctor's assistant is the salesman whose doctors ("repere") hold the doctor.
 */
final class CollegeRoutes {

    static final String COURSES = "college/course";
    static final String ORDERS = "college/order";

    private final StandInServer s;
    private final Store store;

    CollegeRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    void register() {
        s.handle("/api/doctor/getSalesmanMessage", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject link = store.find("repere", "doctorNo", owner);
            JsonObject salesman = link == null ? null : s.accounts.byNo(Accounts.str(link, "_owner"));
            return StandInServer.ok(salesman == null ? new JsonObject() : salesman);
        });
        // the courses of a category ("" = all), or those whose name holds the search words
        s.handle("/api/college/course/getByCategoryNo", (q, owner, r) -> {
            String category = q.get("categoryNo", "");
            String search = q.get("search", "").trim();
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject c : store.visible(COURSES, owner)) {
                if ((category.isEmpty() || category.equals(Accounts.str(c, "categoryNo")))
                        && Accounts.str(c, "courseName").contains(search)) {
                    hit.add(course(c, owner));
                }
            }
            return StandInServer.ok(Generic.list(hit, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        s.handle("/api/college/period/getByCourseNo", (q, owner, r) -> {
            JsonObject c = store.find(COURSES, "courseNo", q.get("courseNo"));
            return c == null ? StandInServer.fail("课程不存在") : StandInServer.ok(course(c, owner));
        });
    }

    /** A course as the doctor sees it: bought or not. */
    private JsonObject course(JsonObject c, String owner) {
        JsonObject out = c.deepCopy();
        boolean bought = false;
        for (JsonObject o : store.visible(ORDERS, owner)) {
            bought |= Accounts.str(o, "courseNo").equals(Accounts.str(c, "courseNo")) && "paid".equals(Accounts.str(o, "status"));
        }
        if (bought) {
            out.addProperty("isPurchase", "common");
        }
        return out;
    }
}
