/*
 * Opens the module's page, sends goSearch, and builds the search screen the app started, stopping
 * the page's activity as that screen covers it. Keys are typed one at a time with the app pumped
 * between them. The search action must then finish the search screen, and the page is restarted
 * and resumed before it is expected to hear the word.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaralia.app.AppStart;
import com.quaralia.baseapp.baseactivity.delegate.SearchTitleBar;
import com.quaralia.baseapp.component.search.CommonSearchActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A module's page opens the search page (util.goSearch, through page.openLocal) and hears, when
 * the search page closes, the word typed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PageApiTest {

    @Test
    public void goSearchAnswersThePageWithTheWordTypedKeyByKey() throws Exception {
        BridgePage page = BridgePage.module("协同办公");
        page.send("EJSBridge://util:search/goSearch?{}");
        CommonSearchActivity search = Robolectric.buildActivity(CommonSearchActivity.class,
                AppStart.nextStarted(RuntimeEnvironment.getApplication())).setup().get();
        // The page's activity is paused and stopped as it would be under the search screen, so the
        // answer has to survive the page being in the background.
        page.controller.pause().stop();

        EditText box = ((SearchTitleBar) search.getNbBar()).editText;
        for (char key : "bearing".toCharArray()) {
            box.append(String.valueOf(key));
            // Pumping for 100 ms after each key lets any delayed handling of that change run, as
            // when a user types key by key.
            AppStart.pump(100);
        }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        // Restarting and resuming brings the page back as the search screen closes; only then is
        // the await expected to see "bearing".
        page.controller.restart().resume();

        assertEquals("bearing", page.await("search").getJSONObject("result").getString("keyWord"));
    }
}
