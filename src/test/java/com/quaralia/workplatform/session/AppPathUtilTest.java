package com.quaralia.workplatform.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AppPathUtilTest {

    private File write(String path, int bytes) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void clearCacheEmptiesOnlyTheCacheFolder() throws Exception {
        File cached = write(AppPathUtil.getCachePath() + "sub/a.tmp", 100);
        write(AppPathUtil.getCachePath() + "b.tmp", 20);
        File downloaded = write(AppPathUtil.getDownloadPath("doc") + "report.pdf", 50);
        File saved = write(AppPathUtil.getSaveDir() + "share.jpg", 30);
        assertEquals(120, AppPathUtil.getOtherSize());

        AppPathUtil.clearCache();

        assertFalse(cached.exists());
        assertEquals(0, AppPathUtil.getOtherSize());
        assertTrue(new File(AppPathUtil.getCachePath()).isDirectory());
        assertTrue(downloaded.exists());
        assertTrue(saved.exists());
    }
}
