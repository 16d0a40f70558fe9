// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One decoded request: path with "//" collapsed, query and form fields, multipart fields and
 * file parts, or a JSON body; the token from the header, a field or the JSON body.
 */
public final class Req {

    /** A file part of a multipart body. */
    public static final class FilePart {
        public final String field;
        public final String fileName;
        public final byte[] bytes;

        FilePart(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<FilePart> files = new ArrayList<>();
    /** The JSON body as an object, or null when the body was not JSON (or was "null"). */
    public JsonObject json;
    /** The first token sent (null when none was). */
    public final String token;
    /** Every token sent: field, JSON field, header. */
    public final List<String> tokens = new ArrayList<>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, boundary(ex.getRequestHeaders().getFirst("Content-Type")));
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[") || text.equals("null") || type.contains("json")) {
                parseJson(text);
            } else {
                parseForm(text);
            }
        }
        // the token as a field, a JSON field or a header (a stale common header may come with a fresh field)
        addToken(params.get("token"));
        if (json != null && json.has("token") && json.get("token").isJsonPrimitive()) {
            addToken(json.get("token").getAsString());
        }
        addToken(ex.getRequestHeaders().getFirst("token"));
        token = tokens.isEmpty() ? null : tokens.get(0);
    }

    private void addToken(String t) {
        if (!isEmpty(t) && !tokens.contains(t)) {
            tokens.add(t);
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A field from the query, form, multipart or (top-level) JSON body; null when absent. */
    public String get(String name) {
        String v = params.get(name);
        if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return v;
    }

    public String get(String name, String def) {
        String v = get(name);
        return isEmpty(v) ? def : v;
    }

    /** Whether the caller sent the field at all (even empty). */
    public boolean has(String name) {
        return params.containsKey(name) || (json != null && json.has(name));
    }

    /** All fields as one JSON object: the JSON body (nested values kept) plus the other fields. */
    public JsonObject fields() {
        JsonObject o = json != null ? json.deepCopy() : new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!o.has(e.getKey())) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        o.remove("token");
        return o;
    }

    /** Numbers arrive as strings; a missing or bad value gives def. */
    public int getInt(String name, int def) {
        try {
            return (int) Double.parseDouble(get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private void parseJson(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                json = e.getAsJsonObject();
            } else if (e.isJsonArray()) {
                json = new JsonObject();
                json.add("list", e);
            }
        } catch (RuntimeException ignored) {
            // not JSON after all: keep what the query gave
        }
    }

    private void parseForm(String raw) {
        if (isEmpty(raw)) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next boundary
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.add(new FilePart(name, fileName, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
