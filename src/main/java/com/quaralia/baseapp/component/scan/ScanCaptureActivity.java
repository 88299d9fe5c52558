/*
 * Barcode scanner screen built on the journeyapps CaptureActivity, with a back button and an
 * optional scan-history entry point. initializeContent inflates the layout and reads the
 * "showHistory" extra. onCreate then wires the buttons and, when history is on, installs a
 * single-decode callback that beeps, stores the scanned text under the "scan" key and returns it.
 * A row picked on ScanHistoryActivity comes back through onActivityResult and is returned the same
 * way, so callers always read the text from the standard scan result extra.
 */
package com.quaralia.baseapp.component.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.core.R;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.database.SearchRecordDao;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.Intents;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

public class ScanCaptureActivity extends CaptureActivity {
    /**
     * True only when the launching intent carries "showHistory" equal to "1"; it gates the history
     * button row and saving each result under the "scan" key.
     */
    private boolean showHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarColor(this, R.color.text_black);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ScanCaptureActivity.this, ScanHistoryActivity.class), 0);
            }
        });

        // showHistory is assigned in initializeContent, which the base class runs while creating
        // its scanner view inside super.onCreate, so the flag already holds its final value here.
        if (showHistory) {
            // 扫码提示音，扫码结果存入历史记录后返回
            final BeepManager beepManager = new BeepManager(this);
            ((DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner)).decodeSingle(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {
                    beepManager.playBeepSoundAndVibrate();
                    SearchRecordDao.saveSearchRecord(result.getText(), "scan");
                    // CaptureManager.resultIntent builds the same result intent a plain scan would
                    // return, so callers need no special handling for this path.
                    setResult(RESULT_OK, CaptureManager.resultIntent(result, null));
                    finish();
                }

                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {
                }
            });
        }
    }

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.frm_scan_activity);

        // A missing extra or any value other than "1" leaves history off and ll_history in its
        // layout default state.
        if (getIntent().hasExtra("showHistory")) {
            showHistory = "1".equals(getIntent().getStringExtra("showHistory"));
            if (showHistory) {
                findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
            }
        }

        DecoratedBarcodeView zxingView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // An empty status text clears the hint line the decorated view draws over the viewfinder.
        zxingView.setStatusText("");
        return zxingView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the history screen started above; if the user backs out of it
        // without a pick, the scanner simply stays open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // parseActivityResult reads Intents.Scan.RESULT, the same extra ScanHistoryActivity
            // sets on a tap, so getContents yields the chosen history text.
            String result = IntentIntegrator.parseActivityResult(resultCode, data).getContents();
            // 存储历史记录
            if (showHistory) {
                SearchRecordDao.saveSearchRecord(result, "scan");
            }
            Intent intent = new Intent();
            intent.putExtra(Intents.Scan.RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
