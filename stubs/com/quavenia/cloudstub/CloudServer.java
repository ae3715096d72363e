/*
 * Stand-in for the vendor's cloud server (accounts, devices, shares, push mappings, cloud storage
 * and notify services, shop, orders, life circle), which can't be had. Plain Java on the JDK's
 * com.sun.net.httpserver; all state is kept in memory. It answers the calls the app makes
 * through net/HttpPostTask, HttpTask, FileUploader, MultipartUploader and DownloadThread, which
 * send every request here when the system property anfang.server names this server.
 *
 * Alone:      mvn -q compile exec:java -Dexec.mainClass=com.quavenia.cloudstub.CloudServer [-Dcloudstub.port=8089]
 *             or java -cp target/classes:<gson.jar> com.quavenia.cloudstub.CloudServer [port [bindHost]]
 * In-process: CloudServer.startLocal() (loopback, free port, sets anfang.server).
 */
package com.quavenia.cloudstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CloudServer {
    /** The app's setting (net/HttpPostTask.SERVER_PROPERTY) that points its HTTP layer here. */
    public static final String SERVER_PROPERTY = "anfang.server";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Payment answers unpaid; only test code may set this to true. */
    public volatile boolean paid = false;

    final JsonObject data;
    final SecureRandom random = new SecureRandom();
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    /** Stored files: uploads, cloud objects (key = path without leading slash). */
    final Map<String, StoredFile> files = new TreeMap<>();

    final AccountApi accounts;
    final DeviceApi devices;
    final CloudApi cloud;
    final ShopApi shop;
    final CircleApi circle;

    private final HttpServer http;
    private final byte[] signKey = new byte[32];
    private PrintWriter logFile;

    static class StoredFile {
        final byte[] bytes;
        final long time;

        StoredFile(byte[] bytes, long time) {
            this.bytes = bytes;
            this.time = time;
        }
    }

    public CloudServer(InetSocketAddress address) throws IOException {
        random.nextBytes(signKey);
        try (InputStream in = CloudServer.class.getResourceAsStream("cloudstub-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        accounts = new AccountApi(this);
        devices = new DeviceApi(this);
        cloud = new CloudApi(this);
        shop = new ShopApi(this);
        circle = new CircleApi(this);
        try {
            logFile = new PrintWriter(new FileWriter(System.getProperty("cloudstub.log", "target/cloudstub.log"), true), true);
        } catch (IOException e) {
            logFile = null;
        }
        http = HttpServer.create(address, 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
    }

    /** Starts a server on a free loopback port and points the app's setting at it. */
    public static CloudServer startLocal() throws IOException {
        CloudServer server = new CloudServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        server.start();
        System.setProperty(SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("cloudstub.port", "8089"));
        String bind = args.length > 1 ? args[1] : System.getProperty("cloudstub.host");
        InetAddress host = bind != null ? InetAddress.getByName(bind) : InetAddress.getLoopbackAddress();
        CloudServer server = new CloudServer(new InetSocketAddress(host, port));
        server.start();
        server.log("cloud server stand-in listening on " + server.baseUrl() + " (set -D" + SERVER_PROPERTY + "=" + server.baseUrl() + ")");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String baseUrl() {
        InetSocketAddress a = http.getAddress();
        String host = a.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + a.getPort();
    }

    /** Publishes a newer app (checkversion type "1") and its file at the link checkversion names. */
    public synchronized void releaseApp(String version, String note, byte[] apk) {
        JsonObject v = data.getAsJsonObject("versions").getAsJsonObject("1");
        v.addProperty("version", version);
        v.addProperty("note", note);
        files.put(v.get("link").getAsString(), new StoredFile(apk, System.currentTimeMillis()));
        log("released app " + version + " (" + apk.length + " bytes)");
    }

    /** The last verify code sent to an e-mail address or phone number (also in the log). */
    public String lastCode(String emailOrPhone) {
        synchronized (this) {
            return accounts.lastCode.get(emailOrPhone);
        }
    }

    void log(String line) {
        System.out.println("[cloudstub] " + line);
        if (logFile != null) {
            logFile.println(line);
        }
    }

    void route(String tail, Function<Req, Object> handler) {
        routes.put(tail, handler);
    }

    // ---- replies ---------------------------------------------------------------------------

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "0");
        m.put("error", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String status, String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("error", error);
        m.put("data", null);
        return m;
    }

    /** A flat reply: status, error and the given key/value pairs. */
    static Map<String, Object> flat(String status, String error, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("error", error);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, readAll(ex.getRequestBody()));
            String path = r.path;
            Object reply = null;
            boolean routed = false;
            String[] seg = path.split("/");
            for (int i = 0; i < seg.length && !routed; i++) {
                String tail = String.join("/", java.util.Arrays.copyOfRange(seg, i, seg.length));
                Function<Req, Object> h = routes.get(tail);
                if (h != null) {
                    routed = true;
                    synchronized (this) {
                        reply = h.apply(r);
                    }
                }
            }
            if (routed) {
                log(ex.getRequestMethod() + " " + path + " " + r.params.keySet() + " -> " + GSON.toJson(reply));
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    files.put(path, new StoredFile(r.body, System.currentTimeMillis()));
                }
                log("PUT " + path + " (" + r.body.length + " bytes)");
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                serveFile(ex, r, seg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A stored file at the path, or at the path less its leading segments; cloud objects need a valid signature. */
    private void serveFile(HttpExchange ex, Req r, String[] seg) throws IOException {
        StoredFile f = null;
        String key = null;
        synchronized (this) {
            for (int i = 0; i < seg.length && f == null; i++) {
                key = String.join("/", java.util.Arrays.copyOfRange(seg, i, seg.length));
                f = files.get(key);
            }
        }
        if (f != null && key.startsWith(CloudApi.ROOT) && !cloud.validSignature(key, r.params)) {
            send(ex, 403, "text/plain", "signature".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (f == null) {
            log(ex.getRequestMethod() + " " + r.path + " -> 404");
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : key.endsWith(".png") ? "image/png"
                : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, f.bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: path (no leading slash), form/query parameters, headers, uploaded files. */
    static class Req {
        final String path;
        final String host;
        final String remoteIp;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> uploads = new LinkedHashMap<>();
        final Map<String, String> uploadNames = new LinkedHashMap<>();
        private final HttpExchange ex;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.body = body;
            String p = ex.getRequestURI().getRawPath();
            this.path = decode(p.startsWith("/") ? p.substring(1) : p);
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h != null ? h : "localhost";
            this.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).trim());
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int dflt) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    params.put(decode(pair), "");
                }
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<>();
            for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) {
                marks.add(i);
            }
            for (int k = 0; k + 1 < marks.size(); k++) {
                int start = marks.get(k) + delim.length + 2;
                int end = marks.get(k + 1) - 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > end) {
                    continue;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    if (content.length > 0) {
                        String field = uploads.containsKey(name) ? name + uploads.size() : name;
                        uploads.put(field, content);
                        uploadNames.put(field, fileName);
                    }
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8).trim());
                }
            }
        }

        private static String attr(String head, String name) {
            String key = " " + name + "=\"";
            int i = head.indexOf(key);
            if (i < 0) {
                key = ";" + name + "=\"";
                i = head.indexOf(key);
            }
            if (i < 0) {
                return null;
            }
            int s = i + key.length();
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
