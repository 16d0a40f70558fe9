// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Map;

/**
 * The shape of "data" that an app response class reads, found by reflection on the class (loaded
 * by name, so the server compiles without the app), and the fitting of stored JSON to it: values
 * Gson could not bind are dropped, numbers in strings become numbers, and missing strings, numbers
 * and lists get empty defaults so that screens don't meet nulls.
 */
public final class Shapes {

    public enum Kind { NONE, STRING, NUMBER, BOOLEAN, ARRAY, PAGE, OBJECT, ANY }

    private static final int MAX_DEPTH = 6;

    private Shapes() {
    }

    /** The declared type of "data" in the first of the classes that has one; null when none does. */
    public static Type dataType(String classNames) {
        if (classNames == null) {
            return null;
        }
        for (String name : classNames.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                Class<?> c = Class.forName(name, false, Shapes.class.getClassLoader());
                Field f = field(c, "data");
                if (f != null) {
                    return f.getGenericType();
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
                // the app class is not on the class path (e.g. a manual run): no shape
            }
        }
        return null;
    }

    public static Kind kind(Type t) {
        if (t == null) {
            return Kind.NONE;
        }
        Class<?> c = raw(t);
        if (c == String.class || c == Character.class || c == char.class) {
            return Kind.STRING;
        }
        if (isNumber(c)) {
            return Kind.NUMBER;
        }
        if (c == boolean.class || c == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if (c.isArray() || Collection.class.isAssignableFrom(c)) {
            return Kind.ARRAY;
        }
        if (c == Object.class || Map.class.isAssignableFrom(c) || JsonElement.class.isAssignableFrom(c)) {
            return Kind.ANY;
        }
        Field rows = listField(c);
        return rows != null && rows.getName().equals("rows") ? Kind.PAGE : Kind.OBJECT;
    }

    /** The element type of a list or array type (Object when unknown). */
    public static Type element(Type t) {
        if (t instanceof ParameterizedType) {
            Type[] a = ((ParameterizedType) t).getActualTypeArguments();
            return a.length == 1 ? unwild(a[0]) : Object.class;
        }
        if (t instanceof GenericArrayType) {
            return ((GenericArrayType) t).getGenericComponentType();
        }
        Class<?> c = raw(t);
        return c.isArray() ? c.getComponentType() : Object.class;
    }

    /** The "rows" list field of a page class, else its first list field; null when it has none. */
    public static Field listField(Class<?> c) {
        Field first = null;
        for (Field f : fields(c)) {
            Class<?> fc = f.getType();
            if (fc.isArray() || Collection.class.isAssignableFrom(fc)) {
                if (jsonName(f).equals("rows")) {
                    return f;
                }
                if (first == null) {
                    first = f;
                }
            }
        }
        return first;
    }

    /** The value fitted to type t (filled with defaults when fill); JsonNull when it can't fit. */
    public static JsonElement conform(JsonElement v, Type t, boolean fill) {
        return conform(v, t, fill, 0);
    }

    private static JsonElement conform(JsonElement v, Type t, boolean fill, int depth) {
        if (t == null) {
            return v == null ? JsonNull.INSTANCE : strip(v);
        }
        Class<?> c = raw(t);
        if (v == null || v.isJsonNull()) {
            return fill ? empty(c, depth) : JsonNull.INSTANCE;
        }
        switch (kind(t)) {
            case STRING:
                return v.isJsonPrimitive() ? new JsonPrimitive(v.getAsString()) : JsonNull.INSTANCE;
            case NUMBER:
                return number(v, c);
            case BOOLEAN:
                if (v.isJsonPrimitive()) {
                    JsonPrimitive p = v.getAsJsonPrimitive();
                    if (p.isBoolean()) {
                        return p;
                    }
                    String s = p.getAsString();
                    return new JsonPrimitive("true".equalsIgnoreCase(s) || "1".equals(s) || "y".equalsIgnoreCase(s));
                }
                return JsonNull.INSTANCE;
            case ARRAY:
                if (!v.isJsonArray()) {
                    return fill ? new JsonArray() : JsonNull.INSTANCE;
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : v.getAsJsonArray()) {
                    JsonElement x = conform(e, element(t), fill, depth + 1);
                    if (!x.isJsonNull()) {
                        out.add(x);
                    }
                }
                return out;
            case ANY:
                return strip(v);
            default:
                if (c.isEnum()) {
                    return v.isJsonPrimitive() && enumHas(c, v.getAsString()) ? new JsonPrimitive(v.getAsString())
                            : JsonNull.INSTANCE;
                }
                if (!v.isJsonObject() || depth > MAX_DEPTH) {
                    return JsonNull.INSTANCE;
                }
                JsonObject src = v.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (Field f : fields(c)) {
                    String name = jsonName(f);
                    JsonElement x = src.get(name);
                    if (x == null) {
                        for (String alt : alternates(f)) {
                            if (x == null) {
                                x = src.get(alt);
                            }
                        }
                    }
                    if (x == null && name.endsWith("CN") && f.getType() == String.class) {
                        x = chineseName(src.get(name.substring(0, name.length() - 2)));
                    }
                    if (x == null && !fill) {
                        continue;
                    }
                    if (f.getType() == String.class && name.endsWith("Time") && x != null && x.isJsonPrimitive()
                            && x.getAsJsonPrimitive().isNumber()) {
                        // a time the store keeps in milliseconds goes to a text field as its date text
                        x = new JsonPrimitive(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new java.util.Date(x.getAsLong())));
                    }
                    JsonElement y = conform(x, f.getGenericType(), fill, depth + 1);
                    if (!y.isJsonNull()) {
                        o.add(name, y);
                    }
                }
                return o;
        }
    }

