// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the help screens, the college (courses) and the knowledge base (J61-J64) that the generic
 * handlers can't serve: the doctor's assistant is the salesman whose doctors ("repere") hold the doctor.
 */
final class CollegeRoutes {

    static final String COURSES = "college/course";
    static final String ORDERS = "college/order";
    static final String FAVOURITES = "college/collection";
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
        registerKnowledge();
        s.handle("/api/doctor/getSalesmanMessage", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject link = store.find("repere", "doctorNo", owner);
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
        return out;
    }
}
