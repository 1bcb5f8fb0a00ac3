// Part of the stand-in backend: stands in for the app's "iVisit ComV5.00" REST server (server, routing, test switches).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend: {@code Backend b = Backend.start(0); b.useForApp(); ... b.stop();}.
 * Every answer is computed from the request and the in-memory {@link Store}, seeded from
 * stubs/backend/seed.json (relative to the working directory, the project root).
 */
public final class Backend {

    public static final String CONTEXT = "/ivisit.ComV5.00/resources/";
    public static final String BASE_URL_PROPERTY = "jalmeren.base_url";
    public static final String SEED = "stubs/backend/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A handler of one route: answers an object that is written as JSON (or a Reply). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error answer: HTTP status and a message ({"message": ...}). */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A raw answer (content type and bytes), e.g. a file. */
    static final class Reply {
        final String type;
        final byte[] bytes;

        Reply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.parts = template.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || parts.length != path.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equalsIgnoreCase(path[i])) return null;
            }
            return params;
        }
    }

    private final HttpServer server;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed file. */
    public static Backend start(int port) throws IOException {
        return start(port, Paths.get(SEED));
    }

    public static Backend start(int port, Path seed) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend b = new Backend(server, Store.load(seed));
        AccountHandlers.register(b);
        AccountCodeHandlers.register(b);
        ClinicHandlers.register(b);
        AssessmentHandlers.register(b);
        MessagingHandlers.register(b);
        PaymentHandlers.register(b);
        ProviderHandlers.register(b);
        RecordHandlers.register(b);
        server.createContext(CONTEXT, b::dispatch);
        server.createContext(RecordHandlers.SUMMARY, ex -> RecordHandlers.medicalSummary(b.store(), ex));
        PortalPages.mount(server);
        RubyThreeBackend ruby = new RubyThreeBackend(b.store());
        for (String path : RubyThreeBackend.PATHS) b.mount(path, ruby);
        server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    /** Points the app at this backend (system property {@value #BASE_URL_PROPERTY}). */
    public Backend useForApp() {
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
        if (baseUrl().equals(System.getProperty(BASE_URL_PROPERTY))) System.clearProperty(BASE_URL_PROPERTY);
    }

    /** Mounts an extra handler for every path under CONTEXT + relativePathPrefix. */
    public void mount(String relativePathPrefix, HttpHandler h) {
        String p = relativePathPrefix.startsWith("/") ? relativePathPrefix.substring(1) : relativePathPrefix;
        server.createContext(CONTEXT + p, h);
    }

    public Store store() {
        return store;
    }

    /** Test switch: payments and card checks succeed (true) or are declined (false, the default). */
    public void setPaid(boolean paid) {
        store.paid = paid;
    }

    /** Test switch: the version the version check answers. */
    public void setVersion(String version) {
        store.version = version;
    }

    void get(String template, Handler h) {
        routes.add(new Route("GET", template, h));
    }

    void post(String template, Handler h) {
        routes.add(new Route("POST", template, h));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String rel = ex.getRequestURI().getRawPath().substring(CONTEXT.length());
            String[] path = rel.split("/");
            for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], "UTF-8");
            String method = ex.getRequestMethod().toUpperCase();
            boolean known = false;
            for (Route route : routes) {
                Map<String, String> params = route.match(method, path);
                if (params == null) continue;
                known = true;
                Object out;
                synchronized (store) {
                    out = route.handler.handle(new Req(ex, params, readAll(ex.getRequestBody())));
                }
                send(ex, 200, out);
                return;
            }
            send(ex, 404, error("No such endpoint: " + method + " " + rel));
        } catch (Fail f) {
            send(ex, f.status, error(f.getMessage()));
        } catch (Exception e) {
            send(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, Object out) throws IOException {
        byte[] bytes;
        String type;
        if (out instanceof Reply) {
            bytes = ((Reply) out).bytes;
            type = ((Reply) out).type;
        } else {
            bytes = (out instanceof JsonElement ? out.toString() : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One request: path parameters, query, and body (JSON or multipart). */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> path;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        private JsonObject json;

        Req(HttpExchange ex, Map<String, String> path, byte[] raw) throws IOException {
            this.ex = ex;
            this.path = path;
            this.raw = raw;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    query.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** The JSON body (an empty object when there is none). */
        JsonObject body() {
            if (json == null) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                JsonElement e = text.startsWith("{") ? JsonParser.parseString(text) : null;
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** A value by name from the path, the query or the JSON body; null when absent. */
        String str(String name) {
            if (path.containsKey(name)) return path.get(name);
            if (query.containsKey(name)) return query.get(name);
            return Json.str(body(), name);
        }

        /** Like str, but answers 400 when the value is missing or empty. */
        String need(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) throw new Fail(400, name + " is required");
            return v;
        }

        /** The multipart parts of the body, by name (file parts also keep their file name). */
        Map<String, Multipart.Part> parts() {
            return Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), raw);
        }
    }
}
