package com.quaralia.workplatform.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.ModuleFragment;
import com.quaralia.contact.ContactLogin;
import com.quaralia.baseapp.baseactivity.FrmV4FragmentActivity;
import com.quaralia.baseapp.component.scan.ScanCaptureActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.MenuBean;
import com.quaralia.core.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.database.PlatformDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's Module tab (ModuleFragment over WpModuleFragment) against the platform server stand-in, and opening its modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpModuleFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        PlatformDbHelper.closeInstance();
        PlatformDbHelper.useSharedDb();
    }

    @After
    public void tearDown() {
        PlatformDbHelper.closeInstance();
    }

    /** The tab in a fragment host, after MainPresenter's "resume" broadcast has been answered. */
    private WpModuleFragment startTab() throws Exception {
        Intent intent = new Intent(app, FrmV4FragmentActivity.class)
                .putExtra("fragment", ModuleFragment.class.getName());
        FrmV4FragmentActivity host = Robolectric.buildActivity(FrmV4FragmentActivity.class, intent).setup().get();
        app.sendBroadcast(new Intent("com.quaralia.basecore.ONRESUME"));
        for (int i = 0; i < 100 && SettingsScreens.findText(host.getWindow().getDecorView(), "协同办公") == null; i++) {
            AppStart.pump(200);
        }
        return (WpModuleFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    /** Presses the module shown with this name. */
    private static void click(Activity activity, String name) {
        View view = SettingsScreens.findText(activity.getWindow().getDecorView(), name);
        assertNotNull("not shown: " + name, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static String page(Intent intent) {
        return ((EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }

    @Test
    public void theStandInsModulesShowOnTheTab() throws Exception {
        WpModuleFragment tab = startTab();
        for (String name : Arrays.asList("协同办公", "通知公告", "通讯录")) {
            assertNotNull("not shown: " + name,
                    SettingsScreens.findText(tab.getActivity().getWindow().getDecorView(), name));
        }
        assertEquals(3, ModuleDao.getFavModules("1").size());
    }

    @Test
    public void aModuleOpensItsWebPage() throws Exception {
        WpModuleFragment tab = startTab();
        click(tab.getActivity(), "协同办公");
        Intent next = AppStart.nextStarted(app);
        assertEquals("com.quaralia.ejs.view.EJSWebLoader", next.getComponent().getClassName());
        assertTrue(page(next), page(next).contains("/pages/oa.html"));
    }

    @Test
    public void aModuleOpensItsNativeScreenByClassName() throws Exception {
        WpModuleFragment tab = startTab();
        click(tab.getActivity(), "通讯录");
        assertEquals("com.quaralia.contact.view.OrganizationActivity",
                AppStart.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void theScanMenuStartsTheScanner() throws Exception {
        WpModuleFragment tab = startTab();
        ViewGroup shortcuts = tab.getActivity().findViewById(R.id.ll_shortcut);
        View scan = shortcuts.getChildAt(0);
        assertEquals("扫一扫", ((MenuBean) scan.getTag()).menuname);
        scan.performClick();
        assertEquals(ScanCaptureActivity.class.getName(), AppStart.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void cornerCountsLoadFromTheServer() throws Exception {
        WpModuleFragment tab = startTab();
        for (int i = 0; i < 50 && ModuleDao.getModule("mod-oa").tips == 0; i++) {
            AppStart.pump(200);
        }
        // the stand-in counts mod-oa's two unread to-do messages
        assertEquals(2, ModuleDao.getModule("mod-oa").tips);
        assertEquals(0, ModuleDao.getModule("mod-notice").tips);
    }
}
