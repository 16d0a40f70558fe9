// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The app's server, stood in for: an HTTP server on 127.0.0.1 that answers the app's /api/... paths
 * in the {status, msg, data} envelope, with data in the shape of the response class the app reads.
 * The app reaches it when the system property "misarel.server" holds "127.0.0.1:port" (see
 * BaseApplication). Accounts, SMS codes and chat have their own rules ({@link Accounts},
 * {@link AppRoutes}); other paths are kept generically ({@link Generic}). Test-only paths:
 * GET /__outbox?mobile= (SMS codes sent), GET /__im/history?user=&peer= and /__im/profile?user= (chat and
 * names for the IM stand-in).
 * Seed data, areas and the route table are files of stubs/server-data.
 */
public final class StandInServer {

    public static final int OK = 1;
    public static final int LOGIN_EXPIRED = 2;
    public static final int ERROR = 0;
    /** Image base of stored files; a *.example host, so the app's redirect brings it back here. */
    public static final String FILE_HOST = "https://files.clinic.example:8443/";

    /** A route's answer: status, msg and data (already in the response class's shape). */
    public static final class Answer {
        final int status;
        final String msg;
        final JsonElement data;
        final boolean shaped;

        Answer(int status, String msg, JsonElement data, boolean shaped) {
            this.status = status;
            this.msg = msg;
            this.data = data;
            this.shaped = shaped;
        }
    }

    /** A route of the app: handler kind and the app's response classes (routes.tsv). */
    static final class Route {
        final String path;
        final String kind;
        final String classes;
        final String fixedData;

        Route(String path, String kind, String classes, String fixedData) {
            this.path = path;
            this.kind = kind;
            this.classes = classes;
            this.fixedData = fixedData;
        }

        Type dataType() {
            return Shapes.dataType(classes);
        }
    }

    /** A handler of one path; owner is the doctorNo of the token (null when none was sent). */
    interface Handler {
        Answer handle(Req q, String owner, Route route) throws IOException;
    }

    private final Path dataDir;
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    final Accounts accounts;
    final Map<String, byte[]> files = new HashMap<>();
    private final AppRoutes app;
    private HttpServer http;
    private Front front;
    private java.util.concurrent.ExecutorService executor;

    public StandInServer() {
        this(defaultDataDir());
    }

