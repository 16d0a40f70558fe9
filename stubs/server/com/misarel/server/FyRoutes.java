// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * FY (扶阳) inquiry prescribing: the diagnosis of a filled-in inquiry. Each option the patient chose
 * names its syndromes in bzRelation; the seeded rules (collection "fy/lifa") give each syndrome its
 * method (lifa) and herbs ("medicinalId:grams,...") from the medicine catalogue.
 */
final class FyRoutes {

    private final Store store;

    FyRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/fy/v3/diagnose", (q, owner, r) -> owner == null ? StandInServer.needLogin() : diagnose(q, owner));
    }

    private StandInServer.Answer diagnose(Req q, String owner) {
        JsonObject answer;
        try {
            answer = JsonParser.parseString(q.get("answer", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StandInServer.fail("问诊单内容有误");
        }
        Set<String> syndromes = new LinkedHashSet<>();
        JsonArray state = new JsonArray();
        for (JsonElement part : answer.getAsJsonArray("inquiryList")) {
            for (JsonElement item : part.getAsJsonObject().getAsJsonArray("classList")) {
                for (JsonElement option : item.getAsJsonObject().getAsJsonArray("itemOptions")) {
                    JsonObject relation = option.getAsJsonObject().getAsJsonObject("bzRelation");
                    if (relation == null) {
                        continue;
                    }
                    state.add(Accounts.str(option.getAsJsonObject(), "userShow"));
                    for (String k : relation.keySet()) {
                        for (String name : Accounts.str(relation, k).split(",")) {
                            if (!name.trim().isEmpty()) {
                                syndromes.add(name.trim());
                            }
                        }
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (String name : syndromes) {
            JsonObject rule = store.find("fy/lifa", "syndrome", name);
            if (rule == null) {
                continue;
            }
            if (!data.has("lifa")) {
                data.addProperty("lifa", Accounts.str(rule, "lifa"));
                data.addProperty("explain_text", Accounts.str(rule, "explain_text"));
            }
            for (String herb : Accounts.str(rule, "herbs").split(",")) {
                String[] idGrams = herb.split(":");
                JsonObject m = store.find("medicinal", "id", idGrams[0]);
                if (m != null) {
                    JsonObject row = new JsonObject();
                    row.add("id", m.get("id"));
                    row.add("medicineName", m.get("medicineName"));
                    row.add("pinyin", m.get("pinyin"));
                    row.add("unit", m.get("unit"));
                    row.addProperty("medicineNum", Integer.parseInt(idGrams[1]));
                    list.add(row);
                }
            }
        }
        if (!data.has("lifa")) {
            data.addProperty("lifa", "非附桂法");
        }
        JsonArray syndromeList = new JsonArray();
        syndromes.forEach(syndromeList::add);
        data.add("syndrome", syndromeList);
        data.add("state", state);
        data.add("list", list);
        String memberNo = q.get("memberNo");
        if (memberNo != null) {
            data.addProperty("memberNo", memberNo);
        }
        String inquiryId = q.get("inquiryID");
        if (inquiryId != null && inquiryId.matches("\\d+")) {
            data.addProperty("inquiryID", Integer.parseInt(inquiryId));
        }
        return StandInServer.ok(data);
    }
}
