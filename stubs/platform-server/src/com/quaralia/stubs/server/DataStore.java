// Stand-in for the platform server, written for this project (not the real server): the data it
// serves, loaded from seed.json.
package com.quaralia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's data: loaded from seed.json, changed in memory as the app writes. Every method
 * that reads or writes is synchronized on the store.
 */
public class DataStore {
    /** A stored file: seeded, uploaded or a user's photo. */
    public static class FileEntry {
        public final String guid, name, type;
        public final byte[] bytes;

        FileEntry(String guid, String name, String type, byte[] bytes) {
            this.guid = guid;
            this.name = name;
            this.type = type == null || type.isEmpty() ? "application/octet-stream" : type;
            this.bytes = bytes;
        }
    }

    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    final JsonObject root;
    final List<JsonObject> users = new ArrayList<>(), ous = new ArrayList<>(), groups = new ArrayList<>(),
            modules = new ArrayList<>(), types = new ArrayList<>();
    final Map<String, FileEntry> files = new LinkedHashMap<>();
    final JsonArray feedback = new JsonArray(), errorLogs = new JsonArray(), devices = new JsonArray();
    /** guid of a user or OU -> time of its last change; seeded rows count as never changed. */
    final Map<String, Long> changed = new HashMap<>();

    public DataStore(String seedText) {
        root = JsonParser.parseString(seedText).getAsJsonObject();
        for (String key : new String[]{"users", "ous", "groups", "modules", "messagetypes"}) {
            List<JsonObject> list = key.equals("users") ? users : key.equals("ous") ? ous
                    : key.equals("groups") ? groups : key.equals("modules") ? modules : types;
            if (root.has(key)) for (JsonElement e : root.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        }
        for (JsonObject t : types) if (!t.has("messages")) t.add("messages", new JsonArray());
        if (root.has("files")) for (JsonElement e : root.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            byte[] bytes = f.has("base64") ? Base64.getDecoder().decode(s(f, "base64"))
                    : s(f, "text").getBytes(StandardCharsets.UTF_8);
            putFile(s(f, "fileguid"), s(f, "filename"), s(f, "contenttype"), bytes);
        }
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key, int dflt) {
        try {
            return o.has(key) ? Integer.parseInt(s(o, key).trim()) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (s(o, key).equals(value)) return o;
        return null;
    }

    static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("infolist", a);
        return o;
    }

    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        if (pageSize <= 0) return all;
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    // ---- platform ------------------------------------------------------------------------

    public synchronized JsonObject appParams() {
        JsonObject o = new JsonObject();
        o.add("commonparams", root.getAsJsonObject("appparams").deepCopy());
        o.add("entermenuparams", root.has("menus") ? root.get("menus").deepCopy() : new JsonArray());
        return o;
    }

    public synchronized JsonArray modules(String platform) {
        JsonArray a = new JsonArray();
        for (JsonObject m : modules) {
            String p = s(m, "platform");
            if (p.isEmpty() || platform.isEmpty() || p.equalsIgnoreCase(platform)) a.add(m.deepCopy());
        }
        return a;
    }

    public synchronized JsonObject update() {
        return root.getAsJsonObject("update").deepCopy();
    }

    /** checkUser: code 1 bound, 1001 unknown user, 1002 user disabled, 1003 device disabled. */
    public synchronized JsonObject checkUser(JsonObject p) {
        JsonObject u = find(users, "loginid", s(p, "loginid"));
        if (u == null && !s(p, "userid").isEmpty()) u = find(users, "userguid", s(p, "userid"));
        int code = u == null ? 1001 : u.has("disabled") && u.get("disabled").getAsBoolean() ? 1002 : 1;
        if (code == 1 && u.has("blockeddevices"))
            for (JsonElement d : u.getAsJsonArray("blockeddevices")) if (d.getAsString().equals(s(p, "deviceid"))) code = 1003;
        if (code == 1) {
            JsonObject bind = p.deepCopy();
            bind.addProperty("userguid", s(u, "userguid"));
            bind.addProperty("time", now());
            devices.add(bind);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", code == 1 ? "" : code == 1001 ? "用户不存在" : code == 1002 ? "用户已被禁用" : "设备已被禁用");
        return o;
    }

    public synchronized void log(JsonArray into, JsonObject entry) {
        JsonObject e = entry.deepCopy();
        e.addProperty("time", now());
        into.add(e);
    }

    // ---- files ---------------------------------------------------------------------------

    public synchronized FileEntry putFile(String guid, String name, String type, byte[] bytes) {
        FileEntry f = new FileEntry(guid == null || guid.isEmpty() ? UUID.randomUUID().toString() : guid, name, type, bytes);
        files.put(f.guid, f);
        return f;
    }

    public synchronized FileEntry file(String guid) {
        return files.get(guid);
    }

    // ---- users and OUs -------------------------------------------------------------------

    public synchronized JsonObject user(String key, String value) {
        return find(users, key, value);
    }

    /** True when the password matches, given as it is stored or Base64-encoded. */
    public synchronized boolean passwordOk(JsonObject u, String pwd) {
        String stored = s(u, "password");
        if (stored.equals(pwd)) return true;
        try {
            return stored.equals(new String(Base64.getDecoder().decode(pwd.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    JsonObject baseOu(JsonObject ou) {
        JsonObject b = ou;
        for (JsonObject p = ou; p != null; p = find(ous, "ouguid", s(p, "parentouguid"))) b = p;
        return b;
    }

    /** A user as the contact endpoints return it: UserDetailBean and AccountBean fields, no password. */
    JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("disabled");
        o.remove("blockeddevices");
        JsonObject ou = find(ous, "ouguid", s(u, "ouguid"));
        JsonObject base = ou == null ? null : baseOu(ou);
        o.addProperty("ouname", s(ou, "ouname"));
        o.addProperty("baseouguid", s(base, "ouguid"));
        o.addProperty("baseouname", s(base, "ouname"));
        o.addProperty("baseounme", s(base, "ouname"));
        for (String k : new String[]{"photourl", "title", "mobile", "email", "sequenceid", "ordernumber", "pinyininitials"})
            if (!o.has(k)) o.addProperty(k, "");
        if (!o.has("forcemodifypwd")) o.addProperty("forcemodifypwd", "0");
        if (!o.has("secondoulist")) o.add("secondoulist", new JsonArray());
        return o;
    }

    int userCount(String ouguid) {
        int n = 0;
        for (JsonObject u : users) if (s(u, "ouguid").equals(ouguid)) n++;
        for (JsonObject c : ous) if (s(c, "parentouguid").equals(ouguid)) n += userCount(s(c, "ouguid"));
        return n;
    }

    JsonObject ouOut(JsonObject ou) {
        JsonObject o = ou.deepCopy();
        String g = s(ou, "ouguid");
        boolean hasUsers = users.stream().anyMatch(u -> s(u, "ouguid").equals(g));
        boolean hasOus = ous.stream().anyMatch(c -> s(c, "parentouguid").equals(g));
        o.addProperty("haschilduser", hasUsers ? "1" : "0");
        o.addProperty("haschildou", hasOus ? "1" : "0");
        o.addProperty("usercount", String.valueOf(userCount(g)));
        if (!o.has("fullouname")) o.addProperty("fullouname", s(ou, "ouname"));
        if (!o.has("parentouguid")) o.addProperty("parentouguid", "");
        return o;
    }

    public synchronized JsonObject account(JsonObject u) {
        return userOut(u);
    }

    public synchronized JsonObject allOus() {
        JsonArray a = new JsonArray();
        ous.forEach(o -> a.add(ouOut(o)));
        JsonObject r = new JsonObject();
        r.add("oulist", a);
        return r;
    }

    public synchronized JsonObject allUsers(int pageIndex, int pageSize) {
        JsonArray a = new JsonArray();
        page(users, pageIndex, pageSize).forEach(u -> a.add(userOut(u)));
        JsonObject r = new JsonObject();
        r.add("userlist", a);
        return r;
    }

    /** Rows changed since lasttime ("yyyy-MM-dd HH:mm:ss"), as add/update/delete lists. */
    public synchronized JsonObject changedSince(String lasttime, boolean wantUsers) {
        long since;
        try {
            since = new SimpleDateFormat(TIME).parse(lasttime).getTime();
        } catch (Exception e) {
            since = 0;
        }
        JsonArray upd = new JsonArray();
        for (JsonObject o : wantUsers ? users : ous) {
            Long t = changed.get(s(o, wantUsers ? "userguid" : "ouguid"));
            if (t != null && t / 1000 * 1000 >= since) upd.add(wantUsers ? userOut(o) : ouOut(o));
        }
        JsonObject r = new JsonObject();
        r.add("add", new JsonArray());
        r.add("update", upd);
        r.add("delete", new JsonArray());
        return r;
    }

    public synchronized JsonObject ouWithUsers(String ouguid) {
        JsonArray oa = new JsonArray(), ua = new JsonArray();
        for (JsonObject o : ous) {
            String parent = s(o, "parentouguid");
            boolean top = ouguid.isEmpty() && find(ous, "ouguid", parent) == null;
            if (top || (!ouguid.isEmpty() && parent.equals(ouguid))) oa.add(ouOut(o));
        }
        for (JsonObject u : users) if (!ouguid.isEmpty() && s(u, "ouguid").equals(ouguid)) ua.add(userOut(u));
        JsonObject r = new JsonObject();
        r.add("oulist", oa);
        r.add("userlist", ua);
        return r;
    }

    public synchronized JsonObject parentOus(String ouguid) {
        List<JsonObject> path = new ArrayList<>();
        JsonObject ou = find(ous, "ouguid", ouguid);
        for (JsonObject p = ou == null ? null : find(ous, "ouguid", s(ou, "parentouguid")); p != null;
             p = find(ous, "ouguid", s(p, "parentouguid"))) path.add(0, ouOut(p));
        JsonArray a = new JsonArray();
        path.forEach(a::add);
        JsonObject r = new JsonObject();
        r.add("parentoulist", a);
        return r;
    }

    public synchronized JsonObject searchUsers(String keyword, int pageIndex, int pageSize) {
        String k = keyword.toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : users) {
            String hay = (s(u, "displayname") + "|" + s(u, "loginid") + "|" + s(u, "pinyininitials") + "|"
                    + s(u, "mobile") + "|" + s(u, "ouguid")).toLowerCase();
            if (hay.contains(k)) hits.add(userOut(u));
        }
        JsonArray a = new JsonArray();
        page(hits, pageIndex, pageSize).forEach(a::add);
        JsonObject r = new JsonObject();
        r.add("userlist", a);
        return r;
    }

    static final List<String> EDITABLE = List.of("mobile", "telephoneoffice", "telephonehome", "shortmobile",
            "email", "sex", "fax", "postaladdress", "postalcode", "title", "usersignpicture");

    /** personalinfo_edit_v7: sets each editable field given; returns the names it set. */
    public synchronized List<String> editInfo(JsonObject u, JsonObject p) {
        List<String> set = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : p.entrySet())
            if (EDITABLE.contains(e.getKey().toLowerCase())) {
                u.addProperty(e.getKey().toLowerCase(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                set.add(e.getKey());
            }
        if (!set.isEmpty()) changed.put(s(u, "userguid"), System.currentTimeMillis());
        return set;
    }

    /** Old password checked as stored or Base64-encoded; the new one is taken the same way. */
    public synchronized boolean editPassword(JsonObject u, String oldPwd, String newPwd) {
        if (s(u, "password").equals(oldPwd)) u.addProperty("password", newPwd);
        else if (passwordOk(u, oldPwd))
            u.addProperty("password", new String(Base64.getDecoder().decode(newPwd.trim()), StandardCharsets.UTF_8));
        else return false;
        return true;
    }

    public synchronized String editPhoto(JsonObject u, String suffix, byte[] bytes) {
        String guid = "photo-" + s(u, "userguid");
        String type = suffix.toLowerCase().contains("png") ? "image/png" : "image/jpeg";
        putFile(guid, s(u, "userguid") + (suffix.startsWith(".") ? suffix : "." + suffix), type, bytes);
        String url = "photo?userguid=" + s(u, "userguid") + "&v=" + System.currentTimeMillis();
        u.addProperty("photourl", url);
        changed.put(s(u, "userguid"), System.currentTimeMillis());
        return url;
    }

    boolean canSee(JsonObject g, JsonObject user, boolean pub) {
        boolean isPublic = g.has("public") && g.get("public").getAsBoolean();
        return pub ? isPublic : !isPublic && s(g, "owner").equals(s(user, "userguid"));
    }

    public synchronized JsonObject groupList(JsonObject user, boolean pub) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups)
            if (canSee(g, user, pub)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"groupguid", "groupname", "ordernumber"}) o.addProperty(k, s(g, k));
                o.addProperty("addresscount", String.valueOf(g.getAsJsonArray("members").size()));
                out.add(o);
            }
        return list(out);
    }

    public synchronized JsonObject groupMembers(JsonObject user, boolean pub, String groupguid, String keyword,
                                                int pageIndex, int pageSize) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups) {
            if (!canSee(g, user, pub) || (!groupguid.isEmpty() && !s(g, "groupguid").equals(groupguid))) continue;
            int n = 0;
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject u = find(users, "userguid", m.getAsString());
                String name = u == null ? m.getAsString() : s(u, "displayname");
                n++;
                if (!keyword.isEmpty() && !name.contains(keyword)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("groupguid", s(g, "groupguid"));
                o.addProperty("objectguid", m.getAsString());
                o.addProperty("objectname", name);
                o.addProperty("ordernumber", String.valueOf(n));
                out.add(o);
            }
        }
        return list(page(out, pageIndex, pageSize));
    }

