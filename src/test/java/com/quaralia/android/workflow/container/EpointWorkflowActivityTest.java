/*
 * Robolectric tests that open the page through BridgePage with a JSON body string and check the
 * views it builds. open is the shared setup. It passes the body as the params field, runs the
 * activity through setup, drains the main looper and requires that the page has not finished.
 */
package com.quaralia.android.workflow.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The workflow page as a module's web page opens it: its body gives the title of its own bar (no
 * search bar), a web and a native tab and two bottom buttons; a button's action goes to the web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EpointWorkflowActivityTest {

    /**
     * The tab fields hold semicolon-separated lists paired by position: two titles, two view codes
     * and two urls, the second url being a class name. bottomBtns is a JSON array stored as a
     * string inside the JSON, which is why its quotes are escaped twice.
     */
    private static final String BODY = "{\"title\":\"请假审批\",\"tabTitles\":\"表单;流程\",\"views\":\"1;2\","
            + "\"urls\":\"http://127.0.0.1:8765/h5/form.html;android.widget.TextView\","
            + "\"tabBgColor\":\"#FFFFFF\",\"titleColor\":\"#333333\",\"titleSelectColor\":\"#2E7CF6\","
            + "\"bottomBtns\":\"[{\\\"operationname\\\":\\\"提交\\\"},{\\\"operationname\\\":\\\"退回\\\"}]\"}";

    private static EpointWorkflowActivity open(String body) throws Exception {
        BridgePage module = BridgePage.module("协同办公");
        Intent intent = module.openLocal(EpointWorkflowActivity.class.getName(), new JSONObject().put("demo", "demo")
                .put("params", body).put("url", "http://127.0.0.1:8765/h5/todo.html"));

        EpointWorkflowActivity page = Robolectric.buildActivity(EpointWorkflowActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during creation before any view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Every test goes through this check, so a body that makes the page finish fails inside
        // open.
        assertFalse(page.isFinishing());
        return page;
    }

    @Test
    public void opensTheBodyUnderItsOwnTitleBarAndRunsAButton() throws Exception {
        EpointWorkflowActivity page = open(BODY);
        assertEquals("请假审批", page.getNbViewHolder().tvTitle.getText().toString());
        assertNull(page.findViewById(R.id.nb_search_input));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        // Tab index 1 holds the second entry of tabTitles, read from txt_title in the tab's custom
        // view.
        assertEquals("流程", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewpager).getVisibility());

        GridView buttons = (GridView) page.findViewById(R.id.bottom_gv);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_ll).getVisibility());
        assertEquals(2, buttons.getAdapter().getCount());
        assertEquals("退回", ((TextView) buttons.getAdapter().getView(1, null, buttons)).getText().toString());
        // Clicking position 1 must load a script that calls addOperateBtnEventListener with that
        // index and that button's own JSON object from bottomBtns.
        buttons.performItemClick(null, 1, 1);
        assertEquals("javascript:addOperateBtnEventListener(1,{\"operationname\":\"退回\"})",
                shadowOf(page.ejsFragment.getWebView()).getLastLoadedUrl());
    }

    /** Without tab colors (the usual body) the page takes its default colors and stays open. */
    @Test
    public void opensWithoutTabColors() throws Exception {
        // Only tabBgColor and titleColor are removed; titleSelectColor stays in the body.
        EpointWorkflowActivity page = open(BODY.replace("\"tabBgColor\":\"#FFFFFF\",\"titleColor\":\"#333333\",", ""));
        assertEquals(2, ((TabLayout) page.findViewById(R.id.tab)).getTabCount());
    }
}
