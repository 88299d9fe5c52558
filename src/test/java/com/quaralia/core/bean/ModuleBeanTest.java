/*
 * Saves one ModuleBean with moduleguid, type and forward set through ModuleDao.replaceAllModules,
 * then reads it back with getModule. The test checks that the type and forward values survive the
 * trip through the platform database.
 */
package com.quaralia.core.bean;

import static org.junit.Assert.assertEquals;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.database.PlatformDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ModuleBeanTest {

    @Test
    public void aSavedModuleKeepsItsTypeAndForward() {
        // Closing any open helper first makes useSharedDb start from a fresh instance; the close
        // at the end keeps this test's database from leaking into later tests.
        PlatformDbHelper.closeInstance();
        PlatformDbHelper.useSharedDb();
        ModuleBean m = new ModuleBean();
        m.moduleguid = "mod-oa";
        m.type = "h5";
        m.forward = "mod-notice";
        ModuleDao.replaceAllModules(Collections.singletonList(m));

        // Looked up by the same moduleguid that was saved; the test expects a non-null bean here.
        ModuleBean read = ModuleDao.getModule("mod-oa");
        assertEquals("h5", read.type);
        assertEquals("mod-notice", read.forward);
        PlatformDbHelper.closeInstance();
    }
}
