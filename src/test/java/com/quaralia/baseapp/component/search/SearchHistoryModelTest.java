/*
 * Checks SearchHistoryModel against the shared platform database. Entries are kept per history
 * key, a repeated entry appears only once and first, a new model with the same key reads them back
 * newest first, and clearHistory empties that key. The database instance is closed before the test
 * and after it, so each run begins from useSharedDb.
 */
package com.quaralia.baseapp.component.search;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.database.PlatformDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SearchHistoryModelTest {

    @After
    public void tearDown() {
        PlatformDbHelper.closeInstance();
    }

    @Test
    public void historyIsKeptNewestFirstPerKeyAndCleared() throws Exception {
        PlatformDbHelper.closeInstance();
        PlatformDbHelper.useSharedDb();
        SearchHistoryModel model = new SearchHistoryModel();
        model.setHistoryKey("module");
        model.getHistory();
        model.addHistory("oa");
        // The pauses keep the three additions more than a second apart, so their stored order by
        // time is unambiguous.
        Thread.sleep(1100);
        model.addHistory("notice");
        Thread.sleep(1100);
        // Adding oa again leaves one oa, now first: the expected history is oa, notice, not three
        // entries.
        model.addHistory("oa");

        SearchHistoryModel other = new SearchHistoryModel();
        other.setHistoryKey("person");
        // Another key shares nothing with module, so its history stays empty.
        assertEquals(Collections.emptyList(), other.getHistory());

        // a new model, as on the next search page, reads the stored history
        SearchHistoryModel again = new SearchHistoryModel();
        again.setHistoryKey("module");
        assertEquals(Arrays.asList("oa", "notice"), again.getHistory());

        // Clearing is checked through a new model, so the stored rows are gone and not just this
        // model's copy.
        again.clearHistory();
        SearchHistoryModel cleared = new SearchHistoryModel();
        cleared.setHistoryKey("module");
        assertEquals(Collections.emptyList(), cleared.getHistory());
    }
}
