/*
 * Checks the search screen against a logged-in contact database and two seeded modules. One test
 * finds a module and a person, opens the person's detail, confirms that the key is kept as history
 * on a new screen, and checks which search page each module opens. The other inserts ten matching
 * users and expects the contact list to keep its more entry for two keys. Views are found by their
 * text, and presses climb to the nearest ancestor with a click listener.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.app.AppStart;
import com.quaralia.contact.ContactLogin;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.bean.ParamBean;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.database.PlatformDbHelper;
import com.quaralia.workplatform.session.AppSession;

import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WpSearchActivityTest {

    @After
    public void tearDown() {
        // Closes the database helper so that the modules seeded here do not reach the next test.
        PlatformDbHelper.closeInstance();
    }

    private static View shown(Activity page, String text) {
        View view = SettingsScreens.findText(page.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text, view);
        return view;
    }

    @Test
    public void findsModulesAndPeopleAndKeepsItsHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // Reopened after login so that the seeded modules go into the shared database that the
        // search screen reads.
        PlatformDbHelper.closeInstance();
        PlatformDbHelper.useSharedDb();
        ModuleBean oa = new ModuleBean();
        oa.moduleguid = "mod-oa";
        oa.modulename = "协同办公";
        Uri server = Uri.parse(app.getString(R.string.platform_url));
        // The entry page shares the configured server's scheme and host, so it points at the same
        // server as the app.
        oa.params = Arrays.asList(new ParamBean("can-search", "1"),
                new ParamBean("h5-enter", server.getScheme() + "://" + server.getAuthority() + "/pages/oa.html"));
        // an entry page without an extension
        ModuleBean notice = new ModuleBean();
        notice.moduleguid = "mod-notice";
        notice.modulename = "通知公告";
        notice.params = Arrays.asList(new ParamBean("can-search", "1"),
                new ParamBean("h5-enter", server.getScheme() + "://" + server.getAuthority() + "/pages/notice"));
        ModuleDao.replaceAllModules(Arrays.asList(oa, notice));

        Activity page = Robolectric.buildActivity(WpSearchActivity.class).setup().get();
        AppStart.pump(500);
        shown(page, "协同办公");
        ((WpSearchActivity) page).onNbSearch("张");
        AppStart.pump(1000);
        View person = shown(page, "张三");
        while (!person.hasOnClickListeners()) {
            person = (View) person.getParent();
        }
        person.performClick();
        Intent detail = AppStart.nextStarted(app);
        assertEquals("com.quaralia.contact.view.ContactDetailActivity", detail.getComponent().getClassName());

        Activity next = Robolectric.buildActivity(WpSearchActivity.class).setup().get();
        AppStart.pump(500);
        // A new screen shows the earlier key, so the search was saved as history.
        shown(next, "张");
        // a found module opens its search page, named after its entry page
        assertTrue(searchPage(next, "协同办公").endsWith("/pages/oa_search.html"));
        // Each check uses a fresh screen, because pressing a module starts the next page from the
        // screen it is on.
        assertTrue(searchPage(Robolectric.buildActivity(WpSearchActivity.class).setup().get(), "通知公告")
                .endsWith("/pages/notice_search"));
    }

    private static String searchPage(Activity page, String module) throws Exception {
        AppStart.pump(500);
        View view = shown(page, module);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return ((EJSBean) AppStart.nextStarted(RuntimeEnvironment.getApplication()).getSerializableExtra("bean")).pageUrl;
    }

    @Test
    public void aFullPageOfPeopleKeepsItsMoreEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // Writes straight into the contact table, so ten users named from 测试0 to 测试9 exist without
        // any server call.
        SQLiteDatabase db = AppSession.getInstance().getContactHandle().getDBHelper().getWritableDatabase();
        for (int i = 0; i < 10; i++) {
            ContentValues user = new ContentValues();
            user.put("UserGuid", "user-t" + i);
            user.put("DisplayName", "测试" + i);
            db.insert("Frame_User", null, user);
        }
        WpSearchActivity page = Robolectric.buildActivity(WpSearchActivity.class).setup().get();
        // Both the full and the one-character key match all ten inserted users, so each query
        // fills a whole page.
        for (String key : new String[]{"测试", "测"}) {
            page.onNbSearch(key);
            AppStart.pump(1000);
            // ten people and the more-contacts entry
            assertEquals(11, ((RecyclerView) page.findViewById(R.id.rv_contact)).getAdapter().getItemCount());
        }
    }
}
