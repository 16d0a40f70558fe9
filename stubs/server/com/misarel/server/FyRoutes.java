// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * FY (扶阳) inquiry and auxiliary-diagnosis prescribing. The QR of an inquiry form; the diagnosis of
 * a filled-in inquiry: each option the patient chose names its syndromes in bzRelation, and the
 * seeded rules (collection "fy/lifa") give each syndrome its method (lifa) and herbs
 * ("medicinalId:grams,..." of the medicine catalogue). The auxiliary diagnosis matches the seeded
 * classic prescriptions (collection "diagnosis/classics": six-disease type, symptoms, herbs).
 */
final class FyRoutes {

    private final StandInServer s;
    private final Store store;

    FyRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/fy/v3/diagnose", (q, owner, r) -> owner == null ? StandInServer.needLogin() : diagnose(q, owner));
        s.handle("/api/inquiry/qr", (q, owner, r) -> owner == null ? StandInServer.needLogin() : qr(q, owner));
        s.handle("/api/doctor/diagnosis/getMedicinalByBasicSick", (q, owner, r) -> fangGan(q));
        s.handle("/api/doctor/diagnosis/bestPrescription", (q, owner, r) -> bestPrescriptions(q));
    }

    /**
     * The base herbs (方干) for a six-disease type and the chosen symptoms: the herbs of the classic
     * prescription of that type that matches most symptoms, and all herbs of the matching ones.
     */
    private StandInServer.Answer fangGan(Req q) {
        JsonObject f = q.fields();
        Set<String> symptoms = strings(f.get("contentList"));
        JsonObject best = null;
        int bestCount = 0;
        Set<String> all = new LinkedHashSet<>();
        for (JsonObject c : classics(Accounts.str(f, "liuBing"))) {
            int n = 0;
            for (String symptom : Accounts.str(c, "symptoms").split(",")) {
                n += symptoms.contains(symptom) ? 1 : 0;
            }
            if (n > 0) {
                all.addAll(java.util.Arrays.asList(Accounts.str(c, "herbs").split(",")));
            }
            if (n > bestCount) {
                best = c;
                bestCount = n;
            }
        }
        if (best == null) {
            return StandInServer.fail("没有符合所选症状的经方");
        }
        JsonObject data = new JsonObject();
        data.add("fangGan", herbs(Accounts.str(best, "herbs").split(",")));
        JsonArray medicinals = new JsonArray();
        medicinals.add(herbs(all.toArray(new String[0])));
        data.add("medicinals", medicinals);
        return StandInServer.ok(data);
    }

    /**
     * The classic prescriptions of the six-disease type that hold none of the excluded herbs, ranked
     * by how many of the included herbs they hold (matchPR: the share of them, in percent).
     */
    private StandInServer.Answer bestPrescriptions(Req q) {
        JsonObject f = q.fields();
        Set<String> include = strings(f.get("include"));
        Set<String> exclude = strings(f.get("exclude"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : classics(Accounts.str(f, "liuBing"))) {
            int n = 0;
            boolean excluded = false;
            for (String herb : Accounts.str(c, "herbs").split(",")) {
                String id = herb.split(":")[0];
                n += include.contains(id) ? 1 : 0;
                excluded |= exclude.contains(id);
            }
            if (n > 0 && !excluded) {
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                row.add("prescriptionName", c.get("prescriptionName"));
                row.addProperty("content", herbs(Accounts.str(c, "herbs").split(",")).toString());
                row.addProperty("matchPR", Math.round(100f * n / include.size()));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Float.compare(b.get("matchPR").getAsFloat(), a.get("matchPR").getAsFloat()));
        return StandInServer.ok(StandInServer.array(rows));
    }

    private List<JsonObject> classics(String liuBing) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.all("diagnosis/classics")) {
            if (liuBing.isEmpty() || liuBing.equals(Accounts.str(c, "liuBing"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static Set<String> strings(JsonElement list) {
        Set<String> out = new LinkedHashSet<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** Herb rows ("medicinalId:grams") from the medicine catalogue. */
    private JsonArray herbs(String[] idGrams) {
        JsonArray list = new JsonArray();
        for (String herb : idGrams) {
            String[] parts = herb.split(":");
            JsonObject m = store.find("medicinal", "id", parts[0]);
            if (m != null) {
                JsonObject row = new JsonObject();
                row.add("id", m.get("id"));
                row.add("medicineName", m.get("medicineName"));
                row.add("pinyin", m.get("pinyin"));
                row.add("unit", m.get("unit"));
                row.addProperty("medicineNum", Integer.parseInt(parts[1]));
                list.add(row);
            }
        }
        return list;
    }

    /** The QR of the page where a patient fills in the doctor's inquiry form, stored as a PNG file. */
    private StandInServer.Answer qr(Req q, String owner) {
        String link = "https://wap.clinic.example/html/app/fy_inquiry.html?doctorNo=" + owner + "&templateId="
                + q.get("templateId", "");
        try {
            BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            String path = "qr/inquiry-" + owner + "-" + q.get("templateId", "all") + ".png";
            synchronized (s.files) {
                s.files.put(path, png.toByteArray());
            }
            return StandInServer.ok(StandInServer.FILE_HOST + path);
        } catch (WriterException | IOException e) {
            return StandInServer.fail("二维码生成失败");
        }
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
            list.addAll(herbs(Accounts.str(rule, "herbs").split(",")));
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
