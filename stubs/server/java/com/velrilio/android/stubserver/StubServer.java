package com.velrilio.android.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's backend (the service behind network/api/Api.java, which cannot be had).
 * It keeps its state in memory (users, tokens, sms codes, reports, tasks, articles and the rest,
 * seeded from stubs/server/data) and answers each call of the Api from that state and the request,
 * in the JSON shapes the app's response classes read: the envelope {code, msg, data} with code
 * "200" on success and a message otherwise; "401" when a call that needs a user has no valid
 * {@code token} header. It also serves the files its answers name: helper pages, uploaded images,
 * shared articles and a plain placeholder for each image; audio and video are not served.
 *
 * <p>Tests start it in-process ({@code start(0)}); alone it runs with
 * {@code mvn -q -o test-compile exec:java -Dexec.mainClass=com.velrilio.android.stubserver.StubServer -Dexec.classpathScope=test}.
 */
public final class StubServer {
    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();

    /** One call's handler; it answers with the JSON object to send. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by {@link Call#user()} when the call has no valid token. */
    static final class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private volatile boolean verbose;
    private final Map<String, Set<String>> omitted = new ConcurrentHashMap<>();
    /** Routes such as "GET /api/article/lists" that answer code 500 until the next reset. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private StubServer(int port) throws IOException {
        store.reset();
        new AccountApi(store).register(routes);
        new HealthApi(store).register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with the seed state loaded. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the seed state: users, tokens, sms codes and every record. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
        omitted.clear();
        failing.clear();
    }

    /**
     * Until reset (or another call for the path), leaves these fields out of the data that calls
     * to this path answer with, as the backend does with a series it has no values for.
     */
    public void omit(String path, String... fields) {
        omitted.put(path, Set.of(fields));
    }

    /** Makes a route answer code 500, as the real server does when it fails. */
    public void failRoute(String route) {
        failing.add(route);
    }

    /** The code that getCheckCode last "sent" to this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        server.verbose = true;
        System.out.println("Stand-in server at " + server.baseUrl());
        System.out.println("Seed users: 13800000001 / 123456 (张三), 13800000002 / 123456 (李四). Ctrl-C stops it.");
        try {
            new CountDownLatch(1).await();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) {
                Call call = new Call(ex, store);
                Handler h = routes.get(ex.getRequestMethod() + " " + path);
                Object answer;
                int status = 200;
                if (failing.contains(ex.getRequestMethod() + " " + path)) {
                    answer = Json.fail("服务器繁忙");
                } else if (h == null) {
                    status = 404;
                    answer = Json.fail("404", "接口不存在: " + path);
                } else {
                    synchronized (store) {
                        try {
                            answer = h.handle(call);
                        } catch (Unauthorized e) {
                            answer = Json.fail("401", "登录已失效，请重新登录");
                        }
                    }
                }
                Set<String> gone = omitted.get(path);
                if (gone != null && answer instanceof Map && ((Map<?, ?>) answer).get("data") instanceof Map) {
                    ((Map<?, ?>) ((Map<?, ?>) answer).get("data")).keySet().removeAll(gone);
                }
                String json = OUT.toJson(answer);
                if (verbose) {
                    System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> "
                            + (json.length() > 200 ? json.substring(0, 200) + "…" : json));
                }
                send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body;
                String[] type = new String[1];
                synchronized (store) {
                    body = Files.serve(store, path, hostOf(ex), type);
                }
                if (body == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, type[0], body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    OUT.toJson(Json.fail("500", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    /** One request: its query, body and caller. */
    static final class Call {
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        final String contentType;
        final String host;
        private final String token;
        private final Store store;
        private JsonObject body;

        Call(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            raw = ex.getRequestBody().readAllBytes();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            token = ex.getRequestHeaders().getFirst("token");
            host = hostOf(ex);
        }

        /** A query parameter, null when absent or empty. */
        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        JsonObject body() {
            if (body == null) {
                body = new JsonObject();
                if (raw.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        body = e.getAsJsonObject();
                    }
                }
            }
            return body;
        }

        /** A body field as text (numbers too), null when absent, null or blank. */
        String b(String name) {
            JsonElement e = body().get(name);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            String s = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
            return s.isEmpty() ? null : s;
        }

        /** A body field as a list of texts (an array, or one value). */
        List<String> bList(String name) {
            List<String> list = new ArrayList<>();
            JsonElement e = body().get(name);
            if (e != null && e.isJsonArray()) {
                e.getAsJsonArray().forEach(x -> list.add(x.getAsString().trim()));
            } else if (e != null && !e.isJsonNull()) {
                list.add(e.getAsString().trim());
            }
            return list;
        }

        /** The caller, from the token header; calls that need one end in a 401 answer without it. */
        Store.User user() {
            Store.User u = userOrNull();
            if (u == null) {
                throw new Unauthorized();
            }
            return u;
        }

        Store.User userOrNull() {
            Integer id = token == null ? null : store.tokens.get(token);
            return id == null ? null : store.users.get(id);
        }

        /** An absolute URL for a path this server serves; other URLs are kept as they are. */
        String url(String path) {
            return path == null || !path.startsWith("/") ? path : host + path;
        }
    }

    /** Builders of the answers. */
    static final class Json {
        static Map<String, Object> ok(Object data) {
            return ok("操作成功", data);
        }

        static Map<String, Object> ok(String msg, Object data) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", "200");
            m.put("msg", msg);
            m.put("data", data);
            return m;
        }

        static Map<String, Object> fail(String msg) {
            return fail("500", msg);
        }

        static Map<String, Object> fail(String code, String msg) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code);
            m.put("msg", msg);
            return m;
        }

        static Map<String, Object> map(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < kv.length; i += 2) {
                m.put((String) kv[i], kv[i + 1]);
            }
            return m;
        }

        /** One page of a list, in the {records, total, size, current, pages} shape. */
        static Map<String, Object> page(List<?> all, String page, String size) {
            int p = Math.max(1, parse(page, 1));
            int s = Math.max(1, parse(size, 10));
            int from = Math.min(all.size(), (p - 1) * s);
            int to = Math.min(all.size(), from + s);
            return map("records", new ArrayList<>(all.subList(from, to)), "total", all.size(), "size", s,
                    "current", p, "pages", (all.size() + s - 1) / s);
        }

        static int parse(String s, int def) {
            try {
                return s == null ? def : (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
