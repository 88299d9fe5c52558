package com.quaralia.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class KeyValueStoreTest {

    // What a new process would read: the store's file on disk.
    private String storedFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getDataDir(),
                "shared_prefs/" + KeyValueStore.FILE_NAME + ".xml");
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void valuesAreWrittenToDiskAndRemoved() throws Exception {
        KeyValueStore.put("key_isLogin", "1");
        assertTrue(storedFile().contains("name=\"key_isLogin\">1<"));
        assertEquals("1", KeyValueStore.get("key_isLogin"));

        KeyValueStore.remove("key_isLogin");
        assertFalse(storedFile().contains("key_isLogin"));
        assertEquals("", KeyValueStore.get("key_isLogin"));
    }

    @Test
    public void crashLogIsKeptUntilCleared() throws Exception {
        KeyValueStore.saveCrashLog("java.lang.IllegalStateException: boom");
        assertTrue(storedFile().contains("IllegalStateException: boom"));

        KeyValueStore.clearCrashLog();
        assertEquals("", KeyValueStore.getCrashLog());
    }
}
