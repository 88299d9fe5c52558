package com.quaralia.baseapp.component.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.database.PlatformDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * The scanner as the EJS page starts it (with history): a decoded code (standing in for a camera
 * frame) comes back as SCAN_RESULT and into the history, which the history screen lists and hands
 * back to the scanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScanCaptureActivityTest {

    private static final String CODE = "http://127.0.0.1:8765/h5/todo.html?id=7";

    @After
    public void closeDb() {
        PlatformDbHelper.closeInstance();
    }

    @Test
    public void decodedCodeIsReturnedAndKeptInHistory() throws Exception {
        // the history table of the user's store; no user is logged in here, so the shared one
        PlatformDbHelper.useSharedDb();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentIntegrator integrator = new IntentIntegrator(caller);
        integrator.setCaptureActivity(ScanCaptureActivity.class);
        integrator.addExtra("showHistory", "1");
        integrator.initiateScan();
        Intent scan = shadowOf(caller).getNextStartedActivityForResult().intent;

        ScanCaptureActivity capture = Robolectric.buildActivity(ScanCaptureActivity.class, scan).setup().get();
        decode(capture, CODE);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(CODE, shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT"));

        ScanCaptureActivity again = Robolectric.buildActivity(ScanCaptureActivity.class, scan).setup().get();
        again.findViewById(R.id.tv_history).performClick();
        ShadowActivity.IntentForResult history = shadowOf(again).getNextStartedActivityForResult();
        ScanHistoryActivity list = Robolectric.buildActivity(ScanHistoryActivity.class, history.intent).setup().get();
        assertEquals(1, list.adapter.getCount());
        list.listView.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(CODE, picked.getStringExtra("SCAN_RESULT"));

        shadowOf(again).receiveResult(history.intent, Activity.RESULT_OK, picked);
        assertTrue(again.isFinishing());
        assertEquals(CODE, shadowOf(again).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    /**
     * What the decoder thread sends to the barcode view when a frame holds a code.
     */
    private static void decode(Activity capture, String text) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) capture.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(view);
        BarcodeResult result = new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
