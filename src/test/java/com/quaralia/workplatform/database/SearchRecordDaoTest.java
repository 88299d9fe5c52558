package com.quaralia.workplatform.database;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.session.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Search records before any login: no user database yet, so nothing is kept and nothing is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SearchRecordDaoTest {

    @Test
    public void withoutALoginNothingIsKept() {
        // no account, as after the start found a new platform address
        AppSession.getInstance().setAccount(null);
        // Closes the helper so no user database left open by an earlier test is used.
        PlatformDbHelper.closeInstance();
        // -1 means the record was not saved.
        assertEquals(-1, SearchRecordDao.saveSearchRecord("张", "scan"));
        // An empty list comes back, not null.
        assertEquals(Collections.emptyList(), SearchRecordDao.getSearchKeywords("scan"));
    }
}
