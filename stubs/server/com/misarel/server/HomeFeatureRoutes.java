// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The doctor's home features: invitations (the invite link, counts and rewards of the invited
 * doctors "doctor/recommendDetail" and patients "doctor/fans/record"), the photo album
 * ("doctor/picture"), web logins authorised by a scanned link ("doctor/scanLogin"), the share
 * content of a campaign ("doctor/share/content", by kind) and the group campaign: groups
 * ("doctor/activity/group": groupName, creator, members) and their monthly totals, summed from
 * each doctor's sales ("doctor/activity/sales": doctorNo, month 7/8/9, money in cents); the
 * digital doctor's templates and video orders ("doctor/video", type template / video, a video
 * "making" until it is made), the pictures of its backgrounds and the voice the doctor records.
 */
final class HomeFeatureRoutes {

    static final String INVITED_DOCTORS = "doctor/recommendDetail";
    static final String INVITED_PATIENTS = "doctor/fans/record";
    static final String PICTURES = "doctor/picture";
    static final String WEB_LOGINS = "doctor/scanLogin";
    static final String SHARES = "doctor/share/content";
    static final String GROUPS = "doctor/activity/group";
    static final String SALES = "doctor/activity/sales";
    static final String VIDEOS = "doctor/video";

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
                : StandInServer.ok(new JsonPrimitive(own(invited(q.get("type", "")), owner).size())));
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
        registerCampaign();
        s.handle("/api/doctor/video/addTemplate", (q, owner, r) -> addVideo(q, owner, "template"));
        s.handle("/api/doctor/video/addVlog", (q, owner, r) -> addVideo(q, owner, "video"));
        s.handle("/api/doctor/video/getImg", (q, owner, r) -> composeOnBackground(q, owner));
        s.handle("/api/doctor/video/handleSound", (q, owner, r) -> voice(q, owner));
        drawBackgrounds();
    }

    /** Each background of the catalogue (its seeded "img" path) as a picture file of the video's size. */
    private void drawBackgrounds() {
        int shade = 0;
        for (JsonObject bg : store.all("=/api/doctor/video/bgImg")) {
            BufferedImage image = new BufferedImage(736, 1308, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0xE0F0E8 - 0x200010 * shade++));
            g.fillRect(0, 0, 736, 1308);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            synchronized (s.files) {
                s.files.put(Accounts.str(bg, "img"), png.toByteArray());
            }
        }
    }

    /** A recorded voice, once its upload is stored, is the doctor's voice for the videos. */
    private StandInServer.Answer voice(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        if (!s.files.containsKey(q.get("soundUrl", ""))) {
            return StandInServer.fail("录音文件不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("soundUrl", q.get("soundUrl"));
        return StandInServer.ok(d);
    }

    /**
     * The doctor's front and side photos set on the chosen background: kept as a composition whose
     * two images (the uploaded photos' bytes) are served under their own paths.
     */
    private StandInServer.Answer composeOnBackground(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        if (q.get("faceImg", "").isEmpty() || q.get("sideFaceImg", "").isEmpty() || q.get("bgImg", "").isEmpty()) {
            return StandInServer.fail("请上传照片并选择背景");
        }
        JsonObject picture = q.fields();
        store.add(VIDEOS + "/img", picture, owner);
        String dir = "compose/" + owner + "/" + picture.get("id").getAsString() + "/";
        synchronized (s.files) {
            s.files.put(dir + "face.png", s.files.get(q.get("faceImg")));
            s.files.put(dir + "side.png", s.files.get(q.get("sideFaceImg")));
        }
        JsonObject d = new JsonObject();
        d.addProperty("faceImg", StandInServer.FILE_HOST + dir + "face.png");
        d.addProperty("sideFaceImg", StandInServer.FILE_HOST + dir + "side.png");
        return StandInServer.ok(d);
    }

    /** A template, or a video order made from a face, a voice and a text. */
    private StandInServer.Answer addVideo(Req q, String owner, String type) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        if (q.get("title", "").isEmpty() || q.get("faceImg", "").isEmpty()) {
            return StandInServer.fail("请完善视频信息");
        }
        JsonObject video = q.fields();
        video.addProperty("type", type);
        if (type.equals("video")) {
            video.addProperty("status", "making");
        }
        store.add(VIDEOS, video, owner);
        return StandInServer.ok(type.equals("video") ? "提交成功，视频生成中" : "模板已保存");
    }

    private void registerCampaign() {
        // the campaign's share: its seeded text, and the doctor's own page as the link
        s.handle("/api/doctor/share/content", (q, owner, r) -> {
            JsonObject share = owner == null ? null : store.find(SHARES, "kind", q.get("kind", ""));
            if (share == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("活动不存在");
            }
            JsonObject d = share.deepCopy();
            d.addProperty("url", Accounts.str(share, "page") + "?doctorNo=" + owner);
            return StandInServer.ok(d);
        });
        // creates the doctor's group, or renames the group the doctor created
        s.handle("/api/doctor/activity/createGroup", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject group = groupOf(owner);
            if (group != null && !owner.equals(Accounts.str(group, "creator"))) {
                return StandInServer.fail("您已在其他团队中");
            }
            synchronized (store) {
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("creator", owner);
                    group.addProperty("groupStatus", "creating");
                    group.add("members", new JsonArray());
                    group.getAsJsonArray("members").add(owner);
                    store.add(GROUPS, group, owner);
                }
                group.addProperty("groupName", q.get("groupName", ""));
            }
            return StandInServer.ok("保存成功");
        });
        s.handle("/api/doctor/activity/data", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(groupData(owner)));
        s.handle("/api/doctor/activity/exitGroup", (q, owner, r) -> {
            JsonObject group = owner == null ? null : groupOf(owner);
            if (group == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("您不在团队中");
            }
            synchronized (store) {
                group.getAsJsonArray("members").remove(new JsonPrimitive(owner));
            }
            return StandInServer.ok("已退出团队");
        });
    }

    private JsonObject groupOf(String doctorNo) {
        for (JsonObject g : store.all(GROUPS)) {
            if (g.getAsJsonArray("members").contains(new JsonPrimitive(doctorNo))) {
                return g;
            }
        }
        return null;
    }

    /** The doctor's group: its name and state, the doctor's part, the totals row then one row a member. */
    private JsonObject groupData(String owner) {
        JsonObject d = new JsonObject();
        d.add("selfData", months(owner, "我的"));
        JsonObject group = groupOf(owner);
        if (group == null) {
            return d;
        }
        d.addProperty("groupId", group.get("id").getAsInt());
        d.addProperty("groupName", Accounts.str(group, "groupName"));
        d.addProperty("groupStatus", Accounts.str(group, "groupStatus"));
        d.addProperty("memberType", owner.equals(Accounts.str(group, "creator")) ? "creator" : "member");
        d.addProperty("memberStatusInGroup", "join");
        JsonObject total = months(null, "总额");
        JsonArray rows = new JsonArray();
        rows.add(total);
        for (JsonElement m : group.getAsJsonArray("members")) {
            JsonObject acc = s.accounts.byNo(m.getAsString());
            JsonObject row = months(m.getAsString(), m.getAsString().equals(owner) ? "我的"
                    : acc == null ? m.getAsString() : Accounts.str(acc, "name"));
            for (String k : new String[]{"sevenMoney", "eightMoney", "nineMoney"}) {
                total.addProperty(k, total.get(k).getAsLong() + row.get(k).getAsLong());
            }
            rows.add(row);
        }
        d.add("memberDataList", rows);
        return d;
    }

    /** A doctor's sales of July, August and September (doctorNo null: a row of zeros). */
    private JsonObject months(String doctorNo, String name) {
        long[] money = new long[3];
        for (JsonObject sale : doctorNo == null ? new ArrayList<JsonObject>() : store.all(SALES)) {
            int month = sale.get("month").getAsInt();
            if (doctorNo.equals(Accounts.str(sale, "doctorNo")) && month >= 7 && month <= 9) {
                money[month - 7] += sale.get("money").getAsLong();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("doctorNo", doctorNo);
        row.addProperty("doctorName", name);
        row.addProperty("sevenMoney", money[0]);
        row.addProperty("eightMoney", money[1]);
        row.addProperty("nineMoney", money[2]);
        return row;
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
