// Tests the platform server stand-in written for this project (stubs/platform-server) over plain HTTP.
package com.quaralia.stubs.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlatformServerTest {
    static PlatformServer server;
    static int lastCode;

    @BeforeClass
    public static void start() throws Exception {
        server = new PlatformServer(0, null).start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** POSTs a form and returns the JSON answer; the HTTP code goes to lastCode. */
    static JsonObject post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        lastCode = c.getResponseCode();
        try (InputStream in = lastCode < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static JsonObject call(String path, String token, String params) throws Exception {
        return post(path, token, "params=" + URLEncoder.encode(params, StandardCharsets.UTF_8));
    }

    static JsonObject token(String grant) throws Exception {
        return post("/sso/rest/oauth2/token", null, "client_id=quaralia-mobile&client_secret=quaralia-secret&" + grant);
    }

    @Test
    public void tokensAreIssuedRefreshedAndCancelled() throws Exception {
        token("grant_type=password&username=lisi&password=wrong");
        assertEquals(400, lastCode);
        JsonObject t = token("grant_type=password&username=lisi&password=ls123456");
        String access = t.get("access_token").getAsString();
        assertEquals("李四", call("/business/personal_getdetail_v7", access, "{}")
                .getAsJsonObject("custom").get("displayname").getAsString());
        call("/business/personal_getdetail_v7", null, "{}");
        assertEquals(401, lastCode);

        JsonObject t2 = token("grant_type=refresh_token&refresh_token=" + t.get("refresh_token").getAsString());
        String access2 = t2.getAsJsonObject("custom").get("access_token").getAsString();
        token("grant_type=refresh_token&refresh_token=" + t.get("refresh_token").getAsString());
        assertEquals(401, lastCode);

        post("/sso/rest/oauth2/cancelauthorize", null, "access_token=" + access2);
        call("/message/listfirstmessageeachtype_v7", access2, "{}");
        assertEquals(403, lastCode);
        server.expireToken(access);
        call("/business/personal_getdetail_v7", access, "{}");
        assertEquals(403, lastCode);
    }

    @Test
    public void writesAreSeenByLaterReads() throws Exception {
        String access = token("grant_type=password&username=zhangsan&password=zs123456").get("access_token").getAsString();
        call("/business/personalinfo_edit_v7", access, "{\"mobile\":\"13912345678\"}");
        assertEquals("13912345678", call("/business/address_getuserdetail_v7", access, "{\"userguid\":\"user-zhangsan\"}")
                .getAsJsonObject("custom").get("mobile").getAsString());

        List<String> pushed = new ArrayList<>();
        server.addListener((channel, m) -> pushed.add(channel + "/" + m.get("messageguid").getAsString()));
        JsonObject m = JsonParser.parseString("{\"typeid\":\"system\",\"pushinfo\":{\"title\":\"t\"}}").getAsJsonObject();
        String guid = server.addMessage(m).get("messageguid").getAsString();
        assertEquals("quaralia-channel/" + guid, pushed.get(0));
        JsonObject first = call("/message/listmessagebytype_v7", access, "{\"typeid\":\"system\",\"currentpageindex\":1,\"pagesize\":1}")
                .getAsJsonObject("custom").getAsJsonArray("infolist").get(0).getAsJsonObject();
        assertEquals(guid, first.get("messageguid").getAsString());
        call("/message/setstatus_v7", access, "{\"messageguid\":\"" + guid + "\",\"status\":1}");
        assertEquals(1, call("/message/getstatus_v7", access, "{\"messageguid\":\"" + guid + "\"}")
                .getAsJsonObject("custom").get("status").getAsInt());
    }
}
