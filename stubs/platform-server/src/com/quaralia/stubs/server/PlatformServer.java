// Stand-in for the platform server, written for this project (not the real server): its HTTP
// endpoints, which answer the app's requests from the DataStore.
package com.quaralia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform server the app talks to, on 127.0.0.1 (port from -Dplatform.port or the first
 * argument, default 8765), over the JDK's HTTP server. Paths under the base URL:
 * <pre>
 * platform/client/   PlatformService (the platform_url string)    no token needed
 * platform/file/getFile?fileName=..&amp;outname=..   files (AppSession.getFileUrl)
 * pages/name        the seed file of that file name (module pages)
 * business/          ContactApi and AttachService (business-rest-url)   token needed
 * message/           MessageApi (message-rest-url)                 token needed
 * sso/rest/          OAuthService (oauth-rest-url)
 * stub/message       POST a message into the data; stub/state: GET what the app wrote
 * </pre>
 * Data comes from seed.json (-Dplatform.seed, else stubs/platform-server/seed.json found from the
 * working directory upwards), with ${base} and ${mqtt} replaced by this server's URL and the MQTT
 * URI (tcp://127.0.0.1:1883, port from -Dplatform.mqtt.port).
 */
public class PlatformServer {
    public static final int DEFAULT_PORT = 8765;

    static class Part {
        String name, filename, type = "";
        byte[] bytes;
    }

    /** One request: query, form fields or multipart parts, the "params" JSON, the token's user. */
    static class Req {
        HttpExchange ex;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        final Map<String, Part> parts = new HashMap<>();
        JsonObject params = new JsonObject(), user;
        String body = "";

        String f(String k) {
            return form.containsKey(k) ? form.get(k) : query.getOrDefault(k, "");
        }

        String p(String k) {
            return DataStore.s(params, k);
        }

        int pi(String k, int dflt) {
            return DataStore.i(params, k, dflt);
        }
    }

    /** A body sent as it is (files, OAuth answers), not wrapped in the envelope. */
    static class Raw {
        final String type;
        final byte[] bytes;
        String disposition;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An error answer: HTTP 200 with status code 0, or another HTTP code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Endpoint {
        Object handle(Req r) throws Exception;
    }

    static class Token {
        String access, refresh, userguid;
        volatile long expires;
        volatile boolean revoked;
    }

    private final int port;
    private final Path seed;
    private HttpServer http;
    private ExecutorService pool;
    private DataStore data;
    private long tokenSeconds;
    private final Map<String, Endpoint> open = new HashMap<>(), authed = new HashMap<>();
    private final Map<String, Token> byAccess = new ConcurrentHashMap<>(), byRefresh = new ConcurrentHashMap<>();
    private final Map<String, String> oneTime = new ConcurrentHashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** @param port 0 for any free port; @param seed null to find seed.json */
    public PlatformServer(int port, Path seed) {
        this.port = port;
        this.seed = seed;
        routes();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("platform.port", DEFAULT_PORT);
        PlatformServer s = new PlatformServer(port, null).start();
        s.addListener(new MqttPublisher(s.data(), mqttUri()));
        System.out.println("Platform server stand-in at " + s.baseUrl() + "/  (platform_url " + s.baseUrl()
                + "/platform/client/, seed " + s.seedPath() + "); Ctrl-C stops it");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    public Path seedPath() {
        if (seed != null) return seed;
        String p = System.getProperty("platform.seed");
        if (p != null) return Paths.get(p);
        for (String start : new String[]{System.getProperty("basedir"), System.getProperty("user.dir")})
            for (Path d = start == null ? null : Paths.get(start).toAbsolutePath(); d != null; d = d.getParent()) {
                Path c = d.resolve("stubs/platform-server/seed.json");
                if (Files.isRegularFile(c)) return c;
            }
        throw new IllegalStateException("seed.json not found; set -Dplatform.seed");
    }

    public synchronized PlatformServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String text = new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8)
                .replace("${base}", baseUrl()).replace("${mqtt}", mqttUri());
        data = new DataStore(text);
        tokenSeconds = Long.getLong("platform.tokenSeconds", DataStore.i(data.root, "token_seconds", 7200));
        for (DataStore.FileEntry f : data.files.values()) open.put("/pages/" + f.name, r -> file(f.guid, ""));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static String mqttUri() {
        return "tcp://127.0.0.1:" + Integer.getInteger("platform.mqtt.port", 1883);
    }

    public DataStore data() {
        return data;
    }

    public void addListener(MessageListener l) {
        listeners.add(l);
    }

    /** Adds a message as the platform's other systems would, and tells the listeners. */
    public JsonObject addMessage(JsonObject message) {
        JsonObject bean = data.addMessage(message);
        String channel = DataStore.s(data.root.getAsJsonObject("appparams"), "message-channel-id");
        for (MessageListener l : listeners) l.onMessageAdded(channel, bean.deepCopy());
        return bean;
    }

    // ---- routes --------------------------------------------------------------------------

    private void routes() {
        String pc = "/platform/client/", b = "/business/", m = "/message/", sso = "/sso/rest/";
        open.put(pc + "checkUser", r -> data.checkUser(r.params));
        open.put(pc + "modulelist", r -> data.modules(r.p("platform")));
        open.put(pc + "feedback", r -> {
            if (r.p("content").trim().isEmpty()) throw new Fail(200, "反馈内容不能为空");
            data.log(data.feedback, r.params);
            return new JsonObject();
        });
        open.put(pc + "uploaderrorlog", r -> {
            data.log(data.errorLogs, r.params);
            return new JsonObject();
        });
        open.put(pc + "getAppParams", r -> data.appParams());
        open.put(pc + "update", r -> data.update());
        open.put("/platform/file/getFile", r -> file(r.f("fileName"), r.f("outname")));
        open.put(b + "photo", r -> file("photo-" + r.f("userguid"), ""));

        authed.put(b + "getuserinfo_guid_v7", r -> data.account(r.user));
        authed.put(b + "address_getalloulist_v7", r -> data.allOus());
        authed.put(b + "address_getalluserlist_v7", r -> data.allUsers(r.pi("currentpageindex", 1), r.pi("pagesize", -1)));
        authed.put(b + "org_makesame_ou_v7", r -> data.changedSince(r.p("lasttime"), false));
        authed.put(b + "org_makesame_user_v7", r -> data.changedSince(r.p("lasttime"), true));
        authed.put(b + "address_getoulistwithuser_v7", r -> data.ouWithUsers(r.p("ouguid")));
        authed.put(b + "address_getallparentou_v7", r -> data.parentOus(r.p("ouguid")));
        authed.put(b + "address_getuserdetail_v7", r -> {
            JsonObject u = data.user("userguid", r.p("userguid"));
            if (u == null) throw new Fail(200, "用户不存在");
            return data.account(u);
        });
        authed.put(b + "address_searchuserbycondition_v7",
                r -> data.searchUsers(r.p("keyword"), r.pi("currentpageindex", 1), r.pi("pagesize", -1)));
        authed.put(b + "personal_getdetail_v7", r -> data.account(r.user));
        authed.put(b + "personalinfo_edit_v7", r -> {
            List<String> set = data.editInfo(r.user, r.params);
            if (set.isEmpty()) throw new Fail(200, "没有可修改的字段");
            return data.account(r.user);
        });
        authed.put(b + "personalpasswod_edit_v7", r -> {
            if (!r.p("loginid").isEmpty() && !r.p("loginid").equals(DataStore.s(r.user, "loginid")))
                throw new Fail(200, "只能修改本人密码");
            String oldPwd = r.params.has("oldpwd") ? r.p("oldpwd") : r.p("oldpassword");
            String newPwd = r.params.has("newpwd") ? r.p("newpwd") : r.p("newpassword");
            if (newPwd.isEmpty()) throw new Fail(200, "新密码不能为空");
            if (!data.editPassword(r.user, oldPwd, newPwd)) throw new Fail(200, "原密码错误");
            return new JsonObject();
        });
        authed.put(b + "personalphoto_edit_v7", r -> {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(r.p("piccontent"));
            } catch (IllegalArgumentException e) {
                throw new Fail(200, "图片数据有误");
            }
            if (bytes.length == 0) throw new Fail(200, "图片数据为空");
            return obj("photourl", data.editPhoto(r.user, r.p("piccontenttype"), bytes));
        });
        authed.put(b + "frame_myaddressgrouplist_v7", r -> data.groupList(r.user, "public".equals(r.p("type"))));
        authed.put(b + "frame_myaddressbooklist_v7", r -> data.groupMembers(r.user, "public".equals(r.p("type")),
                r.p("groupguid"), r.p("keyword"), r.pi("currentpageindex", 1), r.pi("pagesize", -1)));
        authed.put(b + "uploadattach_v7", this::upload);
        authed.put(b + "getcornercountlist_v7", r -> {
            JsonArray a = new JsonArray();
            for (String t : r.p("typestr").split("[;,]"))
                if (!t.trim().isEmpty()) {
                    JsonObject c = obj("type", t.trim());
                    c.addProperty("count", String.valueOf(data.unreadCount(t.trim())));
                    a.add(c);
                }
            JsonObject o = new JsonObject();
            o.add("cornerlist", a);
            return o;
        });

        authed.put(m + "listfirstmessageeachtype_v7", r -> data.firstEachType());
        authed.put(m + "listmessagebytype_v7", r -> data.messagesByType(r.p("typeid"), r.pi("currentpageindex", 1), r.pi("pagesize", -1)));
        authed.put(m + "setistop_v7", r -> data.typeState(r.p("typeid"), "istop", r.p("istop")));
        authed.put(m + "setisenable_v7", r -> data.typeState(r.p("typeid"), "isenable", r.p("isenable")));
        authed.put(m + "getisenable_v7", r -> {
            JsonObject o = new JsonObject();
            o.add("info", data.typeState(r.p("typeid"), null, null));
            return o;
        });
        authed.put(m + "setstatus_v7", r -> {
            if (!data.setStatus(r.p("messageguid"), r.pi("status", 1))) throw new Fail(200, "消息不存在");
            return new JsonObject();
        });
        authed.put(m + "getstatus_v7", r -> {
            Integer s = data.status(r.p("messageguid"));
            if (s == null) throw new Fail(200, "消息不存在");
            return obj("status", s);
        });
        authed.put(m + "delmessage_v7", r -> obj("count", data.delete(r.params.has("messageguids")
                ? r.params.getAsJsonArray("messageguids") : new JsonArray())));
        authed.put(m + "delmessagebytype_v7", r -> obj("count", data.deleteType(r.p("typeid"))));

        open.put(sso + "oauth2/token", this::token);
        open.put(sso + "oauth2/cancelauthorize", r -> {
            Token t = byAccess.get(r.f("access_token"));
            if (t != null) t.revoked = true;
            return obj("revoked", t != null);
        });
        authed.put(sso + "common/getOneTimePassword", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            oneTime.put(code, DataStore.s(r.user, "userguid") + "|" + (System.currentTimeMillis() + 300_000));
            JsonObject o = obj("one_time_pwd", code);
            o.addProperty("expires", 300);
            return o;
        });

        open.put("/stub/message", r -> {
            JsonObject in = r.params.size() > 0 ? r.params : JsonParser.parseString(r.body).getAsJsonObject();
            try {
                return addMessage(in);
            } catch (IllegalArgumentException e) {
                throw new Fail(400, e.getMessage());
            }
        });
        open.put("/stub/state", r -> data.dump());
    }

    static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, String.valueOf(v));
        return o;
    }

    private Raw file(String guid, String outname) {
        DataStore.FileEntry f = data.file(guid);
        if (f == null) throw new Fail(404, "文件不存在");
        Raw raw = new Raw(f.type, f.bytes);
        raw.disposition = "attachment; filename*=UTF-8''" + URLEncoder.encode(outname.isEmpty() ? f.name : outname,
                StandardCharsets.UTF_8).replace("+", "%20");
        return raw;
    }

    private Object upload(Req r) {
        Part file = null;
        for (Part p : r.parts.values()) if (p.filename != null) file = p;
        if (file == null) throw new Fail(200, "没有上传文件");
        String name = part(r, "attachfilename").isEmpty() ? file.filename : part(r, "attachfilename");
        String type = part(r, "contenttype").isEmpty() ? file.type : part(r, "contenttype");
        DataStore.FileEntry f = data.putFile(null, name, type, file.bytes);
        JsonObject o = obj("attachguid", f.guid);
        o.addProperty("attachfilename", f.name);
        o.addProperty("contenttype", f.type);
        o.addProperty("attachlength", f.bytes.length);
        for (String k : new String[]{"documenttype", "clienttag", "clientinfo", "clientguid"}) o.addProperty(k, part(r, k));
        o.addProperty("url", baseUrl() + "/platform/file/getFile?fileName=" + f.guid + "&outname=");
        return o;
    }

    private static String part(Req r, String name) {
        Part p = r.parts.get(name);
        return p == null ? r.f(name) : new String(p.bytes, StandardCharsets.UTF_8);
    }

    // ---- OAuth ---------------------------------------------------------------------------

    private Object token(Req r) {
        JsonObject app = data.root.getAsJsonObject("appparams");
        String grant = r.f("grant_type");
        if (!r.f("client_id").equals(DataStore.s(app, "oauth-client-id"))
                || !r.f("client_secret").equals(DataStore.s(app, "oauth-client-secret")))
            throw new Fail(401, "invalid_client: client_id or client_secret wrong");
        JsonObject user;
        if ("refresh_token".equals(grant)) {
            Token old = byRefresh.remove(r.f("refresh_token"));
            if (old == null || old.revoked) throw new Fail(401, "invalid_grant: refresh token unknown or cancelled");
            user = data.user("userguid", old.userguid);
        } else if ("password".equals(grant) || "authorization_code".equals(grant)) {
            boolean pwd = "password".equals(grant);
            user = pwd ? data.user("loginid", r.f("username")) : null;
            String code = pwd ? r.f("password") : r.f("code");
            String[] once = oneTime.containsKey(code) ? oneTime.get(code).split("\\|") : null;
            boolean onceOk = once != null && Long.parseLong(once[1]) > System.currentTimeMillis()
                    && (user == null ? !pwd : DataStore.s(user, "userguid").equals(once[0]));
            if (onceOk) {
                oneTime.remove(code);
                user = data.user("userguid", once[0]);
            } else if (!pwd || user == null || !data.passwordOk(user, code)) {
                throw new Fail(400, "用户名或密码错误");
            }
        } else {
            throw new Fail(400, "unsupported_grant_type: " + grant);
        }
        if (user == null || (user.has("disabled") && user.get("disabled").getAsBoolean()))
            throw new Fail(400, "用户已被禁用");
        Token t = new Token();
        t.access = UUID.randomUUID().toString().replace("-", "");
        t.refresh = UUID.randomUUID().toString().replace("-", "");
        t.userguid = DataStore.s(user, "userguid");
        t.expires = System.currentTimeMillis() + tokenSeconds * 1000;
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        JsonObject tok = obj("access_token", t.access);
        tok.addProperty("refresh_token", t.refresh);
        tok.addProperty("expires_in", tokenSeconds);
        tok.addProperty("token_type", "bearer");
        tok.addProperty("scope", r.f("scope"));
        // Both shapes: the standard OAuth fields at the top, and the envelope SimpleRequest reads.
        JsonObject out = envelope(1, "", tok.deepCopy());
        for (Map.Entry<String, JsonElement> e : tok.entrySet()) out.add(e.getKey(), e.getValue());
        return new Raw("application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The token's user: 401 without a token, 403 for an unknown, expired or cancelled one. */
    private JsonObject authorize(Req r) {
        String h = r.ex.getRequestHeaders().getFirst("Authorization");
        String token = h == null ? r.f("access_token") : h.replaceFirst("(?i)^bearer\\s+", "").trim();
        if (token.isEmpty()) throw new Fail(401, "未授权");
        Token t = byAccess.get(token);
        if (t == null || t.revoked || t.expires < System.currentTimeMillis()) throw new Fail(403, "token已失效");
        JsonObject u = data.user("userguid", t.userguid);
        if (u == null) throw new Fail(403, "用户不存在");
        return u;
    }

    // ---- HTTP ----------------------------------------------------------------------------

    static JsonObject envelope(int code, String text, JsonElement custom) {
        JsonObject status = obj("code", code);
        status.addProperty("text", text);
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.add("custom", custom == null ? new JsonObject() : custom);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Endpoint e = open.get(path), a = authed.get(path);
            Object out;
            try {
                if (e == null && a == null) throw new Fail(404, "no such endpoint: " + path);
                Req r = read(ex);
                if (a != null) r.user = authorize(r);
                out = (a != null ? a : e).handle(r);
            } catch (Fail f) {
                JsonObject body = envelope(0, f.getMessage(), null);
                if (f.code != 200) {
                    String m = f.getMessage();
                    body.addProperty("error", m.matches("[a-z_]+:.*") ? m.substring(0, m.indexOf(':'))
                            : f.code == 400 ? "invalid_grant" : f.code == 401 || f.code == 403 ? "invalid_token" : "invalid_request");
                    body.addProperty("error_description", f.getMessage());
                }
                send(ex, f.code, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), null);
                return;
            } catch (Exception x) {
                x.printStackTrace();
                byte[] b = envelope(0, String.valueOf(x), null).toString().getBytes(StandardCharsets.UTF_8);
                send(ex, 500, "application/json;charset=utf-8", b, null);
                return;
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, 200, raw.type, raw.bytes, raw.disposition);
            } else {
                byte[] b = envelope(1, "", (JsonElement) out).toString().getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json;charset=utf-8", b, null);
            }
        } finally {
            ex.close();
        }
    }

    /** Sends a body; a "Range: bytes=a-b" request gets 206 and that slice (for resumed downloads). */
    private static void send(HttpExchange ex, int code, String type, byte[] body, String disposition) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) ex.getResponseHeaders().set("Content-Disposition", disposition);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = body.length - 1;
        if (code == 200 && disposition != null && range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] ft = range.substring(6).split("-", -1);
            from = ft[0].isEmpty() ? Math.max(0, body.length - Integer.parseInt(ft[1])) : Integer.parseInt(ft[0]);
            to = ft[0].isEmpty() || ft[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(ft[1]));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || len == 0 ? -1 : len);
        if (!head && len > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body, from, len);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().startsWith("multipart/")) {
            String boundary = type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            for (Part p : multipart(body, boundary)) r.parts.put(p.name, p);
        } else {
            r.body = new String(body, StandardCharsets.UTF_8);
            if (!type.toLowerCase().contains("json")) parseForm(r.body, r.form);
        }
        String params = r.form.containsKey("params") ? r.form.get("params") : r.query.get("params");
        if (params != null && !params.trim().isEmpty()) {
            JsonElement e = JsonParser.parseString(params);
            if (e.isJsonObject()) r.params = e.getAsJsonObject();
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = {13, 10, 13, 10};
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length, next = indexOf(body, delim, start);
            if (next < 0 || (body.length > start + 1 && body[start] == '-' && body[start + 1] == '-')) break;
            int head = indexOf(body, crlf2, start);
            if (head < 0 || head > next) break;
            Part p = new Part();
            for (String line : new String(body, start, head - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-type:")) p.type = line.substring(13).trim();
                if (l.startsWith("content-disposition:")) {
                    p.name = line.replaceFirst("(?i).*[; ]name=\"([^\"]*)\".*", "$1");
                    if (l.contains("filename=")) p.filename = line.replaceFirst("(?i).*filename=\"([^\"]*)\".*", "$1");
                }
            }
            int end = next - 2 >= head + 4 ? next - 2 : head + 4; // drop the CRLF before the delimiter
            p.bytes = Arrays.copyOfRange(body, head + 4, end);
            if (p.name != null) parts.add(p);
            at = next;
        }
        return parts;
    }
}