    /** A server with the seed data and routes of the given directory (stubs/server-data). */
    public StandInServer(Path dataDir) {
        this.dataDir = dataDir;
        try {
            loadRoutes(dataDir.resolve("routes.tsv"));
            store.load(dataDir.resolve("seed.json"));
            try (java.util.stream.Stream<Path> parts = Files.list(dataDir)) { // seed-<part>.json: each part's own rows
                for (Path part : (Iterable<Path>) parts.filter(f -> f.getFileName().toString().matches("seed-.+\\.json"))
                        .sorted()::iterator) {
                    store.load(part);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("server data not readable in " + dataDir.toAbsolutePath(), e);
        }
        accounts = new Accounts(store);
        accounts.register(this);
        app = new AppRoutes(this);
        app.register();
    }

    /** stubs/server-data, found from the working directory up (or the property misarel.server.data). */
    static Path defaultDataDir() {
        String p = System.getProperty("misarel.server.data");
        if (p != null && !p.isEmpty()) {
            return Paths.get(p);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path c = d.resolve("stubs/server-data");
            if (Files.isDirectory(c)) {
                return c;
            }
        }
        return Paths.get("stubs/server-data");
    }

    /** Binds 127.0.0.1 on a free port and starts serving; returns the port. */
    public synchronized int start() throws IOException {
        if (http != null) {
            return getPort();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        front = new Front(http.getAddress().getPort());
        return getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            front.close();
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return front == null || http == null ? -1 : front.port();
    }

    /** "127.0.0.1:port", the value of the app's system property misarel.server. */
    public String hostPort() {
        return "127.0.0.1:" + getPort();
    }

    /** The image domain the app is given: this server's own address, so plain connections to it land here too. */
    String fileBase() {
        return "http://" + hostPort() + "/";
    }

    public Store store() {
        return store;
    }

    public Path dataDir() {
        return dataDir;
    }

    /** The last SMS code sent to a mobile number (null when none). */
    public String lastSmsCode(String mobile) {
        return accounts.lastCode(mobile);
    }

    /** Every SMS sent, oldest first: {mobile, type, code, time}. */
    public List<Map<String, String>> outbox() {
        return accounts.outbox();
    }

    /** Also prints each SMS code as it is "sent" (null stops it). */
    public void printSmsTo(java.io.PrintStream out) {
        accounts.echo = out;
    }

    /** The text of the last image captcha drawn for a mobile number (or for no number). */
    public String lastCaptcha(String mobile) {
        return accounts.captchaText(mobile);
    }

    /**
     * Logs the account with this phone number in without a request (for a test that starts the app
     * with a saved token): the login answer's fields (token, doctorNo, role, areaNo, phone, sig ...);
     * null when no account has the number.
     */
    public Map<String, String> loginAs(String phone) {
        JsonObject acc = accounts.byPhone(phone);
        if (acc == null) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : accounts.session(acc).entrySet()) {
            out.put(e.getKey(), Store.text(e.getValue()));
        }
        return out;
    }

    /** The doctorNo a token belongs to, or null. */
    public String ownerOf(String token) {
        return accounts.ownerOf(token);
    }

    // ---- serving ------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req q = new Req(ex);
            String path = q.path;
            if (path.equals("/__outbox")) {
                String mobile = q.get("mobile");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> m : outbox()) {
                    if (mobile == null || mobile.equals(m.get("mobile"))) {
                        list.add(m);
                    }
                }
                send(ex, 200, "application/json", new Gson().toJson(list).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/__im/")) {
                JsonElement out = path.equals("/__im/profile") ? app.imProfile(q.get("user", ""))
                        : app.imHistory(q.get("user", ""), q.get("peer"));
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/area/")) {
                Path f = dataDir.resolve(path.substring(1)).normalize();
                byte[] b = f.startsWith(dataDir.resolve("area").normalize()) && Files.isRegularFile(f)
                        ? Files.readAllBytes(f) : "[]".getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json", b);
            } else if (path.startsWith("/api/")) {
                send(ex, 200, "application/json", api(q).toString().getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path.substring(1))) {
                send(ex, 200, "application/octet-stream", files.get(path.substring(1)));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("status", ERROR);
            o.addProperty("msg", "服务器错误: " + e);
            send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The envelope answering an /api/ request. */
    JsonObject api(Req q) throws IOException {
        String path = q.path;
        Route route = routes.get(path);
        if (route == null) {
            route = new Route(path, Generic.guessKind(path), "", null);
        }
        String owner = null;
        for (String t : q.tokens) {
            if (owner == null) {
                owner = accounts.ownerOf(t);
            }
        }
        if (q.token != null) {
            if (owner == null && !Accounts.OPEN.contains(path)) {
                return envelope(new Answer(LOGIN_EXPIRED, "登录已过期，请重新登录", null, true), route);
            }
        }
        Handler h = handlers.get(path);
        Answer a = h != null ? h.handle(q, owner, route) : Generic.handle(this, q, owner, route);
        return envelope(a, route);
    }

    private static JsonObject envelope(Answer a, Route route) {
        JsonObject o = new JsonObject();
        o.addProperty("status", a.status);
        o.addProperty("msg", a.msg == null ? (a.status == OK ? "操作成功" : "操作失败") : a.msg);
        JsonElement data = a.data;
        if (data != null && !data.isJsonNull() && !a.shaped) {
            Type t = route.dataType();
            data = t == null ? Shapes.strip(data) : Shapes.conform(data, t, true);
        }
        if (data != null && !data.isJsonNull()) {
            o.add("data", data);
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- helpers for the routes ---------------------------------------------------------------------

    static Answer ok(JsonElement data) {
        return new Answer(OK, null, data, false);
    }

    static Answer ok(String msg, JsonElement data) {
        return new Answer(OK, msg, data, false);
    }

    static Answer ok(String data) {
        return new Answer(OK, null, data == null ? JsonNull.INSTANCE : new JsonPrimitive(data), false);
    }

    static Answer fail(String msg) {
        return new Answer(ERROR, msg, null, true);
    }

    /** Not logged in: status 2, so the app goes to its login screen. */
    static Answer needLogin() {
        return new Answer(LOGIN_EXPIRED, "请先登录", null, true);
    }

    void handle(String path, Handler h) {
        handlers.put(path, h);
    }

    private void loadRoutes(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] c = line.split("\t", -1);
            routes.put(c[0], new Route(c[0], c.length > 1 ? c[1] : "?", c.length > 2 ? c[2] : "",
                    c.length > 3 && !c[3].isEmpty() ? c[3] : null));
        }
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    /** Starts the server for a manual run and prints "127.0.0.1:port". */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        int port = s.start();
        System.out.println("stand-in server on 127.0.0.1:" + port + " (use -Dmisarel.server=127.0.0.1:" + port + ")");
        System.out.println("accounts: " + s.accounts.describeSeed());
        s.printSmsTo(System.out);
        Thread.currentThread().join();
    }
}
