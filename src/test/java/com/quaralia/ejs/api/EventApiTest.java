/*
 * Tests the event module. A page registers a key against a port, native UI actions for that key
 * then answer the page on that port, and unregistering clears the key. Registering without a port,
 * or calling an unknown method, answers code 0. The second test hosts the page in an EJSWebLoader
 * with page style 2, so the title bar's search box is present to type into.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.R;
import com.quaralia.ejs.BridgePage;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EventApiTest {

    @Test
    public void registeredEventReachesThePageOnItsPort() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");

        // The answer to the event goes to the port in the JSON, not to the callback id cb1, which
        // is why the await below uses "rightBtn".
        page.send("EJSBridge://event:cb1/registerEvent?{\"port\":\"rightBtn\",\"key\":\"OnClickNbRight\"}");
        JSONObject registered = page.call("event", "isRegisterEvent", "{\"key\":\"OnClickNbRight\"}");
        assertEquals(1, registered.getJSONObject("result").getInt("isRegister"));

        // The user taps the second right button of the page's title bar.
        page.activity.pageFragment.onNbRight(new View(page.activity), 1);
        // The index 1 passed to onNbRight comes back to the page as which = 1.
        assertEquals(1, page.await("rightBtn").getJSONObject("result").getInt("which"));

        // After unRegisterEvent, isRegisterEvent must report 0, so the key no longer routes taps
        // to the page.
        page.call("event", "unRegisterEvent", "{\"key\":\"OnClickNbRight\"}");
        assertEquals(0, page.call("event", "isRegisterEvent", "{\"key\":\"OnClickNbRight\"}")
                .getJSONObject("result").getInt("isRegister"));

        // No port to answer on.
        assertEquals(0, page.call("event", "registerEvent", "{\"key\":\"OnSearch\"}").getInt("code"));
        assertEquals(0, page.call("event", "noSuchMethod", "{}").getInt("code"));
    }

    /** A page with the search bar hears the box cleared as an empty keyword, under the key that its search uses. */
    @Test
    public void clearedSearchBoxReachesThePage() throws Exception {
        EJSBean bean = new EJSBean("http://127.0.0.1:8765/page.html");
        // Page style 2 is set so the loader shows the search input that the test finds below.
        bean.pageStyle = 2;
        BridgePage page = BridgePage.open(EJSWebLoader.class,
                new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class).putExtra("bean", bean));
        page.send("EJSBridge://event:cb1/registerEvent?{\"port\":\"search\",\"key\":\"OnSearch\"}");
        EditText box = (EditText) page.activity.findViewById(R.id.nb_search_input);
        // The box first holds a word, so that clearing it is a change; the page is expected to
        // hear that change as keyWord "" on the search port.
        box.setText("bearing");
        box.setText("");
        assertEquals("", page.await("search").getJSONObject("result").getString("keyWord"));
    }
}
