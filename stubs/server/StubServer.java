/*
 * Serves HTTP on the loopback address with the JDK's HttpServer and keeps accounts, mails,
 * counters and uploaded pictures in in-memory maps. Each exchange gathers the query, form or
 * multipart fields into a Call. It then finds a handler by exact path, falling back to the
 * /v1/uploads/ prefix. Holding the server's lock, it records the fields as that path's last call
 * and runs the handler, so handlers and the synchronized test accessors reach db one at a time. A
 * result that is not Raw is sent as JSON, and any RuntimeException becomes a 500 JSON envelope.
 * Accounts and Tools register their routes from the constructor, before start.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the one util/ServerApi's roots name), written from the app's own calls: the
 * AQuery form posts, util/HttpClient's multipart posts and the replies the app reads.
 * It listens on 127.0.0.1 on the JDK's com.sun.net.httpserver and keeps its data in memory. The app finds it
 * through the system property beldanor.server (e.g. http://127.0.0.1:8080), read by ServerApi when it loads.
 * Run alone: java -cp CLASSES server.StubServer [port]  (from the project folder, so that stubs/server/*.json are
 * found when they are not on the class path).
 */
public class StubServer {

    /** One request: its path, its form or multipart fields and its uploaded files. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Call(String path) {
            this.path = path;
        }

        /** The field's value, trimmed; "" when it was not sent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** A reply that is not JSON: a picture or a small HTML page. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Call call);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Object> db = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Map<String, String>> lastCalls = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        new Accounts(this);
        new Tools(this);
        routes.put("/v1/uploads/", call -> {
            byte[] b = uploads.get(call.path.substring("/v1/uploads/".length()));
            return b == null ? new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : new Raw(200, "image/jpeg", b);
        });
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The scheme and host root, the value for the system property beldanor.server. */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.url() + " (run the app with -Dbeldanor.server=" + s.url() + ")");
    }

    // ---- what tests read or set

    /** The mails the server has sent, oldest first: to, subject, body, link. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> mails() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(db, "mails")) out.add(new LinkedHashMap<>((Map<String, Object>) o));
        return out;
    }

    /** The fields of the newest request to this path (e.g. /v1/api/login), or null. */
    public synchronized Map<String, String> lastCall(String path) {
        return lastCalls.get(path);
    }

    /** Sets the registration date ("yyyy-MM-dd HH:mm:ss", UTC) of the account with this e-mail. */
    public synchronized void setRegistrationDate(String email, String date) {
        Map<String, Object> u = userByEmail(email);
        if (u != null) u.put("RegistrationDate", date);
    }

    /** Sets the discount (0, 50 or 75 per cent) that purchase_details offers the account with this e-mail. */
    public synchronized void setDiscountPercent(String email, int percent) {
        Map<String, Object> u = userByEmail(email);
        if (u != null) u.put("DiscountPercent", percent);
    }

    /** The device info (DeviceType, DeviceID, DeviceKey, TimeZone, TimeZoneIdentifire) last sent for this UserID. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> device(String userId) {
        Map<String, Object> u = user(userId);
        return u == null || u.get("Device") == null ? new LinkedHashMap<>() : new LinkedHashMap<>((Map<String, Object>) u.get("Device"));
    }

    // ---- shared helpers for Accounts and Tools

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** The reply envelope: ResponseCode 200, resp, Message. */
    static Map<String, Object> reply(int resp, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseCode", 200);
        m.put("resp", resp);
        m.put("Message", message);
        return m;
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** The child object under key, made when missing. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> child(Map<String, Object> parent, String key) {
        Object o = parent.get(key);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            parent.put(key, o);
        }
        return (Map<String, Object>) o;
    }

    /** The list under key, made when missing. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> parent, String key) {
        Object o = parent.get(key);
        if (!(o instanceof List)) {
            o = new ArrayList<Object>();
            parent.put(key, o);
        }
        return (List<Object>) o;
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return (int) Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Now, UTC, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return utcFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Milliseconds of a UTC "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text; -1 when it is not one. */
    static long millis(String text) {
        try {
            return utcFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    Map<String, Object> users() {
        return child(db, "users");
    }

    /** The account with this UserID, or null. */
    @SuppressWarnings("unchecked")
    Map<String, Object> user(String id) {
        Object u = users().get(id);
        return u instanceof Map ? (Map<String, Object>) u : null;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> userByEmail(String email) {
        for (Object o : users().values()) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (str(u.get("EmailId")).equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    /** Keeps an uploaded picture and gives the URL it is served at. */
    String saveUpload(String prefix, byte[] data) {
        Map<String, Object> counters = child(db, "counters");
        int n = num(counters.get("upload")) + 1;
        counters.put("upload", n);
        String name = prefix + "_" + n + ".jpg";
        uploads.put(name, data);
        return url() + "/v1/uploads/" + name;
    }

    /** Reads a data file shipped in stubs/server: from the class path, else from stubs/server/ in the working folder. */
    static String dataFile(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/" + name)) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            return new String(Files.readAllBytes(new File("stubs/server", name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name + " not found", e);
        }
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath();
            Call call = new Call(path);
            if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, call);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, call);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), charset(contentType), call);
            }
            Handler h = routes.get(path);
            if (h == null && path.startsWith("/v1/uploads/")) h = routes.get("/v1/uploads/");
            Object result;
            if (h == null) {
                result = new Raw(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (this) {
                    lastCalls.put(path, call.params);
                    result = h.handle(call);
                }
            }
            if (result instanceof Raw) {
                status = ((Raw) result).status;
                type = ((Raw) result).type;
                out = ((Raw) result).body;
            } else {
                out = Json.write(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Json.write(obj("ResponseCode", 500, "resp", 0, "Message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        return StandardCharsets.UTF_8;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** application/x-www-form-urlencoded: name=value pairs joined by '&'. */
    private static void parseForm(String text, Charset cs, Call call) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                call.params.put(URLDecoder.decode(name, cs.name()), URLDecoder.decode(value, cs.name()));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                call.params.put(name, value);
            }
        }
    }

    /** multipart/form-data: text fields go to params, parts with a filename go to files. */
    private static void parseMultipart(byte[] body, String contentType, Call call) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int at = text.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delim, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null) {
                if (filename != null) call.files.put(name, content);
                else call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String part : line.substring(20).split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    String v = part.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
