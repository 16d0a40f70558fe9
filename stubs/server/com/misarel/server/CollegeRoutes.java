// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes of the help screens, the college (courses) and the knowledge base that the generic
 * handlers can't serve: the doctor's assistant is the salesman whose doctors ("repere") hold the doctor.
 */
final class CollegeRoutes {

    static final String COURSES = "college/course";
    static final String ORDERS = "college/order";
    static final String FAVOURITES = "college/collection";
    static final String FOLLOWS = "college/institute/attention";
    static final String SCORES = "college/score";
    /** The doctor's money in (+) and out (-), in fen. */
    static final String WATER = "doctor/accountWater";
    static final String SEARCH_PAGE = "com.misarel.android.common.bean.SearchListResponse";
    /** The kinds of the knowledge base (the "type" a favourite names) and their collections. */
    static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("prescription", "college/prescription");
        KINDS.put("consilia", "college/consilia");
        KINDS.put("medicine", "college/medicine");
        KINDS.put("patent", "college/goods");
    }

    private final StandInServer s;
    private final Store store;

    CollegeRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    void register() {
        // each book with chapters is served as the EPUB file that the reader downloads
        for (JsonObject book : store.all("college/book")) {
            if (book.has("chapters")) {
                s.files.put("book/" + Accounts.str(book, "id") + ".epub", epub(book));
            }
        }
        registerKnowledge();
        registerCourses();
        // (a request with no token at all has no doctor, so no assistant)
        s.handle("/api/doctor/getSalesmanMessage", (q, owner, r) -> {
            JsonObject link = owner == null ? null : store.find("repere", "doctorNo", owner);
            JsonObject salesman = link == null ? null : s.accounts.byNo(Accounts.str(link, "_owner"));
            return StandInServer.ok(salesman == null ? new JsonObject() : salesman);
        });
        // the courses of a category ("" = all), or those whose name holds the search words
        s.handle("/api/college/course/getByCategoryNo", (q, owner, r) -> {
            String category = q.get("categoryNo", "");
            String search = q.get("search", "").trim();
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject c : store.visible(COURSES, owner)) {
                if ((category.isEmpty() || category.equals(Accounts.str(c, "categoryNo")))
                        && Accounts.str(c, "courseName").contains(search)) {
                    hit.add(course(c, owner));
                }
            }
            return StandInServer.ok(Generic.list(hit, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        s.handle("/api/college/period/getByCourseNo", (q, owner, r) -> {
            JsonObject c = store.find(COURSES, "courseNo", q.get("courseNo"));
            return c == null ? StandInServer.fail("课程不存在") : StandInServer.ok(course(c, owner));
        });
    }

    /** The knowledge base: an item's detail says whether the doctor keeps it; favourites are added, removed and listed. */
    private void registerKnowledge() {
        for (String kind : KINDS.values()) {
            s.handle("/api/" + kind + "/detail", (q, owner, r) -> {
                JsonObject item = store.find(kind, "id", q.get("id"));
                if (item == null) {
                    return StandInServer.fail("记录不存在");
                }
                JsonObject out = item.deepCopy();
                out.addProperty("favorite", favourite(owner, kind, q.get("id")) != null);
                return StandInServer.ok(out);
            });
        }
        // the catalogues: by their filters, or (SearchActivity) a page of the entries whose name or author holds the words
        for (String kind : new String[]{"college/prescription", "college/consilia", "college/medicine", "college/goods",
                "college/book", "college/doctor"}) {
            s.handle("/api/" + kind + "/list", (q, owner, r) -> {
                if (!q.has("search")) {
                    return StandInServer.ok(Generic.list(store.visible(kind, owner), q, r.dataType(), Shapes.kind(r.dataType())));
                }
                String words = q.get("search").trim();
                List<JsonObject> hit = new ArrayList<>();
                for (JsonObject e : store.visible(kind, owner)) {
                    if ((Accounts.str(e, "name") + " " + Accounts.str(e, "author")).contains(words)) {
                        hit.add(e);
                    }
                }
                Type page = Shapes.dataType(SEARCH_PAGE);
                return new StandInServer.Answer(StandInServer.OK, null,
                        Shapes.conform(Generic.list(hit, q, page, Shapes.Kind.PAGE), page, true), true);
            });
        }
        s.handle("/api/college/collection/add", (q, owner, r) -> {
            String kind = KINDS.get(q.get("type", ""));
            JsonObject item = kind == null ? null : store.find(kind, "id", q.get("id"));
            if (owner == null || item == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            JsonObject kept = favourite(owner, kind, q.get("id"));
            boolean like = q.has("isLike") ? "true".equals(q.get("isLike")) : kept == null;
            if (like && kept == null) {
                JsonObject f = item.deepCopy();
                f.remove("id");
                f.remove("_owner");
                f.addProperty("contentId", item.get("id").getAsLong());
                f.addProperty("type", q.get("type"));
                store.add(FAVOURITES, f, owner);
            } else if (!like && kept != null) {
                store.remove(FAVOURITES, kept);
            }
            return StandInServer.ok(like ? "收藏成功" : "取消收藏", null);
        });
        s.handle("/api/college/collection/list", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(Generic.list(store.visible(FAVOURITES, owner), q, r.dataType(), Shapes.kind(r.dataType()))));
    }

    private JsonObject favourite(String owner, String kind, String id) {
        for (JsonObject f : store.visible(FAVOURITES, owner)) {
            if (kind.equals(KINDS.get(Accounts.str(f, "type"))) && Accounts.str(f, "contentId").equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** Course orders paid from the doctor's balance (money in less money out), follows, and scores of a course. */
    private void registerCourses() {
        s.handle("/api/college/add/collegeOrder", (q, owner, r) -> {
            JsonObject c = store.find(COURSES, "courseNo", q.get("courseNo"));
            if (owner == null || c == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("课程不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("courseNo", Accounts.str(c, "courseNo"));
            o.addProperty("courseName", Accounts.str(c, "courseName"));
            o.addProperty("orderFee", c.get("common".equals(q.get("interior")) ? "interiorFee" : "fee").getAsInt());
            o.addProperty("status", "unpaid");
            store.add(ORDERS, o, owner);
            o.addProperty("orderNo", "KC" + o.get("id").getAsString());
            return StandInServer.ok(o);
        });
        s.handle("/api/college/order/payYue", (q, owner, r) -> {
            JsonObject o = owner == null ? null : store.find(ORDERS, "orderNo", q.get("orderNo"));
            if (o == null || !owner.equals(Accounts.str(o, "_owner"))) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("订单不存在");
            }
            int fee = o.get("orderFee").getAsInt();
            int balance = 0;
            for (JsonObject w : store.visible(WATER, owner)) {
                balance += w.get("amt").getAsInt();
            }
            if (balance < fee) {
                return StandInServer.fail("余额不足");
            }
            JsonObject out = new JsonObject();
            out.addProperty("amt", -fee);
            out.addProperty("accountSourceCN", "购买课程");
            out.addProperty("orderNo", Accounts.str(o, "orderNo"));
            store.add(WATER, out, owner);
            synchronized (store) {
                o.addProperty("status", "paid");
            }
            return StandInServer.ok("支付成功", null);
        });
        // a course (or a period) shared as a text with its code ("#CC<courseNo>#", "#CP<periodNo>#") and a link
        s.handle("/api/college/period/share", (q, owner, r) -> {
            JsonObject c = store.find(COURSES, "courseNo", q.get("no"));
            JsonObject p = c != null ? null : store.find("college/period", "periodNo", q.get("no"));
            if (c == null && p == null) {
                return StandInServer.fail("课程不存在");
            }
            String code = c != null ? "CC" + q.get("no") : "CP" + q.get("no");
            String name = c != null ? Accounts.str(c, "courseName") : Accounts.str(p, "periodName");
            JsonObject d = new JsonObject();
            d.addProperty("url", StandInServer.FILE_HOST + "college/share/" + code);
            d.addProperty("content", "复制这段文字打开《" + name + "》#" + code + "#");
            return StandInServer.ok(d);
        });
        // a pasted code ("CC<courseNo>", "CP<periodNo>"): the course or period it names, for the dialog that opens it
        s.handle("/api/college/period/shareHandle", (q, owner, r) -> {
            String code = q.get("content", "");
            JsonObject p = code.startsWith("CP") ? store.find("college/period", "periodNo", code.substring(2)) : null;
            JsonObject c = store.find(COURSES, "courseNo", p != null ? Accounts.str(p, "courseNo") : code.replaceFirst("^CC", ""));
            if (c == null) {
                return StandInServer.fail("课程不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("type", p != null ? "period" : "course");
            for (JsonObject from : p != null ? new JsonObject[]{c, p} : new JsonObject[]{c}) {
                for (String k : new String[]{"courseNo", "courseName", "periodNo", "periodName", "screenUrl"}) {
                    if (from.has(k)) {
                        d.add(k, from.get(k));
                    }
                }
            }
            return StandInServer.ok(d);
        });
        // a lecturer's (speakerNo) or an institute's (instituteNo) courses, and who they are with their students (paid orders)
        StandInServer.Handler brief = (q, owner, r) -> {
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject c : store.visible(COURSES, owner)) {
                hit.add(course(c, owner));
            }
            return StandInServer.ok(Generic.list(hit, q, r.dataType(), Shapes.kind(r.dataType())));
        };
        s.handle("/api/college/doctor/getBrief", brief);
        s.handle("/api/college/institute/getBrief", brief);
        s.handle("/api/college/institute/doctor/studentCount", (q, owner, r) -> {
            String no = q.get("lecturerNo", "");
            JsonObject d = new JsonObject();
            int students = 0;
            for (JsonObject c : store.all(COURSES)) {
                String role = no.equals(Accounts.str(c, "speakerNo")) ? "speaker" : no.equals(Accounts.str(c, "instituteNo")) ? "institute" : null;
                if (role != null) {
                    d.addProperty("name", Accounts.str(c, role + "Name"));
                    d.addProperty("intro", Accounts.str(c, role.equals("speaker") ? "speakerIntro" : "intro"));
                    for (JsonObject o : store.all(ORDERS)) {
                        students += Accounts.str(o, "courseNo").equals(Accounts.str(c, "courseNo")) && "paid".equals(Accounts.str(o, "status")) ? 1 : 0;
                    }
                }
            }
            if (!d.has("name")) {
                return StandInServer.fail("讲师不存在");
            }
            d.addProperty("studentCount", students);
            return StandInServer.ok(d);
        });
        // following an institute or a lecturer (status common) and leaving it (status delete)
        s.handle("/api/college/institute/attention", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject f = follow(owner, q.get("lecturerNo", ""));
            if (f == null) {
                f = new JsonObject();
                f.addProperty("lecturerNo", q.get("lecturerNo", ""));
                store.add(FOLLOWS, f, owner);
            }
            synchronized (store) {
                f.addProperty("status", q.get("status", "common"));
            }
            return StandInServer.ok("common".equals(q.get("status", "common")) ? "关注成功" : "已取消关注");
        });
        s.handle("/api/college/score/getByCourseNo", (q, owner, r) -> {
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject sc : scores(q)) {
                if (!q.has("hierarchy") || band(sc) == band(q.getInt("hierarchy", 0))) {
                    hit.add(0, sc);
                }
            }
            // paged here, newest first: the generic list would also match the asked band against each score's stars
            int limit = q.getInt("limit", hit.size());
            int from = Math.min(hit.size(), Math.max(0, q.getInt("page", 1) - 1) * limit);
            JsonObject d = new JsonObject();
            d.add("contentList", StandInServer.array(hit.subList(from, Math.min(hit.size(), from + limit))));
            d.addProperty("total", hit.size());
            return StandInServer.ok(d);
        });
        s.handle("/api/college/score/hierarchy", (q, owner, r) -> {
            int[] bands = new int[3];
            double sum = 0;
            boolean mine = false;
            List<JsonObject> all = scores(q);
            for (JsonObject sc : all) {
                bands[band(sc)]++;
                sum += sc.get("hierarchy").getAsInt();
                mine |= Accounts.str(sc, "_owner").equals(owner);
            }
            JsonObject d = new JsonObject();
            d.addProperty("goodScoreCount", bands[2]);
            d.addProperty("commonScoreCount", bands[1]);
            d.addProperty("badScoreCount", bands[0]);
            d.addProperty("totalCount", all.size());
            d.addProperty("totalScore", all.isEmpty() ? "" : String.format(Locale.ROOT, "%.1f", sum / all.size()));
            if (mine) {
                d.addProperty("scoreStatus", "common");
            }
            return StandInServer.ok(d);
        });
    }

    /** The scores of the course asked for, or (the player's comment tab sends only this) of the period. */
    private List<JsonObject> scores(Req q) {
        String field = q.has("courseNo") ? "courseNo" : "periodNo";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : store.all(SCORES)) {
            if (Accounts.str(sc, field).equals(q.get(field, ""))) {
                out.add(sc);
            }
        }
        return out;
    }

    /** 0 bad (1-2 stars), 1 common (3), 2 good (4-5). */
    private static int band(JsonObject score) {
        return band(score.get("hierarchy").getAsInt());
    }

    private static int band(int stars) {
        return stars >= 4 ? 2 : stars == 3 ? 1 : 0;
    }

    private JsonObject follow(String owner, String lecturerNo) {
        for (JsonObject f : store.visible(FOLLOWS, owner)) {
            if (Accounts.str(f, "lecturerNo").equals(lecturerNo)) {
                return f;
            }
        }
        return null;
    }

    /** An EPUB 2 of the book: container, package (title, spine, toc), NCX and one XHTML page per chapter. */
    private static byte[] epub(JsonObject book) {
        StringBuilder items = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder toc = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int n = 0;
            for (JsonElement e : book.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                n++;
                items.append("<item id=\"c").append(n).append("\" href=\"c").append(n)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(n).append("\"/>");
                toc.append("<navPoint id=\"p").append(n).append("\" playOrder=\"").append(n).append("\"><navLabel><text>")
                        .append(Accounts.str(ch, "title")).append("</text></navLabel><content src=\"c").append(n)
                        .append(".xhtml\"/></navPoint>");
                entry(zip, "OEBPS/c" + n + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<body><h1>" + Accounts.str(ch, "title") + "</h1><p>" + Accounts.str(ch, "text") + "</p></body></html>");
            }
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package version=\"2.0\" "
                    + "xmlns=\"http://www.idpf.org/2007/opf\"><metadata><dc:title>" + Accounts.str(book, "name")
                    + "</dc:title></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + items + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx version=\"2005-1\">"
                    + "<navMap>" + toc + "</navMap></ncx>");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** A course as the doctor sees it: bought or not. */
    private JsonObject course(JsonObject c, String owner) {
        JsonObject out = c.deepCopy();
        boolean bought = false;
        for (JsonObject o : store.visible(ORDERS, owner)) {
            bought |= Accounts.str(o, "courseNo").equals(Accounts.str(c, "courseNo")) && "paid".equals(Accounts.str(o, "status"));
        }
        if (bought) {
            out.addProperty("isPurchase", "common");
        }
        JsonObject institute = owner == null ? null : follow(owner, Accounts.str(c, "instituteNo"));
        JsonObject speaker = owner == null ? null : follow(owner, Accounts.str(c, "speakerNo"));
        if (institute != null) {
            out.addProperty("attention", Accounts.str(institute, "status"));
        }
        if (speaker != null) {
            out.addProperty("speakerAttention", Accounts.str(speaker, "status"));
        }
        return out;
    }
}
