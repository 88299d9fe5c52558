/*
 * Tests the io module from a page's side. One test copies a temporary file, reads its size,
 * renames it and deletes it, each by a bridge call with JSON paths, and checks the disk after each
 * step. The other test signs in as admin and installs a global FileDownloadMonitor that records
 * each download task and stops it by throwing. It then asks for a background download and a
 * foreground download from another host, and checks that neither task carries a header. The
 * monitor is released in finally, since it is global to the downloader.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.quaralia.app.AppStart;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;
import com.quaralia.workplatform.view.WpDownloadActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class IOApiTest {

    /**
     * TemporaryFolder gives each test a fresh directory that is removed afterwards, so names like
     * report.txt never collide between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileCopiedRenamedMeasuredAndDeletedByThePage() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        File source = tmp.newFile("report.txt");
        // "quarterly figures" is 17 bytes in UTF-8, the size checked below.
        Files.write(source.toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));
        File copy = new File(tmp.getRoot(), "copy.txt");

        JSONObject copied = page.call("io", "copyFile", new JSONObject()
                .put("path", source.getAbsolutePath()).put("newPath", copy.getAbsolutePath()).toString());
        assertEquals(1, copied.getInt("code"));
        assertEquals("quarterly figures", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        JSONObject size = page.call("io", "getFileSize", new JSONObject().put("path", copy.getAbsolutePath()).toString());
        // The size comes back as a string: "17", the byte count written above.
        assertEquals("17", size.getJSONObject("result").getString("size"));

        // renameFile takes a base name without an extension: copy.txt renamed to "final" is
        // expected at final.txt in the same folder. result.path gives the new location.
        JSONObject renamed = page.call("io", "renameFile", new JSONObject()
                .put("path", copy.getAbsolutePath()).put("newName", "final").toString());
        File renamedFile = new File(renamed.getJSONObject("result").getString("path"));
        assertEquals(new File(tmp.getRoot(), "final.txt").getAbsolutePath(), renamedFile.getAbsolutePath());
        assertEquals("quarterly figures", new String(Files.readAllBytes(renamedFile.toPath()), StandardCharsets.UTF_8));

        // The answer to deleteFile is not checked; only the file's absence is.
        page.call("io", "deleteFile", new JSONObject().put("path", renamedFile.getAbsolutePath()).toString());
        assertFalse(renamedFile.exists());

        // No path.
        assertEquals(0, page.call("io", "getFileSize", "{}").getInt("code"));
    }

    /** A page's download, in the background or not, from a host other than the platform's does not carry the user's token. */
    @Test
    public void aDownloadFromAnotherHostCarriesNoToken() throws Exception {
        // Signing in first puts a user token in the session. A missing header on the tasks below
        // then shows that the token was withheld, not that none existed.
        AppStart.login(RuntimeEnvironment.getApplication(), "admin", "admin123");
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        List<BaseDownloadTask> started = new ArrayList<>();
        // onRequestStart(task) records each task, then throws, so the download goes no further
        // than the request.
        FileDownloadMonitor.setGlobalMonitor(new FileDownloadMonitor.IMonitor() {
            public void onRequestStart(int count, boolean serial, FileDownloadListener listener) { }
            public void onRequestStart(BaseDownloadTask task) {
                started.add(task);
                // the download goes no further: the downloader's state outlives this test's app
                throw new IllegalStateException("not downloaded here");
            }
            public void onTaskBegin(BaseDownloadTask task) { }
            public void onTaskStarted(BaseDownloadTask task) { }
            public void onTaskOver(BaseDownloadTask task) { }
        });
        try {
            page.send("EJSBridge://io:dl/downloadFile?" + new JSONObject().put("isBackground", "1").put("fileName", "f.txt")
                    .put("url", "http://localhost:8765/f.txt"));
            // A null header means no headers were added to the task, so no token went with it.
            assertNull(((DownloadTask) started.get(0)).getHeader());
            // In the foreground the page opens the download screen, which starts it at once.
            page.send("EJSBridge://io:dl2/downloadFile?" + new JSONObject().put("defaultStart", "1").put("fileName", "g.txt")
                    .put("url", "http://localhost:8765/g.txt"));
            // The foreground request starts the download screen. Building and setting up that
            // started intent runs the screen, whose download the monitor stops by throwing; the
            // exception is caught below.
            try {
                Robolectric.buildActivity(WpDownloadActivity.class, AppStart.nextStarted(RuntimeEnvironment.getApplication())).setup();
            } catch (IllegalStateException notDownloaded) {
                // the monitor's stop, as above
            }
            assertNull(((DownloadTask) started.get(1)).getHeader());
        } finally {
            // Releasing the monitor stops later tests' downloads from being recorded or stopped.
            FileDownloadMonitor.releaseGlobalMonitor();
        }
    }
}
