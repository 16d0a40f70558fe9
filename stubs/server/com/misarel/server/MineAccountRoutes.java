// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Mine tab's profile, qualification, account and income, fees and evaluations (J54-J58):
 * the skill catalogue ("doctor/skill": name) and the consultation fees offered ("doctor/inquiryPrice":
 * price in fen).
 */
final class MineAccountRoutes {

    static final String SKILLS = "doctor/skill";
    static final String PRICES = "doctor/inquiryPrice";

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
    }
}
