package com.quaralia.workplatform.contract2;

import android.content.Intent;

/**
 * Forwards results and lifecycle events. handleBackPressed returns true when the back press was
 * consumed.
 */
public interface ActivityResultHandler {
    void onResult(int requestCode, int resultCode, Intent data);

    void onLoad();

    void onDestroy();

    boolean handleBackPressed();
}
