/*
 * Stand-in for the SDK's backends (account, game, pay, SMS, notice and feedback servers, and the QCFX
 * platform): the code calls fixed https://*.example URLs, which the JVM hosts file (stubs/server/hosts)
 * sends to this server on 127.0.0.1:443, with the self-signed stubs/server/standin.p12 as key and trust
 * store. It keeps its state in memory (Backend) and computes every answer from the request.
 *
 * Adding a group of endpoints: write a class with a static `register(StandInServer s)` that calls
 * `s.handle(host, path, request -> reply)` for each route (a path segment written `{name}` matches any
 * segment, read with request.pathParam("name")), keep its data in `s.backend` (add fields there when the
 * group needs more), and add `YourBackend::register` to GROUPS below. A handler returns the reply object,
 * which is sent as JSON (use `ok(data)` / `fail(msg)` for the {code, msg, data} envelope, or throw
 * `new Refused(msg)`).
 *
 * Tests: `server = new StandInServer().start();` in @Before, `server.stop();` in @After, and read or set
 * state through `server.backend` (e.g. backend.lastSmsCode(phone), backend.markPaid(orderId)).
 */
package com.torsatro.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** The groups of endpoints, each registering its own routes. */
    static final List<Consumer<StandInServer>> GROUPS = List.of(
            QiyuGameBackend::register,
            QiyuUserBackend::register,
            LeopardBackend::register,
            QcfxBackend::register);

    /** A route: computes the reply (sent as JSON; a String is sent as it is) from the request. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final char[] PASSWORD = "changeit".toCharArray();
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The directory of hosts, standin.p12 and games.json. */
    public static Path dir() {
        String store = System.getProperty("javax.net.ssl.trustStore");
        return store != null ? Paths.get(store).toAbsolutePath().getParent() : Paths.get("stubs", "server");
    }

    public final Backend backend = new Backend(dir().resolve("games.json"));
    private final List<Object[]> routes = new ArrayList<>();
    private HttpsServer server;
    private ExecutorService executor;

    public StandInServer() {
        for (Consumer<StandInServer> group : GROUPS) group.accept(this);
    }

    public void handle(String host, String path, Handler handler) {
        routes.add(new Object[]{host, path.split("/", -1), handler});
    }

    public StandInServer start() throws Exception {
        KeyStore all = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir().resolve("standin.p12"))) {
            all.load(in, PASSWORD);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, PASSWORD);
        ks.setEntry("standin", all.getEntry("standin", new KeyStore.PasswordProtection(PASSWORD)),
                new KeyStore.PasswordProtection(PASSWORD));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS"); // no provider named: under Robolectric Conscrypt serves
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = new Request(ex);
            Handler handler = find(request);
            if (handler == null) {
                status = 404;
                body = GSON.toJson(fail(404, "no such endpoint: " + request.host + request.path));
            } else {
                Object reply = handler.handle(request);
                body = reply instanceof String ? (String) reply : GSON.toJson(reply);
            }
        } catch (Refused e) {
            body = GSON.toJson(fail(e.code, e.getMessage()));
        } catch (Exception e) {
            status = 500;
            body = GSON.toJson(fail(500, String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler find(Request request) {
        String[] segments = request.path.split("/", -1);
        for (Object[] route : routes) {
            String[] pattern = (String[]) route[1];
            if (!route[0].equals(request.host) || pattern.length != segments.length) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else {
                    match = pattern[i].equals(segments[i]);
                }
            }
            if (match) {
                request.pathParams.putAll(params);
                return (Handler) route[2];
            }
        }
        return null;
    }

    /** Thrown by a handler to refuse a request: answered (HTTP 200) with {code, msg, data: null}. */
    public static class Refused extends RuntimeException {
        final int code;

        public Refused(String msg) {
            this(400, msg);
        }

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- the {code, msg, data} envelope of the Qiyu side

    public static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return result(200, "操作成功", data);
    }

    public static Map<String, Object> fail(String msg) {
        return fail(400, msg);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return result(code, msg, null);
    }
}
