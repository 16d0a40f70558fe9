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
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * FY (扶阳) inquiry prescribing: the QR of an inquiry form, and the diagnosis of a filled-in inquiry. Each option the patient chose
 * names its syndromes in bzRelation; the seeded rules (collection "fy/lifa") give each syndrome its
 * method (lifa) and herbs ("medicinalId:grams,...") from the medicine catalogue.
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
