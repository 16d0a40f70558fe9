// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The generic handlers: create / update / delete / list / detail on a collection named after the
 * path (/api/template/add -> "template"), scoped to the doctor of the token, answered in the shape
 * of the route's response class (array, page {rows,total}, object, string, number).
 */
final class Generic {

    /** Request fields that page, describe the client or carry the token: never filters. */
    private static final Set<String> META = new HashSet<>(Arrays.asList("token", "start", "limit", "page", "rows",
            "pageNum", "pageSize", "pageIndex", "size", "offset", "resource", "appversion", "appVersion", "device",
            "version", "versionNum", "target", "sign", "timestamp", "startTime", "endTime", "startDate", "endDate",
            "startId", "areaNo", "shopNo"));
    /** Fields compared by "contains" (search boxes). */
    private static final Set<String> TEXT = new HashSet<>(Arrays.asList("name", "memberName", "title", "content",
            "keyword", "keyWord", "search", "searchKey", "key", "alias", "prescriptionName", "doctorName", "diagnosis"));
    private static final Pattern VERB = Pattern.compile(
            "(?i)(v\\d+)?(add|create|save|update|modify|delete|del|remove|list|detail|info|all|page|get|set|search|new)"
                    + "(v?\\d+(\\.\\d+)?)?");
    private static final Pattern VERB_PREFIX = Pattern.compile(
            "(v\\d+)?(add|create|save|update|modify|delete|del|remove|list|detail|all|get|set|search|new)[A-Z].*",
            Pattern.CASE_INSENSITIVE);

    private Generic() {
    }

    static String guessKind(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        last = last.replaceFirst("^v\\d+", "");
        if (last.matches("(add|create|save|new).*")) {
            return "create";
        }
        if (last.matches("(update|modify|set|edit|confirm).*")) {
            return "update";
        }
        if (last.matches("(delete|del|remove).*")) {
            return "delete";
        }
        if (last.matches("(list|all|page|search).*") || last.endsWith("list")) {
            return "list";
        }
        return "detail";
    }

    /** The collection of a path: its parent when the last segment is an action, else the path itself. */
    static String collection(String path) {
        String p = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
        int slash = p.lastIndexOf('/');
        if (slash < 0) {
            return p;
        }
        String parent = p.substring(0, slash);
        String last = p.substring(slash + 1);
        if (VERB.matcher(last).matches()) {
            return parent;
        }
        if (VERB_PREFIX.matcher(last).matches() && !parent.equals("doctor")) {
            return parent;
        }
        return p;
    }

    static StandInServer.Answer handle(StandInServer s, Req q, String owner, StandInServer.Route r) {
        String kind = r.kind;
        if (!kind.matches("create|update|delete|list|detail")) {
            kind = guessKind(r.path);
        }
        String coll = collection(r.path);
        Store store = s.store();
        Type type = r.dataType();
        Shapes.Kind shape = Shapes.kind(type);
        switch (kind) {
            case "create": {
                if (owner == null) {
                    return StandInServer.needLogin();
                }
                JsonObject rec = store.add(coll, q.fields(), owner);
                return written(r, shape, rec);
            }
            case "update": {
                if (owner == null) {
                    return StandInServer.needLogin();
                }
                // by key in the collection; with no key, the path's own record ("=" + path)
                String target = hasKey(q) ? coll : "=" + r.path;
                List<JsonObject> hit = hasKey(q) ? matching(store.visible(coll, owner), q, true)
                        : store.visible(target, owner);
                JsonObject rec;
                if (hit.isEmpty()) {
                    rec = store.add(target, q.fields(), owner);
                } else {
                    rec = hit.get(0);
                    synchronized (store) {
                        for (Map.Entry<String, JsonElement> e : q.fields().entrySet()) {
                            if (!e.getKey().equals("id")) {
                                rec.add(e.getKey(), e.getValue());
                            }
                        }
                    }
                }
                return written(r, shape, rec);
            }
            case "delete": {
                if (owner == null) {
                    return StandInServer.needLogin();
                }
                if (!hasKey(q)) {
                    return StandInServer.fail("缺少参数");
                }
                int n = 0;
                for (JsonObject rec : matching(store.visible(coll, owner), q, true)) {
                    if (owner.equals(Accounts.str(rec, "_owner")) && store.remove(coll, rec)) {
                        n++;
                    }
                }
                return n == 0 ? StandInServer.fail("记录不存在") : written(r, shape, new JsonObject());
            }
            case "list":
                return StandInServer.ok(list(store.visible(coll, owner), q, type, shape));
            default:
                return detail(s, q, owner, r, coll, type, shape);
        }
    }

    private static StandInServer.Answer written(StandInServer.Route r, Shapes.Kind shape, JsonObject rec) {
        switch (shape) {
            case STRING:
                if ("@id".equals(r.fixedData)) {
                    return StandInServer.ok(Store.text(rec.get("id")));
                }
                return StandInServer.ok(r.fixedData != null ? r.fixedData : "操作成功");
            case NUMBER:
                return StandInServer.ok(rec.get("id"));
            case BOOLEAN:
                return StandInServer.ok(new JsonPrimitive(true));
            case ARRAY:
                JsonArray a = new JsonArray();
                a.add(rec);
                return StandInServer.ok(a);
            case NONE:
                return StandInServer.ok((String) null);
            default:
                return StandInServer.ok(rec);
        }
    }