    // ---- messages ------------------------------------------------------------------------

    JsonObject type(String typeid) {
        return find(types, "typeid", typeid);
    }

    static List<JsonObject> newestFirst(JsonObject type) {
        List<JsonObject> l = new ArrayList<>();
        type.getAsJsonArray("messages").forEach(e -> l.add(e.getAsJsonObject()));
        l.sort(Comparator.comparing((JsonObject m) -> s(m, "sendtime")).reversed());
        return l;
    }

    static boolean unread(JsonObject m) {
        return i(m, "status", 0) == 0;
    }

    static JsonObject bean(JsonObject type, JsonObject m, int tips) {
        JsonObject o = new JsonObject();
        o.addProperty("messageguid", s(m, "messageguid"));
        o.addProperty("typeid", s(type, "typeid"));
        o.addProperty("typename", s(type, "typename"));
        o.addProperty("moduleguid", m.has("moduleguid") ? s(m, "moduleguid") : s(type, "moduleguid"));
        o.add("pushinfo", m.has("pushinfo") ? m.get("pushinfo").deepCopy() : new JsonObject());
        o.addProperty("sendtime", s(m, "sendtime"));
        o.addProperty("fromusername", s(m, "fromusername"));
        o.addProperty("istop", i(type, "istop", 0));
        o.addProperty("isenable", i(type, "isenable", 1));
        o.addProperty("tips", tips);
        o.addProperty("status", i(m, "status", 0));
        return o;
    }