    /**
     * An empty value of a type: 0, false, [] for lists; "" for the data string itself; null (left out)
     * for a text field the store doesn't hold, for objects and enums.
     */
    private static JsonElement empty(Class<?> c, int depth) {
        if (c == String.class) {
            return depth == 0 ? new JsonPrimitive("") : JsonNull.INSTANCE;
        }
        if (isNumber(c)) {
            return new JsonPrimitive(0);
        }
        if (c == boolean.class || c == Boolean.class) {
            return new JsonPrimitive(false);
        }
        if (c.isArray() || Collection.class.isAssignableFrom(c)) {
            return new JsonArray();
        }
        return JsonNull.INSTANCE;
    }

    /** The Chinese name of a dosage form the record names by its value (handleType liquid -> 汤剂), as the server gives it. */
    private static JsonElement chineseName(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        for (com.misarel.android.common.myenum.MedicinalType t : com.misarel.android.common.myenum.MedicinalType.values()) {
            if (t.name().equals(value.getAsString())) {
                return new JsonPrimitive(t.getChName());
            }
        }
        return null;
    }

    private static JsonElement number(JsonElement v, Class<?> c) {
        if (!v.isJsonPrimitive()) {
            return JsonNull.INSTANCE;
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        double d;
        try {
            d = p.isNumber() ? p.getAsDouble() : Double.parseDouble(p.getAsString().trim());
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
        boolean integral = c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == short.class || c == Short.class || c == byte.class || c == Byte.class;
        if (integral) {
            return new JsonPrimitive(Math.round(d));
        }
        return new JsonPrimitive(d);
    }

    /** Removes the store's own fields (names starting with "_") from a record without a class. */
    static JsonElement strip(JsonElement v) {
        if (v.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                if (!e.getKey().startsWith("_") && !e.getKey().equals("loginPwd")) {
                    o.add(e.getKey(), strip(e.getValue()));
                }
            }
            return o;
        }
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : v.getAsJsonArray()) {
                a.add(strip(e));
            }
            return a;
        }
        return v;
    }

    private static boolean enumHas(Class<?> c, String s) {
        for (Field f : c.getDeclaredFields()) {
            if (f.isEnumConstant()) {
                SerializedName sn = f.getAnnotation(SerializedName.class);
                if (f.getName().equals(s) || (sn != null && sn.value().equals(s))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isNumber(Class<?> c) {
        return c == int.class || c == long.class || c == double.class || c == float.class || c == short.class
                || c == byte.class || Number.class.isAssignableFrom(c);
    }

    static Class<?> raw(Type t) {
        t = unwild(t);
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return raw(((ParameterizedType) t).getRawType());
        }
        if (t instanceof GenericArrayType) {
            return Object[].class;
        }
        return Object.class;
    }

    private static Type unwild(Type t) {
        if (t instanceof WildcardType) {
            Type[] up = ((WildcardType) t).getUpperBounds();
            return up.length > 0 ? up[0] : Object.class;
        }
        return t;
    }

    static java.util.List<Field> fields(Class<?> c) {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    static Field field(Class<?> c, String jsonName) {
        for (Field f : fields(c)) {
            if (jsonName(f).equals(jsonName)) {
                return f;
            }
        }
        return null;
    }

    static String jsonName(Field f) {
        SerializedName sn = f.getAnnotation(SerializedName.class);
        return sn != null ? sn.value() : f.getName();
    }

    private static String[] alternates(Field f) {
        SerializedName sn = f.getAnnotation(SerializedName.class);
        return sn != null ? sn.alternate() : new String[0];
    }
}
