/*
 * Checks that ListDataModelImpl moves its page index back when loading a page fails. The model
 * gets the page control of a bare FrmBaseActivity and a callback that counts stopRefresh calls. It
 * is set to page 2 and fed a download call that cannot succeed, and the test waits for stopRefresh
 * and then expects page 1.
 */
package com.quaralia.baseapp.component.template.listview;

import static org.junit.Assert.assertEquals;

import com.quaralia.app.AppStart;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.workplatform.api.AttachService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ListDataModelImplTest {

    /** A next page that fails (nothing answers) leaves the list on the page it has, to be asked again. */
    @Test
    public void failedNextPageIsAskedAgain() throws Exception {
        FrmBaseActivity page = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        // A one-element array lets the anonymous callback change the count, since captured locals
        // must be effectively final.
        final int[] stops = {0};
        ListDataModelImpl model = new ListDataModelImpl(page.pageControl, new ListCallback() {
            public void updateList() {
            }

            public void stopRefresh() {
                stops[0]++;
            }
        });
        model.setPageIndex(2);
        model.loadData(HttpAuthHelper.create("http://127.0.0.1:1/", AttachService.class).downloadFile("list"), null, false);
        // At most 100 rounds of AppStart.pump(50) run, ending early once stopRefresh is called;
        // the count must then be exactly one.
        for (int i = 0; i < 100 && stops[0] == 0; i++) {
            AppStart.pump(50);
        }
        assertEquals(1, stops[0]);
        // 2 goes back to 1: the failed page is not kept, so the next load asks for it again.
        assertEquals(1, model.getPageIndex());
    }
}