    public synchronized JsonObject firstEachType() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : types) {
            List<JsonObject> l = newestFirst(t);
            if (!l.isEmpty()) out.add(bean(t, l.get(0), (int) l.stream().filter(DataStore::unread).count()));
        }
        return list(out);
    }

    /** A page of the type's messages, newest first; once listed to the user they count as read. */
    public synchronized JsonObject messagesByType(String typeid, int pageIndex, int pageSize) {
        JsonObject t = type(typeid);
        List<JsonObject> out = new ArrayList<>();
        if (t != null) for (JsonObject m : page(newestFirst(t), pageIndex, pageSize)) {
            out.add(bean(t, m, unread(m) ? 1 : 0));
            m.addProperty("status", 1);
        }
        return list(out);
    }

    /** The message and its type, or null. */
    JsonObject[] message(String guid) {
        for (JsonObject t : types)
            for (JsonElement e : t.getAsJsonArray("messages"))
                if (s(e.getAsJsonObject(), "messageguid").equals(guid)) return new JsonObject[]{t, e.getAsJsonObject()};
        return null;
    }

    /** Marks a message with status; marking read also marks every older message of its type. */
    public synchronized boolean setStatus(String guid, int status) {
        JsonObject[] tm = message(guid);
        if (tm == null) return false;
        String at = s(tm[1], "sendtime");
        for (JsonObject m : newestFirst(tm[0]))
            if (m == tm[1] || (status == 1 && s(m, "sendtime").compareTo(at) <= 0)) m.addProperty("status", status);
        return true;
    }

    public synchronized Integer status(String guid) {
        JsonObject[] tm = message(guid);
        return tm == null ? null : i(tm[1], "status", 0);
    }

    public synchronized int delete(Iterable<JsonElement> guids) {
        int n = 0;
        for (JsonElement g : guids) {
            JsonObject[] tm = message(g.getAsString());
            if (tm != null && tm[0].getAsJsonArray("messages").remove(tm[1])) n++;
        }
        return n;
    }

    public synchronized int deleteType(String typeid) {
        JsonObject t = type(typeid);
        if (t == null) return 0;
        int n = t.getAsJsonArray("messages").size();
        t.add("messages", new JsonArray());
        return n;
    }

    public synchronized JsonObject typeState(String typeid, String key, String value) {
        JsonObject t = type(typeid);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("typeid", typeid);
            t.addProperty("typename", typeid);
            t.add("messages", new JsonArray());
            types.add(t);
        }
        if (key != null) t.addProperty(key, Integer.parseInt(value.trim()));
        JsonObject info = new JsonObject();
        info.addProperty("typeid", typeid);
        info.addProperty("istop", i(t, "istop", 0));
        info.addProperty("isenable", i(t, "isenable", 1));
        return info;
    }

    /** Unread messages whose typeid or moduleguid is the given key. */
    public synchronized int unreadCount(String key) {
        int n = 0;
        for (JsonObject t : types)
            for (JsonObject m : newestFirst(t))
                if (unread(m) && (s(t, "typeid").equals(key) || bean(t, m, 0).get("moduleguid").getAsString().equals(key))) n++;
        return n;
    }

    /** Adds a message (typeid required) and returns it as the message endpoints list it. */
    public synchronized JsonObject addMessage(JsonObject in) {
        String typeid = s(in, "typeid");
        if (typeid.isEmpty()) throw new IllegalArgumentException("typeid is required");
        JsonObject t = type(typeid);
        if (t == null) {
            typeState(typeid, null, null);
            t = type(typeid);
            if (in.has("typename")) t.addProperty("typename", s(in, "typename"));
            if (in.has("moduleguid")) t.addProperty("moduleguid", s(in, "moduleguid"));
        }
        JsonObject m = in.deepCopy();
        for (String k : new String[]{"typeid", "typename", "istop", "isenable", "tips"}) m.remove(k);
        if (s(m, "messageguid").isEmpty()) m.addProperty("messageguid", UUID.randomUUID().toString());
        if (s(m, "sendtime").isEmpty()) m.addProperty("sendtime", now());
        m.addProperty("status", 0);
        t.getAsJsonArray("messages").add(m);
        return bean(t, m, 1);
    }

    public synchronized JsonObject dump() {
        JsonObject o = new JsonObject();
        o.add("feedback", feedback.deepCopy());
        o.add("errorlogs", errorLogs.deepCopy());
        o.add("devices", devices.deepCopy());
        JsonArray f = new JsonArray();
        for (FileEntry e : files.values()) {
            JsonObject j = new JsonObject();
            j.addProperty("fileguid", e.guid);
            j.addProperty("filename", e.name);
            j.addProperty("contenttype", e.type);
            j.addProperty("length", e.bytes.length);
            f.add(j);
        }
        o.add("files", f);
        return o;
    }
}
