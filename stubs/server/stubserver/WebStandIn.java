/*
 * Stand-in for the app's web servers (every host the code names: the app API, config, course,
 * task and classroom hosts). Not part of the app: a small JDK HTTP(S) server that tests and the
 * start run in-process. target/hosts (made from stubs/hosts) maps the hosts to a loopback address of this
 * checkout (JVM setting jdk.net.hosts.file); it listens there on :80 and, with the key made at build time
 * (target/stub-tls.jks), on :443.
 * Its data is the plain file stubs/server/data.json; every answer is computed from that data (kept
 * and changed in memory) and from what the app sent. The API classes beside it add the routes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebStandIn {

    /** Handles one request; returns a String, a byte[] or a JSON element to send with status 200. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static JsonObject data;
    private static HttpServer http;
    private static HttpServer https;
    private static HttpServer[] servers;

    private WebStandIn() {
    }

    /**
     * Starts both listeners and resets the data. The listeners are kept in the JVM's properties: a
     * second Robolectric sandbox (another class loader of these classes) stops the first one's
     * listeners and serves with its own, so its tests read the data they change.
     */
    public static synchronized void start() {
        try {
            Object running = System.getProperties().get(WebStandIn.class.getName());
            if (servers == null || running != servers) {
                if (running instanceof HttpServer[]) {
                    for (HttpServer s : (HttpServer[]) running) {
                        s.stop(0);
                    }
                }
                http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("localhost"), 80), 50);
                https = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("localhost"), 443), 50);
                ((HttpsServer) https).setHttpsConfigurator(new HttpsConfigurator(tls()));
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext("/", WebStandIn::serve);
                    s.setExecutor(Executors.newCachedThreadPool());
                    s.start();
                }
                servers = new HttpServer[]{http, https};
                System.getProperties().put(WebStandIn.class.getName(), servers);
            }
            reset();
            ShellApi.register();
            PlaybackApi.register();
            AccountApi.register();
            RoomApi.register();
            TaskApi.register();
            ClassroomApi.register();
            LiveApi.register();
        } catch (Exception e) {
            throw new IllegalStateException("web stand-in failed to start", e);
        }
    }

    /** Reloads the data file, so each test and each start begins from the same data. */
    public static synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The data as the server holds it now (tests read what the app's calls changed). */
    public static synchronized JsonObject data() {
        return data;
    }

    /** The user whose token the request's authorization header carries, or null. */
    public static JsonObject user(Req req) {
        return findUser("token", req.header("authorization"));
    }

    /** The user whose field has this value, or null. */
    public static JsonObject findUser(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && value.equals(u.get(field).getAsString())) {
                return u;
            }
        }
        return null;
    }

    static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    private static SSLContext tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/stub-tls.jks")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(ex);
            Route route = ROUTES.get(req.path);
            if (route == null) {
                status = 404;
                out = ("no route " + req.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object result;
                synchronized (WebStandIn.class) {
                    result = route.handle(req);
                }
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = req.contentType != null ? req.contentType : "application/octet-stream";
                } else if (result instanceof JsonElement) {
                    out = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
                } else {
                    String s = String.valueOf(result);
                    out = s.getBytes(StandardCharsets.UTF_8);
                    if (s.startsWith("<")) {
                        type = "text/html; charset=utf-8";
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: path, host, headers, form/query parameters, JSON body and uploaded files. */
    public static final class Req {
        public final String path;
        public final String host;
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final HttpExchange exchange;
        public JsonObject json;
        String contentType;

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            URI uri = ex.getRequestURI();
            path = uri.getPath();
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            parseForm(uri.getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || body.length == 0) {
                return;
            }
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (ct.startsWith("application/json")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (ct.startsWith("multipart/form-data")) {
                parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (json != null && json.has(name) && json.get(name).isJsonPrimitive()) {
                return json.get(name).getAsString();
            }
            return null;
        }

        /** Sends the bytes with this content type. */
        public byte[] bytes(byte[] b, String type) {
            contentType = type;
            return b;
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** {"code": code, "msg": msg, "data": data} — the reply shape every app call reads. */
    static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
