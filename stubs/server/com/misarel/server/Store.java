// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app sends, kept in memory: named collections of JSON records. Each record has an "id"
 * and an owner "_owner" (the doctorNo of the token that made it; "*" for seed rows everyone sees).
 */
public final class Store {

    public static final String SHARED = "*";

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private long nextId = 1000;

    /** Loads a seed file: {"collection": [records ...], ...}. Rows without "_owner" are shared. */
    public synchronized void load(Path file) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject rec = r.getAsJsonObject();
                add(e.getKey(), rec, rec.has("_owner") ? rec.get("_owner").getAsString() : SHARED);
            }
        }
    }

    public synchronized long nextId() {
        return ++nextId;
    }

    /** Adds a record (kept as given); gives it an id, an owner and a creation time when it has none. */
    public synchronized JsonObject add(String collection, JsonObject rec, String owner) {
        if (!rec.has("id") || rec.get("id").isJsonNull() || rec.get("id").getAsString().isEmpty()) {
            rec.addProperty("id", nextId());
        } else {
            try {
                nextId = Math.max(nextId, rec.get("id").getAsLong());
            } catch (RuntimeException ignored) {
                // a non-numeric id: keep it as it is
            }
        }
        rec.addProperty("_owner", owner == null ? SHARED : owner);
        if (!rec.has("createTime")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            String given = text(rec.get("createTimeStr"));
            if (given != null && !given.isEmpty()) {
                // a seed row keeps its own time
                try {
                    now = format.parse(given).getTime();
                } catch (java.text.ParseException ignored) {
                    // not a full time: the text stays as given
                }
            } else {
                rec.addProperty("createTimeStr", format.format(new Date(now)));
            }
            rec.addProperty("createTime", now);
        }
        collections.computeIfAbsent(collection, k -> new ArrayList<>()).add(rec);
        return rec;
    }

    /** All records of a collection (a copy of the list, oldest first). */
    public synchronized List<JsonObject> all(String collection) {
        List<JsonObject> list = collections.get(collection);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The records the owner may see: its own and the shared ones. */
    public synchronized List<JsonObject> visible(String collection, String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all(collection)) {
            String o = r.get("_owner").getAsString();
            if (o.equals(SHARED) || o.equals(owner)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The first record of the collection whose field equals value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject r : all(collection)) {
            if (r.has(field) && !r.get(field).isJsonNull() && value.equals(text(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    public synchronized boolean remove(String collection, JsonObject rec) {
        List<JsonObject> list = collections.get(collection);
        return list != null && list.remove(rec);
    }

    public synchronized List<String> names() {
        return new ArrayList<>(collections.keySet());
    }

    /** A JSON value as plain text (a string without quotes, a number without ".0" when whole). */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isNumber()) {
                double d = e.getAsDouble();
                return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
            }
            return e.getAsString();
        }
        return e.toString();
    }
}
