// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonObject;

/**
 * Routes of the help screens, the college (courses) and the knowledge base (J61-J64) that the generic
 * handlers can't serve: the doctor's assistant is the salesman whose doctors ("repere") hold the doctor.
 */
final class CollegeRoutes {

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
    }
}
