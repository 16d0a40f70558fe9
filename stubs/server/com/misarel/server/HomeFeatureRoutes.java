// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The doctor's home features: invitations (the invite link, counts and rewards of the invited
 * doctors "doctor/recommendDetail" and patients "doctor/fans/record"), the photo album
 * ("doctor/picture") and web logins authorised by a scanned link ("doctor/scanLogin").
 */
final class HomeFeatureRoutes {

    static final String INVITED_DOCTORS = "doctor/recommendDetail";
    static final String INVITED_PATIENTS = "doctor/fans/record";
    static final String PICTURES = "doctor/picture";
    static final String WEB_LOGINS = "doctor/scanLogin";

    private final StandInServer s;
    private final Store store;

    HomeFeatureRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    void register() {
        // the link the patients' QR code carries: the doctor's page in the mini program
        s.handle("/api/doctor/qrContent", (q, owner, r) -> {
            JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
            if (acc == null) {
                return StandInServer.needLogin();
            }
            return StandInServer.ok("https://wap.clinic.example/mini/doctor.html?doctorNo=" + owner
                    + "&code=" + Accounts.str(acc, "inviteCode"));
        });
        s.handle("/api/doctor/inviteUser/num", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(new com.google.gson.JsonPrimitive(own(invited(q.get("type", "")), owner).size())));
        // the reward for the invited doctors, in cents, as text
        s.handle("/api/doctor/recommendAward", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            long cents = 0;
            for (JsonObject d : own(INVITED_DOCTORS, owner)) {
                cents += d.has("award") ? d.get("award").getAsLong() : 0L;
            }
            return StandInServer.ok(String.valueOf(cents));
        });
        s.handle("/api/doctor/picture/upload", (q, owner, r) -> uploadPicture(q, owner));
        s.handle("/api/doctor/picture/delete", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonElement ids = q.fields().get("picIds");
            int n = 0;
            for (JsonObject p : own(PICTURES, owner)) {
                if (ids != null && ids.isJsonArray() && ids.getAsJsonArray().contains(p.get("id"))) {
                    n += store.remove(PICTURES, p) ? 1 : 0;
                }
            }
            return n == 0 ? StandInServer.fail("图片不存在") : StandInServer.ok("删除成功", null);
        });
        // a web page's login, authorised by the doctor who scanned its link (uuid = the page's code)
        s.handle("/api/doctor/scanLogin", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            if (q.get("uuid", "").isEmpty()) {
                return StandInServer.fail("二维码已失效");
            }
            JsonObject login = new JsonObject();
            login.addProperty("uuid", q.get("uuid"));
            login.addProperty("doctorNo", owner);
            store.add(WEB_LOGINS, login, owner);
            return StandInServer.ok("授权成功", null);
        });
    }

    private static String invited(String type) {
        return "doctor".equals(type) ? INVITED_DOCTORS : INVITED_PATIENTS;
    }

    /** Stores the picked picture as a file and as the doctor's next album picture. */
    private StandInServer.Answer uploadPicture(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        if (q.files.isEmpty()) {
            return StandInServer.fail("请选择文件");
        }
        String path = "album/" + owner + "/" + store.nextId() + ".jpg";
        synchronized (s.files) {
            s.files.put(path, q.files.get(0).bytes);
        }
        JsonObject pic = new JsonObject();
        pic.addProperty("picture", path);
        pic.addProperty("doctorNo", owner);
        pic.addProperty("number", own(PICTURES, owner).size() + 1);
        pic.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.add(PICTURES, pic, owner);
        return StandInServer.ok(pic);
    }

    private List<JsonObject> own(String collection, String owner) {
        List<JsonObject> out = store.visible(collection, owner);
        out.removeIf(rec -> !owner.equals(Accounts.str(rec, "_owner")));
        return out;
    }
}
