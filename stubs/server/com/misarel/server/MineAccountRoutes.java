// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The Mine tab's profile, qualification, account and income, fees and evaluations (J54-J58):
 * the skill catalogue ("doctor/skill": name).
 */
final class MineAccountRoutes {

    static final String SKILLS = "doctor/skill";

    private final Store store;

    MineAccountRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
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
    }
}
