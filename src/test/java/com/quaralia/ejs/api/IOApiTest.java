package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quaralia.app.AppStart;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;
import com.quaralia.workplatform.session.AppPathUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class IOApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileCopiedRenamedMeasuredAndDeletedByThePage() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        File source = tmp.newFile("report.txt");
        Files.write(source.toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));
        File copy = new File(tmp.getRoot(), "copy.txt");

        JSONObject copied = page.call("io", "copyFile", new JSONObject()
                .put("path", source.getAbsolutePath()).put("newPath", copy.getAbsolutePath()).toString());
        assertEquals(1, copied.getInt("code"));
        assertEquals("quarterly figures", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        JSONObject size = page.call("io", "getFileSize", new JSONObject().put("path", copy.getAbsolutePath()).toString());
        assertEquals("17", size.getJSONObject("result").getString("size"));

        JSONObject renamed = page.call("io", "renameFile", new JSONObject()
                .put("path", copy.getAbsolutePath()).put("newName", "final").toString());
        File renamedFile = new File(renamed.getJSONObject("result").getString("path"));
        assertEquals(new File(tmp.getRoot(), "final.txt").getAbsolutePath(), renamedFile.getAbsolutePath());
        assertEquals("quarterly figures", new String(Files.readAllBytes(renamedFile.toPath()), StandardCharsets.UTF_8));

        page.call("io", "deleteFile", new JSONObject().put("path", renamedFile.getAbsolutePath()).toString());
        assertFalse(renamedFile.exists());

        // No path.
        assertEquals(0, page.call("io", "getFileSize", "{}").getInt("code"));
    }

    /** A page's background download from a host other than the platform's gets the file but not the user's token. */
    @Test
    public void backgroundDownloadFromAnotherHostCarriesNoToken() throws Exception {
        AppStart.login(RuntimeEnvironment.getApplication(), "admin", "admin123");
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(page.activity, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        ShadowStatFs.registerStats(AppPathUtil.getDownloadPath(), 100, 100, 100);
        List<String> auth = new ArrayList<>();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", x -> {
            auth.add(x.getRequestHeaders().getFirst("Authorization"));
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("ok".getBytes());
            x.close();
        });
        other.start();
        try {
            page.send("EJSBridge://io:dl/downloadFile?" + new JSONObject().put("isBackground", "1").put("fileName", "f.txt")
                    .put("url", "http://localhost:" + other.getAddress().getPort() + "/f.txt"));
            for (int i = 0; i < 200 && auth.isEmpty(); i++) {
                AppStart.pump(100);
            }
            assertNull(auth.get(0));
            AppStart.pump(1000);
            assertEquals(1, page.await("dl").getInt("code"));
        } finally {
            other.stop(0);
        }
    }
}
