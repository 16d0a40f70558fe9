// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Routes with rules of their own: the doctor's profile, what the four tabs of the main screen
 * load (home: banner, counts, notice; patients; system messages), chat, uploads and the version.
 */
final class AppRoutes {

    static final String CHAT = "chat";
    static final String FANS = "doctor/fans";

    private final StandInServer s;
    private final Store store;
    private final Groups groups;

    AppRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
        this.groups = new Groups(s);
    }

    void register() {
        groups.register(s);
        new Addresses(s).register(s); // the doctor's clinic addresses
        new Records(s).register(s);
        new SalesmanRoutes(s).register(); // the salesman's doctors, visits, reports and statistics
        new PresentPartyRoutes(s).register(s); // the patent-medicine shop, physiotherapy prices, plaster rebate
        new MineAccountRoutes(s).register(s); // the Mine tab's profile, account, fees and evaluations
        new FyRoutes(s).register(s); // FY inquiry and auxiliary-diagnosis prescribing
        new PatientRoutes(s).register(s); // the patients' jobs
        new HomeFeatureRoutes(s).register(); // invitations, album, web logins, campaigns, digital doctor
        new CollegeRoutes(s).register(); // help, college and knowledge base
        new OrderRoutes(s).register(s); // records on their way to an order: confirm, split, delete, pay, progress
        new ScheduleRoutes(s).register(s); // reservations, schedules, inquiry forms and visits
        new SpecialRoutes(s).register(); // special formulas, templates, teachers and students
        new PrescribeRoutes(s).register(s); // herb tools, third-party and granule editors, case records
        StandInServer.Handler info = (q, owner, r) -> {
            JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
            return acc == null ? StandInServer.needLogin() : StandInServer.ok(acc);
        };
        s.handle("/api/doctor/info", info);
        s.handle("/api/doctor/myInfo", info);
        StandInServer.Handler update = (q, owner, r) -> {
            JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
            if (acc == null) {
                return StandInServer.needLogin();
            }
            synchronized (store) {
                for (java.util.Map.Entry<String, JsonElement> e : q.fields().entrySet()) {
                    String k = e.getKey();
                    // "" stands for "unchanged" (updateSetting sends it for the settings it leaves)
                    if (!k.equals("loginPwd") && !k.equals("doctorNo") && !k.equals("role") && !k.equals("id")
                            && !k.equals("status") && !k.startsWith("_") && !"\"\"".equals(e.getValue().toString())) {
                        acc.add(k, e.getValue());
                    }
                }
            }
            return written(r, acc);
        };
        for (String p : new String[]{"/api/doctor/updateInfo", "/api/doctor/updateSetting", "/api/doctor/updateAvatar",
                "/api/doctor/updateFlags"}) {
            s.handle(p, update);
        }
        s.handle("/api/doctor/getImgDomainName", (q, owner, r) -> StandInServer.ok(s.fileBase()));
        s.handle("/api/doctor/slide/list", (q, owner, r) -> {
            JsonObject d = new JsonObject();
            d.addProperty("imgDomain", s.fileBase());
            d.add("slideList", StandInServer.array(store.visible("doctor/slide", owner)));
            return StandInServer.ok(d);
        });
        s.handle("/api/doctor/slide/detail", (q, owner, r) -> {
            JsonObject slide = store.find("doctor/slide", "id", q.get("id"));
            return slide == null ? StandInServer.fail("记录不存在") : StandInServer.ok(Accounts.str(slide, "content"));
        });
        s.handle("/api/doctor/homeInfo", (q, owner, r) -> homeInfo(owner));
        // the page that binds the account to WeChat, made from the account's number as the invite links are
        s.handle("/api/doctor/bindWechatShareUrl", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok("https://wap.clinic.example/html/app/bindWechat.html?doctorNo=" + owner));
        s.handle("/api/announcement/confirm", (q, owner, r) -> {
            JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
            JsonObject notice = store.find("announcement", "id", q.get("id"));
            if (acc == null) {
                return StandInServer.needLogin();
            }
            if (notice == null) {
                return StandInServer.fail("公告不存在");
            }
            synchronized (store) {
                if (!acc.has("_confirmed")) {
                    acc.add("_confirmed", new JsonArray());
                }
                acc.getAsJsonArray("_confirmed").add(Accounts.str(notice, "id"));
            }
            return StandInServer.ok(Accounts.str(notice, "content"));
        });
        s.handle("/api/message", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            // every system message to the doctor ("target" is a device id the stand-in ignores)
            return StandInServer.ok(pageOf(store.visible("message", owner), q));
        });
        s.handle("/api/doctor/version", (q, owner, r) -> {
            JsonObject v = new JsonObject();
            List<JsonObject> seed = store.visible("=/api/doctor/version", null);
            int latest = seed.isEmpty() ? 0 : (int) Double.parseDouble(Accounts.str(seed.get(0), "versionNum"));
            // an app that sends no version number is taken as the latest; the url offers the download
            boolean upgrade = latest > q.getInt("versionNum", latest);
            v.addProperty("upgrade", upgrade);
            if (upgrade) {
                v.addProperty("url", Accounts.str(seed.get(0), "url"));
            }
            v.addProperty("content", seed.isEmpty() ? "" : Accounts.str(seed.get(0), "content"));
            return StandInServer.ok(v);
        });
        s.handle("/api/chat/sendMsg", (q, owner, r) -> sendMsg(q, owner));
        s.handle("/api/chat/allMessage", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> rows = new ArrayList<>();
            int startId = q.getInt("startId", 0);
            for (JsonObject m : conversation(owner, q.get("toNo", ""))) {
                if (startId <= 0 || m.get("id").getAsLong() < startId) {
                    rows.add(m);
                }
            }
            // the newest 20 before startId, oldest first
            rows = rows.subList(Math.max(0, rows.size() - 20), rows.size());
            JsonObject page = new JsonObject();
            page.add("rows", StandInServer.array(rows));
            page.addProperty("total", rows.size());
            return StandInServer.ok(page);
        });
        // patients: kept as the doctor's fans (the patients tab lists them)
        s.handle("/api/member/saveInfo", (q, owner, r) -> saveMember(q, owner));
        // the patients tab: the doctor's fans, less those removed by fans/update deleted=1
        s.handle("/api/doctor/fans/list", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> fans = new ArrayList<>();
            String search = q.get("memberName", "");
            for (JsonObject fan : store.visible(FANS, owner)) { // the search box finds by name or phone
                if (!"1".equals(Accounts.str(fan, "deleted")) && (Accounts.str(fan, "memberName").contains(search)
                        || Accounts.str(fan, "mobileNo").contains(search))) {
                    JsonObject row = fan.deepCopy(); // the tip the row shows after its time: "" where it has none
                    row.addProperty("showTip", Accounts.str(fan, "showTip"));
                    fans.add(row);
                }
            }
            q.params.remove("memberName");
            // with groupId: the members of that group (AddUserGroupActivity)
            fans = groups.filter(fans, q.get("groupId", ""));
            return StandInServer.ok(Generic.list(fans, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        s.handle("/api/doctor/findMemByMobile", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject fan = fanByMobile(owner, q.get("mobileNo", ""));
            // no data when the number is new: the app then lets the doctor type the patient in
            return fan == null ? StandInServer.ok((String) null) : StandInServer.ok(fan);
        });
        // the medicine catalogue: the stored herbs ("medicinal"), each with the version it changed in
        s.handle("/api/medicinalPrice/v2/default", (q, owner, r) -> priceList(q, owner));
        StandInServer.Handler upload = (q, owner, r) -> upload(q, owner, r);
        s.handle("/api/file/upload", upload);
        s.handle("/api/file/uploadPrivate", upload);
    }

    private StandInServer.Answer written(StandInServer.Route r, JsonObject rec) {
        switch (Shapes.kind(r.dataType())) {
            case STRING:
                return StandInServer.ok(r.fixedData != null ? r.fixedData : "修改成功");
            case NONE:
                return StandInServer.ok((String) null);
            default:
                return StandInServer.ok(rec);
        }
    }

    // ---- home tab -----------------------------------------------------------------------------------

    private StandInServer.Answer homeInfo(String owner) {
        JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
        if (acc == null) {
            return StandInServer.needLogin();
        }
        JsonObject d = new JsonObject();
        d.addProperty("imgDomain", s.fileBase());
        d.addProperty("confirmCount", 0);
        d.addProperty("inquiryCount", countOpen("inquiry", owner, "inquiryStatus"));
        d.addProperty("reservationCount", countOpen("reservation", owner, "reservationStatus"));
        JsonArray confirmed = acc.has("_confirmed") ? acc.getAsJsonArray("_confirmed") : new JsonArray();
        List<JsonObject> notices = store.visible("announcement", owner);
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (!confirmed.contains(new JsonPrimitive(Accounts.str(notices.get(i), "id")))) {
                d.add("announce", notices.get(i));
                break;
            }
        }
        return StandInServer.ok(d);
    }

    /**
     * Patients' records (with a memberNo; the doctor's own form templates have none) of the doctor's that
     * are not done yet (the status field other than finish/done/complete, a cancel or a refusal).
     */
    private int countOpen(String collection, String owner, String field) {
        int n = 0;
        for (JsonObject rec : store.visible(collection, owner)) {
            String st = Accounts.str(rec, field);
            if (owner.equals(Accounts.str(rec, "_owner")) && rec.has("memberNo")
                    && !st.matches("(?i)finish|done|complete|handled|.*cancel|.*refuse")) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject pageOf(List<JsonObject> records, Req q) {
        List<JsonObject> list = new ArrayList<>(records);
        java.util.Collections.reverse(list);
        int start = Math.max(0, q.getInt("start", 0));
        int limit = q.getInt("limit", 20);
        int from = Math.min(start, list.size());
        int to = limit > 0 ? Math.min(list.size(), from + limit) : list.size();
        JsonObject page = new JsonObject();
        page.add("rows", StandInServer.array(list.subList(from, to)));
        page.addProperty("total", list.size());
        page.addProperty("start", start);
        page.addProperty("limit", limit);
        return page;
    }

    // ---- medicine catalogue -------------------------------------------------------------------------

    static final String MEDICINAL = "medicinal";

    /** The doctor's price list: one shop whose list holds the herbs changed after the sent version. */
    private StandInServer.Answer priceList(Req q, String owner) {
        JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
        if (acc == null) {
            return StandInServer.needLogin();
        }
        long since = q.get("version", "").matches("\\d+") ? Long.parseLong(q.get("version")) : 0L;
        long version = 0;
        JsonArray list = new JsonArray();
        for (JsonObject herb : store.visible(MEDICINAL, owner)) {
            long v = herb.has("version") ? herb.get("version").getAsLong() : 0L;
            version = Math.max(version, v);
            if (v > since) {
                list.add(priceRow(herb));
            }
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("areaNo", Accounts.str(acc, "currenWorkNo"));
        shop.addProperty("shopNo", "");
        shop.addProperty("version", version);
        shop.add("list", list);
        JsonArray data = new JsonArray();
        data.add(shop);
        return StandInServer.ok(data);
    }

    /** A herb as a price-list row: the list's short field names (i = id, a = names, p = price ...). */
    static JsonObject priceRow(JsonObject herb) {
        String[][] names = {{"i", "id"}, {"g", "spec"}, {"a", "allAlias"}, {"s", "overSign"}, {"t", "overTip"},
                {"p", "price"}, {"cnum", "cnum"}, {"c", "chMatch"}, {"u", "unit"}, {"o", "ratio"},
                {"cr", "changeRatio"}, {"k", "kind"}, {"h", "handle"}, {"r", "reverseIds"}, {"b", "costPrice"}};
        JsonObject row = new JsonObject();
        for (String[] n : names) {
            if (herb.has(n[1])) {
                row.add(n[0], herb.get(n[1]));
            }
        }
        return row;
    }

    // ---- patients -----------------------------------------------------------------------------------

    private JsonObject fanByMobile(String owner, String mobile) {
        for (JsonObject fan : store.visible(FANS, owner)) {
            if (!mobile.isEmpty() && mobile.equals(Accounts.str(fan, "mobileNo"))) {
                return fan;
            }
        }
        return null;
    }

    private StandInServer.Answer saveMember(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        String mobile = q.get("mobileNo", "");
        if (!mobile.matches("1\\d{10}")) {
            return StandInServer.fail("电话号码格式错误");
        }
        JsonObject fan = fanByMobile(owner, mobile);
        if (fan == null) {
            fan = new JsonObject();
            fan.addProperty("memberNo", "M" + store.nextId());
            fan.addProperty("mobileNo", mobile);
            fan.addProperty("recordNum", 0);
            store.add(FANS, fan, owner);
        }
        synchronized (store) {
            fan.remove("deleted"); // saved again: the doctor's patient once more
            fan.addProperty("memberName", q.get("memberName", Accounts.str(fan, "memberName")));
            String sex = q.get("sex", "");
            if (!sex.isEmpty()) {
                fan.addProperty("sex", sex);
            }
            String age = q.get("age", "");
            if (age.matches("\\d+")) {
                fan.addProperty("age", Integer.parseInt(age));
                fan.addProperty("ageMonth", Integer.parseInt(age) * 12);
            }
        }
        return StandInServer.ok(fan);
    }

    // ---- chat ---------------------------------------------------------------------------------------

    private StandInServer.Answer sendMsg(Req q, String owner) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        String to = q.get("toNo", "");
        if (to.isEmpty()) {
            return StandInServer.fail("缺少接收人");
        }
        JsonObject m = new JsonObject();
        m.addProperty("fromNo", owner);
        m.addProperty("toNo", to);
        m.addProperty("type", q.get("type", "CHAT"));
        m.addProperty("message", q.get("message", ""));
        m.addProperty("image", q.get("image", ""));
        m.addProperty("inquiryId", q.getInt("inquiryId", 0));
        m.addProperty("templateId", q.getInt("templateId", 0));
        long now = System.currentTimeMillis();
        m.addProperty("createTime", now / 1000L);
        m.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        store.add(CHAT, m, owner);
        return StandInServer.ok("发送成功", null);
    }

    /** The messages between a and b, oldest first. */
    private List<JsonObject> conversation(String a, String b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.all(CHAT)) {
            String from = Accounts.str(m, "fromNo");
            String to = Accounts.str(m, "toNo");
            if ((from.equals(a) && (b == null || to.equals(b))) || (to.equals(a) && (b == null || from.equals(b)))) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * /__im/history?user=&peer=: the chat of user with peer (with every peer when none is given),
     * oldest first, each as {id, sender, receiver, timestamp, nick, face, data}; data is the JSON
     * of the app's chat row (AppointmentChatResponse.DataBean).
     */
    JsonArray imHistory(String user, String peer) {
        JsonArray out = new JsonArray();
        for (JsonObject m : conversation(user, peer)) {
            JsonObject row = (JsonObject) Shapes.strip(m);
            JsonObject e = new JsonObject();
            String sender = Accounts.str(m, "fromNo");
            e.addProperty("id", Accounts.str(m, "id"));
            e.addProperty("sender", sender);
            e.addProperty("receiver", Accounts.str(m, "toNo"));
            e.addProperty("timestamp", m.get("createTime").getAsLong());
            String[] who = profile(sender);
            e.addProperty("nick", who[0]);
            e.addProperty("face", who[1]);
            e.addProperty("data", row.toString());
            out.add(e);
        }
        return out;
    }

    /** /__im/profile?user=: {nick, face} of a doctor or a patient, for the IM stand-in's friend info. */
    JsonObject imProfile(String no) {
        String[] who = profile(no);
        JsonObject e = new JsonObject();
        e.addProperty("nick", who[0]);
        e.addProperty("face", who[1]);
        return e;
    }

    /** {name, face url} of a doctor or a patient. */
    private String[] profile(String no) {
        JsonObject acc = s.accounts.byNo(no);
        if (acc != null) {
            return new String[]{Accounts.str(acc, "name"), face(Accounts.str(acc, "headPath"))};
        }
        JsonObject fan = store.find(FANS, "memberNo", no);
        if (fan != null) {
            return new String[]{Accounts.str(fan, "memberName"), face(Accounts.str(fan, "headPath"))};
        }
        return new String[]{no, ""};
    }

    private static String face(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : StandInServer.FILE_HOST + path;
    }

    // ---- uploads ------------------------------------------------------------------------------------

    private StandInServer.Answer upload(Req q, String owner, StandInServer.Route r) {
        if (owner == null) {
            return StandInServer.needLogin();
        }
        if (q.files.isEmpty()) {
            return StandInServer.fail("请选择文件");
        }
        Req.FilePart f = q.files.get(0);
        String name = f.fileName == null ? "" : f.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + store.nextId() + ext;
        synchronized (s.files) {
            s.files.put(path, f.bytes);
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("path", path);
        rec.addProperty("url", StandInServer.FILE_HOST + path);
        rec.addProperty("picture", path);
        rec.addProperty("fileName", name);
        store.add("file", rec, owner);
        if (Shapes.kind(r.dataType()) == Shapes.Kind.STRING || r.dataType() == null) {
            return StandInServer.ok(path);
        }
        return StandInServer.ok(rec);
    }
}
