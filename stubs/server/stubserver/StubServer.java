// Stand-in for the app's backend server (not the real server): HTTP front end, sessions, routing, in-process API.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's form-encoded POSTs with the envelope
 * {"status":1,"errorState":220000,"description":"ok","result":...}, errors with status 0 and another errorState.
 * Data lives in memory ({@link Data}); media GETs are served by {@link Media}.
 */
public class StubServer {
    static final int OK = 220000, EXPIRED = 221006, BAD_PARAM = 221001;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Route {
        final boolean auth; final Handler h;
        Route(boolean auth, Handler h) { this.auth = auth; this.h = h; }
    }

    /** A handler result that is the whole response body instead of the envelope's "result". */
    static final class Body extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;
        Body(int status, int errorState, String description) {
            put("status", status); put("errorState", errorState); put("description", description);
        }
        Body with(String k, Object v) { put(k, v); return this; }
    }

    /** Refusal with an errorState and a message; result is optional extra payload. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code; final Object result;
        ApiError(int code, String msg) { this(code, msg, null); }
        ApiError(int code, String msg, Object result) { super(msg); this.code = code; this.result = result; }
    }

    /** A non-envelope response (media, html, CAS). */
    static final class Raw {
        final int status; final String type; final byte[] data;
        Raw(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
        static Raw text(int status, String type, String s) { return new Raw(status, type, s.getBytes(StandardCharsets.UTF_8)); }
    }

    static final class Part {
        String name, filename, type; byte[] data;
    }

    public static final class Session {
        public final String id; public long userId; public String verifiedPhone;
        Session(String id) { this.id = id; }
    }

    /** One request: params (query + form or multipart), uploaded files, session and logged-in user. */
    static final class Req {
        final StubServer srv; final String method, path, base;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        boolean multipart, setCookie;
        Session session;
        Data.User me;

        Req(StubServer srv, HttpExchange ex) throws IOException {
            this.srv = srv;
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = URLDecoder.decode(raw.startsWith("/") ? raw.substring(1) : raw, StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host + "/" : srv.baseUrl();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                multipart = true;
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
                if (m.find()) parseMultipart(body, m.group(1));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookies);
                while (m.find() && session == null) session = srv.sessions.get(m.group(1));
            }
            if (session != null) me = srv.data.users.get(session.userId);
        }

        Session session() {
            if (session == null) { session = srv.newSession(); setCookie = true; }
            return session;
        }

        /** Log-in: a fresh session remembering the user, sent back as JSESSIONID. */
        void login(Data.User u) {
            session = srv.newSession(); setCookie = true; session.userId = u.id; me = u;
        }

        String s(String k) { return p.get(k); }
        String s(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
        String need(String k) throws ApiError {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new ApiError(BAD_PARAM, "缺少参数 " + k);
            return v.trim();
        }
        long l(String k, long def) throws ApiError {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty() || "null".equals(v.trim())) return def;
            try { return v.contains(".") ? (long) Double.parseDouble(v.trim()) : Long.parseLong(v.trim()); }
            catch (NumberFormatException e) { throw new ApiError(BAD_PARAM, "参数 " + k + " 不是数字: " + v); }
        }
        int i(String k, int def) throws ApiError { return (int) l(k, def); }
        double d(String k, double def) {
            try { return Double.parseDouble(p.get(k).trim()); } catch (RuntimeException e) { return def; }
        }
        long needL(String k) throws ApiError { need(k); return l(k, 0); }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                try {
                    p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    p.put(k, v);
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                while (start < body.length && (body[start] == '\r' || body[start] == '\n')) start++;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                int hdrEnd = indexOf(body, crlf2, start);
                if (hdrEnd >= 0 && hdrEnd <= end) {
                    String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                    byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
                    String name = attr(headers, "name"), filename = attr(headers, "filename");
                    if (name != null) {
                        if (filename != null) {
                            Part part = new Part();
                            part.name = name; part.filename = filename; part.data = content;
                            Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(headers);
                            part.type = m.find() ? m.group(1).trim() : "application/octet-stream";
                            files.put(name, part);
                        } else {
                            p.put(name, new String(content, StandardCharsets.UTF_8));
                        }
                    }
                }
                pos = next;
            }
        }

        private static String attr(String headers, String key) {
            Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Object lock = new Object();
    volatile Data data = new Data();
    volatile int androidEdition = Integer.getInteger("stub.androidEdition", 1);
    final Map<String, Integer> failing = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        // This binds only the loopback address, so the server can be reached only from the same
        // machine, while the app's real backend must be reachable by phones over the network.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        AccountApi.register(this);
        FeedApi.register(this);
        LiveApi.register(this);
    }

    // ---------------------------------------------------------------- in-process API

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh seed data. */
    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    /** e.g. "http://127.0.0.1:18888/" (ends in "/"). */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Back to the seed data; every session is dropped. */
    public void reset() { synchronized (lock) { data = new Data(); sessions.clear(); failing.clear(); } }

    /**
     * Until reset() or fail(path, null), requests to path are refused: with that errorState (status 0), or,
     * with 0, dropped with no response at all, as a network failure.
     */
    public void fail(String path, Integer errorState) {
        if (errorState == null) failing.remove(path); else failing.put(path, errorState);
    }

    /** The live data (read or change it under {@link #lock()} if the server is busy). */
    public Data data() { return data; }

    public Object lock() { return lock; }

    /** androidEdition sent by util/shield; above the app's versionCode (1) it makes the update prompt show. */
    public void setAndroidEdition(int v) { androidEdition = v; }

    /** Last SMS code made by sendPasswordSMS.do for this phone (also printed to stdout). */
    public String smsCode(String phone) { synchronized (lock) { return data.smsCodes.get(phone); } }

    /** Plays WeChat's "paid" notification for an order made by wxpay/pay; credits it. False if unknown or already paid. */
    public boolean payOrder(String prepayId) { synchronized (lock) { return LiveApi.settle(data, prepayId); } }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        StubServer s = start(port);
        if (args.length > 1) s.setAndroidEdition(Integer.parseInt(args[1]));
        System.out.println("Stub server (stand-in for the app's backend) listening at " + s.baseUrl()
                + "  androidEdition=" + s.androidEdition);
        System.out.println("Seed log-ins: 13800000001 .. 13800000004, password 123456");
    }

    // ---------------------------------------------------------------- plumbing

    void on(String path, boolean auth, Handler h) { routes.put(path, new Route(auth, h)); }

    Session newSession() {
        byte[] b = new byte[12];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        Session s = new Session(sb.toString());
        sessions.put(s.id, s);
        return s;
    }

    static Body ok(Object result) {
        return new Body(1, OK, "ok").with("result", result == null ? "" : result);
    }

    private void serve(HttpExchange ex) throws IOException {
        String logged;
        try {
            Req r = new Req(this, ex);
            Integer refused = failing.get(r.path);
            if (refused != null && refused == 0) {
                System.out.println(r.method + " /" + r.path + " -> dropped");
                return;
            }
            Raw raw;
            synchronized (lock) {
                raw = Media.serve(this, r);
                if (raw == null && r.path.startsWith("cas/")) raw = AccountApi.cas(this, r);
                if (raw != null) {
                    logged = String.valueOf(raw.status);
                } else {
                    Route rt = routes.get(r.path);
                    Map<String, Object> body;
                    int http = 200;
                    if (refused != null) {
                        body = new Body(0, refused, "refused");
                    } else if (rt == null) {
                        http = 404;
                        body = new Body(0, 220404, "no such request: " + r.path);
                    } else {
                        r.session();
                        try {
                            if (rt.auth && r.me == null) throw new ApiError(EXPIRED, "登录已过期，请重新登录");
                            Object res = rt.h.handle(r);
                            body = res instanceof Body ? (Body) res : ok(res);
                        } catch (ApiError e) {
                            Body b = new Body(0, e.code, e.getMessage());
                            if (e.result != null) b.put("result", e.result);
                            body = b;
                        }
                    }
                    logged = String.valueOf(body.get("errorState"));
                    // Multipart replies carry no charset: the upload callers decode them as ISO-8859-1 and re-decode UTF-8.
                    raw = Raw.text(http, r.multipart ? "application/json" : "application/json; charset=UTF-8",
                            GSON.toJson(body));
                }
            }
            if (r.setCookie && r.session != null)
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session.id + "; Path=/");
            ex.getResponseHeaders().set("Content-Type", raw.type);
            boolean head = "HEAD".equals(r.method);
            ex.sendResponseHeaders(raw.status, head ? -1 : (raw.data.length == 0 ? -1 : raw.data.length));
            if (!head && raw.data.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(raw.data); }
            System.out.println(r.method + " /" + r.path + " -> " + logged
                    + (r.me != null ? "  (user " + r.me.id + ")" : ""));
        } catch (Exception e) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 500 " + e);
            e.printStackTrace(System.out);
            byte[] b = GSON.toJson(new Body(0, 500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            try {
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
