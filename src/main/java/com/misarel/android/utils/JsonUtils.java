/*
 * Reads and writes JSON with one shared Gson. fromJson returns an object, or null for empty or
 * malformed text. parseList returns the elements of a JSON array, or an empty list. The other
 * methods pass straight through to one of these two.
 */
package com.misarel.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON with Gson. Objects: null for empty or malformed input. Lists: the elements of a JSON
 * array, an empty list for empty or malformed input.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            // The error is logged and null returned, so malformed text looks to callers the same
            // as empty text.
            Logger.errorTagged("JsonUtils", e.toString());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is not an array, such as "{}", gives an empty list instead of
            // failing.
            if (!element.isJsonArray()) {
                return list;
            }
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                // Each element is converted on its own, so an element that does not fit clazz
                // throws partway through the loop.
                list.add(GSON.fromJson(item, clazz));
            }
        } catch (JsonParseException | IllegalStateException e) {
            Logger.errorTagged("JsonUtils", e.toString());
            // Drops elements already added, so a partial list is never returned: "[1, {}]" read as
            // Integer gives [], not [1].
            list.clear();
        }
        return list;
    }

    public static <T> ArrayList<T> jsonToList(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static <T> ArrayList<T> fromJsonArray(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static List<Integer> jsonToIntegerList(String json) {
        return parseList(json, Integer.class);
    }
}