    private static StandInServer.Answer detail(StandInServer s, Req q, String owner, StandInServer.Route r,
                                               String coll, Type type, Shapes.Kind shape) {
        Store store = s.store();
        List<JsonObject> hit = matching(store.visible(coll, owner), q, true);
        boolean keyed = hasKey(q);
        if (!keyed || hit.isEmpty()) {
            // nothing asked for by key: the path's own records ("=" + path, e.g. from the seed)
            List<JsonObject> own = store.visible("=" + r.path, owner);
            if (!own.isEmpty() || !keyed) {
                hit = own;
            }
        }
        if (keyed && hit.isEmpty() && (shape == Shapes.Kind.OBJECT || shape == Shapes.Kind.STRING)) {
            return StandInServer.fail("记录不存在");
        }
        switch (shape) {
            case ARRAY:
            case PAGE:
                return StandInServer.ok(list(hit, q, type, shape));
            case STRING:
                if (r.fixedData != null) {
                    return StandInServer.ok(r.fixedData);
                }
                return StandInServer.ok(hit.isEmpty() ? "" : firstText(hit.get(0)));
            case NUMBER:
                return StandInServer.ok(new JsonPrimitive(hit.isEmpty() ? 0 : hit.size()));
            case NONE:
                return StandInServer.ok((String) null);
            default:
                return StandInServer.ok(hit.isEmpty() ? new JsonObject() : hit.get(hit.size() - 1));
        }
    }

    private static String firstText(JsonObject rec) {
        for (String k : new String[]{"data", "content", "url", "value", "text"}) {
            if (rec.has(k)) {
                return Accounts.str(rec, k);
            }
        }
        return "";
    }

    /** Records of a list, newest first, paged by start/limit (or page/rows), in the given shape. */
    static JsonElement list(List<JsonObject> records, Req q, Type type, Shapes.Kind shape) {
        List<JsonObject> hit = matching(records, q, false);
        Collections.reverse(hit);
        int total = hit.size();
        int limit = q.getInt("limit", q.getInt("pageSize", q.getInt("rows", 0)));
        int start = q.getInt("start", 0);
        if (q.has("page") && !q.has("start")) {
            start = Math.max(0, q.getInt("page", 1) - 1) * Math.max(limit, 0);
        }
        int from = Math.min(Math.max(start, 0), total);
        int to = limit > 0 ? Math.min(total, from + limit) : total;
        JsonArray rows = StandInServer.array(hit.subList(from, to));
        if (shape == Shapes.Kind.ARRAY) {
            return rows;
        }
        if (shape == Shapes.Kind.NUMBER) {
            return new JsonPrimitive(total);
        }
        JsonObject page = new JsonObject();
        String listName = "rows";
        if (type != null && shape == Shapes.Kind.OBJECT) {
            Field f = Shapes.listField(Shapes.raw(type));
            if (f != null) {
                listName = Shapes.jsonName(f);
            }
        }
        page.add(listName, rows);
        page.addProperty("total", total);
        page.addProperty("start", from);
        page.addProperty("limit", limit);
        return page;
    }

    private static boolean hasKey(Req q) {
        for (Map.Entry<String, JsonElement> e : q.fields().entrySet()) {
            if (isKey(e.getKey()) && e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isKey(String k) {
        return k.equals("id") || k.equals("ids") || k.endsWith("No") || k.endsWith("Id") || k.endsWith("Ids");
    }

    /**
     * The records that agree with the request's fields. byKey: only key fields (id, ids, ...No, ...Id,
     * ...Ids) are compared, and at least one must be a field of the record; else every field the
     * records have (text fields by "contains"). Fields that a record doesn't have, empty values and
     * paging fields are ignored.
     */
    static List<JsonObject> matching(List<JsonObject> records, Req q, boolean byKey) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject f = q.fields();
        for (JsonObject rec : records) {
            boolean ok = true;
            boolean compared = false;
            for (Map.Entry<String, JsonElement> e : f.entrySet()) {
                String k = e.getKey();
                if (META.contains(k) || !e.getValue().isJsonPrimitive() || (byKey && !isKey(k))) {
                    continue;
                }
                String v = e.getValue().getAsString();
                if (v.isEmpty()) {
                    continue;
                }
                if (k.endsWith("Ids") || k.equals("ids")) {
                    // a comma list of ids (picIds=1,2): of the field without the "s", else of "id"
                    String field = k.substring(0, k.length() - 1);
                    field = rec.has(field) ? field : "id";
                    ok &= Arrays.asList(v.split("\\s*,\\s*")).contains(Accounts.str(rec, field));
                    compared = true;
                } else if (rec.has(k) && !rec.get(k).isJsonNull()) {
                    String have = Store.text(rec.get(k));
                    ok &= TEXT.contains(k) ? have.contains(v) : have.equals(v);
                    compared = true;
                }
            }
            if (ok && (compared || !byKey)) {
                out.add(rec);
            }
        }
        return out;
    }
}
