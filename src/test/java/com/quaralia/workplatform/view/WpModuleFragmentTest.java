package com.quaralia.workplatform.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.ModuleFragment;
import com.quaralia.baseapp.baseactivity.FrmV4FragmentActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.bean.ParamBean;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.database.PlatformDbHelper;
import com.google.zxing.integration.android.IntentIntegrator;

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
        AppStart.setUp(app);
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
        assertTrue(page(next), page(next).contains("fileName=file-page"));
    }

    @Test
    public void aModuleOpensItsNativeScreenByClassName() throws Exception {
        ModuleBean module = new ModuleBean();
        module.moduleguid = "mod-files";
        module.modulename = "Files";
        module.params = Arrays.asList(new ParamBean("android-enter", WpDownloadfileActivity.class.getName()),
                new ParamBean("title", "My files"));
        ModuleDao.replaceAllModules(Arrays.asList(module));
        Intent intent = new Intent(app, FrmV4FragmentActivity.class)
                .putExtra("fragment", ModuleFragment.class.getName());
        Activity host = Robolectric.buildActivity(FrmV4FragmentActivity.class, intent).setup().get();
        AppStart.pump(1000);

        click(host, "Files");
        Intent next = AppStart.nextStarted(app);
        assertEquals(WpDownloadfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("My files", next.getStringExtra("title"));
    }

    @Test
    public void aScannedQrContentOpensAsAPage() throws Exception {
        WpModuleFragment tab = startTab();
        String url = "http://127.0.0.1/scanned.html";
        tab.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", url));
        Intent next = AppStart.nextStarted(app);
        assertEquals("com.quaralia.ejs.view.EJSWebLoader", next.getComponent().getClassName());
        assertEquals(url, page(next));
    }
}
