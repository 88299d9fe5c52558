package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
}
