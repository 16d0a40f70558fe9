// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The prescribing part: the patent-medicine shop's kinds across its partners, a good's share and a partner's
 * shop page (kept as the partner itself, "medicinal/partners").
 */
final class PresentPartyRoutes {

    static final String PARTNERS = "medicinal/partners";
    static final String GOODS_KINDS = "medicinal/goods/kind";
    static final String PROJECTS = "medicinalPrice/liliao";

    private final Store store;

    PresentPartyRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        // every kind of goods the shop's partners sell, each once
        s.handle("/api/medicinal/goods/allKind", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> kinds = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject k : store.visible(GOODS_KINDS, owner)) {
                if (!seen.contains(Accounts.str(k, "kindId"))) {
                    seen.add(Accounts.str(k, "kindId"));
                    kinds.add(k);
                }
            }
            return StandInServer.ok(StandInServer.array(kinds));
        });
        // a good's share: its page for patients, titled with the good's name and effect
        s.handle("/api/medicinal/goods/share", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject good = store.find("medicinal/goods", "id", q.get("goodsId", ""));
            if (good == null) {
                return StandInServer.fail("记录不存在");
            }
            JsonObject page = new JsonObject();
            page.addProperty("url", "https://wap.clinic.example/html/app/goods_detail.html?goodsId=" + Accounts.str(good, "id")
                    + "&doctorNo=" + owner);
            page.addProperty("saleTitle", Accounts.str(good, "name"));
            page.addProperty("saleContent", Accounts.str(good, "effect"));
            page.addProperty("icon", Accounts.str(good, "image"));
            return StandInServer.ok(page);
        });
        // a partner's shop page: the partner sent as shopNo
        s.handle("/api/medicinal/shop/detail", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject partner = store.find(PARTNERS, "partnerNo", q.get("shopNo", ""));
            return partner == null ? StandInServer.fail("店铺不存在") : StandInServer.ok(partner);
        });
        // the physiotherapy projects of the doctor's work place, as one price list
        s.handle("/api/medicinalPrice/liliao", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : store.visible(PROJECTS, owner)) {
                JsonObject row = new JsonObject();
                // the price list's short names: i = id, a = name, c = search text, p = price, u = unit ...
                String[][] names = {{"i", "id"}, {"a", "name"}, {"c", "chMatch"}, {"p", "price"}, {"u", "unit"},
                        {"g", "spec"}, {"k", "kind"}};
                for (String[] n : names) {
                    if (p.has(n[1])) {
                        row.add(n[0], p.get(n[1]));
                    }
                }
                list.add(row);
            }
            JsonObject area = new JsonObject();
            area.addProperty("areaNo", q.get("areaNo", ""));
            area.add("list", list);
            JsonArray data = new JsonArray();
            data.add(area);
            return StandInServer.ok(data);
        });
        // the plaster rebate: the doctor's plaster prescriptions, their sum and the doctor's share of them (yuan)
        s.handle("/api/userPrescription/plasterStatistics", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            long sum = 0;
            long share = 0;
            for (JsonObject rec : store.visible(Records.RECORD, owner)) {
                if (hasPlaster(rec)) {
                    sum += rec.has("allPrescriptionPrice") ? rec.get("allPrescriptionPrice").getAsLong() : 0;
                    share += rec.has("treatmentFee") ? rec.get("treatmentFee").getAsLong() : 0;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("incomeSum", String.format("%.2f", sum / 100.0));
            d.addProperty("money", String.format("%.2f", share / 100.0));
            return StandInServer.ok(d);
        });
    }

    private static boolean hasPlaster(JsonObject rec) {
        if (rec.has("prescriptions") && rec.get("prescriptions").isJsonArray()) {
            for (com.google.gson.JsonElement p : rec.getAsJsonArray("prescriptions")) {
                if (p.isJsonObject() && "plaster".equals(Accounts.str(p.getAsJsonObject(), "handleType"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
