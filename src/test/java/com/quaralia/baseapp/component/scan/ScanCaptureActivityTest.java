package com.quaralia.baseapp.component.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.workplatform.database.PlatformDbHelper;
import com.quaralia.workplatform.view.SettingsScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The scanner from the Module tab's scan shortcut (a URL and a plain text, each opened as
 * ModulePresenter opens a scan), then from a page's util.scan with its history: the page gets
 * each scan, the history lists both, newest first, a deleted row stays deleted, and a picked row
 * answers the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScanCaptureActivityTest {

    /**
     * One code is a URL and one plain text; each scanned code must come back as the opened page's
     * pageUrl.
     */
    private static final String URL = "http://127.0.0.1:8765/pages/oa.html";
    private static final String TEXT = "quaralia-42";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        // Closes the shared database so the next test opens it fresh.
        PlatformDbHelper.closeInstance();
    }

    @Test
    public void scansOpenAsPagesAndStayInTheHistory() throws Exception {
        MainActivity main = AppStart.login(app, "admin", "admin123");
        // Tab 1 is the Module tab; the first child of its shortcut row is the scan shortcut.
        AppStart.tab(main, 1);
        Intent page = null;
        for (String code : Arrays.asList(URL, TEXT)) {
            ((ViewGroup) main.findViewById(R.id.ll_shortcut)).getChildAt(0).performClick();
            Intent scan = AppStart.nextStarted(app);
            // The scanner's result is handed to the main screen by hand, and the main screen then
            // opens the page.
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, decode(scan, code));
            Intent opened = AppStart.nextStarted(app);
            assertEquals(code, ((EJSBean) opened.getSerializableExtra("bean")).pageUrl);
            // Keeps the first page opened; it hosts the util.scan calls below.
            page = page == null ? opened : page;
        }

        // A page's util.scan asks for the history: its scans are saved there.
        BridgePage web = BridgePage.open(EJSWebLoader.class, page);
        // Scanned TEXT then URL, so the newest-first history lists URL, TEXT.
        for (String code : Arrays.asList(TEXT, URL)) {
            Intent scan = scanFrom(web);
            shadowOf(web.activity).receiveResult(scan, Activity.RESULT_OK, decode(scan, code));
            assertEquals(code, web.await("scan").getJSONObject("result").getString("resultData"));
            Thread.sleep(1000); // the history keeps the scan's time to the second
        }
        Intent scan = scanFrom(web);
        // A third scanner, not decoded, is used only for its history button.
        ScanCaptureActivity scanner = Robolectric.buildActivity(ScanCaptureActivity.class, scan).setup().get();
        // showHistory "1" in the bridge call makes the history button visible.
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.ll_history).getVisibility());
        ScanHistoryActivity history = history(scanner);
        assertEquals(Arrays.asList(URL, TEXT), rows(history));

        // Long-pressing row 0, the newest (URL), opens a dialog; idling the main looper lets it
        // show.
        history.listView.getOnItemLongClickListener().onItemLongClick(history.listView, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View delete = SettingsScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The delete option's text sits inside a list row; climbing to the ListView's direct child
        // gives the row to click.
        while (!(delete.getParent() instanceof ListView)) {
            delete = (View) delete.getParent();
        }
        ((ListView) delete.getParent()).performItemClick(delete, 0, 0);
        assertEquals(Arrays.asList(TEXT), rows(history));
        // A reopened history reads from storage, so the deleted row must stay gone.
        history = history(scanner);
        assertEquals(Arrays.asList(TEXT), rows(history));

        // Picking row 0 (TEXT) finishes the history; its result goes to the scanner, which
        // finishes and passes it on to the page.
        history.listView.performItemClick(null, 0, 0);
        shadowOf(scanner).receiveResult(history.getIntent(), Activity.RESULT_OK, shadowOf(history).getResultIntent());
        assertTrue(scanner.isFinishing());
        shadowOf(web.activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals(TEXT, web.await("scan").getJSONObject("result").getString("resultData"));
    }

    /** The page calls util.scan with its history; the scanner it starts. */
    private Intent scanFrom(BridgePage web) throws Exception {
        web.send("EJSBridge://util:scan/scan?{\"showHistory\":\"1\"}");
        return AppStart.nextStarted(app);
    }

    /** Presses 扫描历史 on the scanner and builds the history screen it opens. */
    private ScanHistoryActivity history(ScanCaptureActivity scanner) throws Exception {
        scanner.findViewById(R.id.tv_history).performClick();
        return SettingsScreens.started(app, ScanHistoryActivity.class);
    }

    private static List<String> rows(ScanHistoryActivity history) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.listView.getAdapter().getCount(); i++) {
            rows.add(((Map<?, ?>) history.listView.getAdapter().getItem(i)).get("text").toString());
        }
        return rows;
    }

    /**
     * Opens the scanner and hands it the code as zxing's decode thread does when a camera frame
     * holds one; returns the result the scanner finishes with.
     */
    private static Intent decode(Intent scan, String code) throws Exception {
        ScanCaptureActivity capture = Robolectric.buildActivity(ScanCaptureActivity.class, scan).setup().get();
        BarcodeView view = ((DecoratedBarcodeView) capture.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // resultHandler is a private field of BarcodeView; reflection reaches the handler zxing's
        // decode thread posts to, so renaming it in the library breaks this.
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        // A Result with no raw bytes or points and a BarcodeResult with no source image are enough
        // for the scanner to read the text.
        BarcodeResult result = new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        Message.obtain((Handler) field.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget();
        // Runs the posted message on the main looper, after which the scanner must have finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getResultIntent();
    }
}
