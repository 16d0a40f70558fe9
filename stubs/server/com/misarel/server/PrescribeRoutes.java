// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Routes of issue #21: the herb picker's tools, the third-party and granule editors and the case
 * records (医案).
 */
final class PrescribeRoutes {

    private final Store store;

    PrescribeRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        // the third-party / granule editors' catalogue: the stored herbs changed after the sent version
        s.handle("/api/medicinalPrice/v4List", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            long since = q.get("version", "").matches("\\d+") ? Long.parseLong(q.get("version")) : 0L;
            long version = 0;
            JsonArray list = new JsonArray();
            for (JsonObject herb : store.visible(AppRoutes.MEDICINAL, owner)) {
                long v = herb.has("version") ? herb.get("version").getAsLong() : 0L;
                version = Math.max(version, v);
                if (v > since) {
                    list.add(AppRoutes.priceRow(herb));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("areaNo", q.get("areaNo", ""));
            d.addProperty("version", version);
            d.add("list", list);
            return StandInServer.ok(d);
        });
    }
}
