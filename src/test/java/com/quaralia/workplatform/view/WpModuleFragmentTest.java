/*
 * Drives the Module tab of the main screen after a real login and checks what its entries start,
 * its scan shortcut, its corner counts, its bar colour while scrolling, how often the favourites
 * load, and its personal-page button. Each test starts from the setup, which logs in and waits
 * until the tab shows its modules. Helpers find the tab fragment, and press a labelled entry by
 * walking up to the nearest view that has a click listener. Started pages are read back through
 * AppStart.nextStarted.
 */
package com.quaralia.workplatform.view;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.ModuleFragment;
import com.quaralia.baseapp.baseactivity.FrmV4FragmentActivity;
import com.quaralia.baseapp.component.scan.ScanCaptureActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.MenuBean;
import com.quaralia.core.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.presenter.ModulePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's Module tab (ModuleFragment over WpModuleFragment), opened from the main screen
 * after a login, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpModuleFragmentTest {
    private Application app;
    private MainActivity main;

    @Before
    public void openTab() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = AppStart.login(app, "admin", "admin123");
        // Selects the second tab, index 1, which holds the ModuleFragment.
        AppStart.tab(main, 1);
        // Modules arrive asynchronously, so this polls up to 100 rounds of 200 ms until the tab
        // shows the text of the OA module. tab() is re-read on every round.
        for (int i = 0; i < 100 && SettingsScreens.findText(tab().getView(), "协同办公") == null; i++) {
            AppStart.pump(200);
        }
    }

    private ModuleFragment tab() {
        // get() throws if no ModuleFragment is attached, so any test using tab() before the tab is
        // selected fails here.
        return (ModuleFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof ModuleFragment).findFirst().get();
    }

    /** Presses the module shown with this name and returns the page the app starts. */
    private Intent open(String name) throws Exception {
        // The label found is often a TextView inside a row whose listener sits on an ancestor, so
        // the loop below climbs parents until it reaches a view that has one.
        View view = SettingsScreens.findText(tab().getView(), name);
        assertNotNull("not shown: " + name, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return AppStart.nextStarted(app);
    }

    private static int colour(View view) {
        // A missing background counts as transparent; any other background is assumed to be a
        // ColorDrawable, and the cast fails otherwise.
        return view.getBackground() == null ? Color.TRANSPARENT : ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aModuleOpensItsWebPage() throws Exception {
        Intent next = open("协同办公");
        assertEquals("com.quaralia.ejs.view.EJSWebLoader", next.getComponent().getClassName());
        // The web loader receives its target as a serialized EJSBean under the "bean" extra; only
        // the page URL's path is checked, since the host comes from configuration.
        String page = ((EJSBean) next.getSerializableExtra("bean")).pageUrl;
        assertTrue(page, page.contains("/pages/oa.html"));
    }

    @Test
    public void aModuleOpensItsNativeScreenByClassName() throws Exception {
        assertEquals("com.quaralia.contact.view.OrganizationActivity", open("通讯录").getComponent().getClassName());
    }

    @Test
    public void theScanMenuStartsTheScanner() throws Exception {
        // The shortcut row's first child is the scan entry, and each shortcut carries its MenuBean
        // as the view tag.
        View scan = ((ViewGroup) tab().findViewById(R.id.ll_shortcut)).getChildAt(0);
        assertEquals("扫一扫", ((MenuBean) scan.getTag()).menuname);
        scan.performClick();
        assertEquals(ScanCaptureActivity.class.getName(), AppStart.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void cornerCountsLoadFromTheServer() throws Exception {
        // Corner counts are fetched after the tab shows, so this polls up to 50 rounds of 200 ms
        // until mod-oa's count is non-zero.
        for (int i = 0; i < 50 && ModuleDao.getModule("mod-oa").tips == 0; i++) {
            AppStart.pump(200);
        }
        // the stand-in counts mod-oa's two unread to-do messages
        assertEquals(2, ModuleDao.getModule("mod-oa").tips);
        // mod-notice's count is checked after mod-oa's has arrived, so it is read after the fetch
        // rather than before it.
        assertEquals(0, ModuleDao.getModule("mod-notice").tips);
    }

    @Test
    @Config(qualifiers = "h160dp") // a screen on which the tab's page scrolls
    public void theBarTurnsFromClearToItsColourAsThePageScrolls() throws Exception {
        // The bar starts clear at scroll 0. Scrolling far past any content height clamps to the
        // bottom, and 300 ms lets the colour change apply. Returning to 0 must clear it again.
        View bar = tab().getNbBar().getView();
        assertEquals(Color.TRANSPARENT, colour(bar));
        tab().findViewById(R.id.sv).scrollTo(0, 2000);
        AppStart.pump(300);
        assertEquals(app.getResources().getColor(R.color.nbbar_bg), colour(bar));
        tab().findViewById(R.id.sv).scrollTo(0, 0);
        assertEquals(Color.TRANSPARENT, colour(bar));
    }

    @Test
    public void theFavouritesLoadOncePerStartOfTheTab() throws Exception {
        // the app starts again from its launcher; its main screen starts the tab anew
        SettingsScreens.restart(app);
        // The relaunch leaves the started main-screen intent behind, and a fresh controller is
        // built from it so that the listener can be attached before setup creates the tab.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, AppStart.nextStarted(app));
        // A one-element array, so the anonymous listener can increment a count the test reads
        // afterwards.
        int[] loads = {0};
        // Registered before setup() so that the callback sees the new ModuleFragment's
        // activity-created step; false limits it to fragments of this manager, not to nested ones.
        again.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment tab, Bundle state) {
                // Once the fragment exists, its presenter's card container counts each child view
                // added to it. A second load of the favourites would add children again and raise
                // the count above 1.
                if (tab instanceof ModuleFragment) {
                    // each load of the favourites shows them anew in the card
                    ((ModulePresenter) ((ModuleFragment) tab).presenter).card.getContentContainer()
                            .setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                @Override
                                public void onChildViewAdded(View parent, View child) {
                                    loads[0]++;
                                }

                                @Override
                                public void onChildViewRemoved(View parent, View child) {
                                }
                            });
                }
            }
        }, false);
        again.setup();
        // until the favourites show, and not as long as the main screen waits to refresh them from the server
        for (int i = 0; i < 40 && loads[0] == 0; i++) {
            AppStart.pump(50);
        }
        // An extra 100 ms gives a duplicate load a chance to show before the count is asserted.
        AppStart.pump(100);
        assertEquals(1, loads[0]);
    }

    @Test
    public void theBarButtonOpensThePersonalPage() throws Exception {
        View button = tab().getNbViewHolder().backButton;
        assertTrue(button.isShown());
        button.performClick();
        Intent next = AppStart.nextStarted(app);
        // as on a device, it starts only if the manifest declares it
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));
        // The personal page is built from the started intent itself, so the extras the button set
        // are what it receives. The name shown comes from the logged-in admin account.
        FrmV4FragmentActivity personal = Robolectric.buildActivity(FrmV4FragmentActivity.class, next).setup().get();
        AppStart.pump(300);
        assertEquals("管理员", ((TextView) personal.findViewById(R.id.tv_name)).getText().toString());
    }
}
