package com.quaralia.workplatform.contract2;

import android.content.Intent;

/**
 * Forwards results and lifecycle events. isNavBarSolid returns true once the page has scrolled the
 * navigation bar into its solid style.
 */
public interface ActivityResultHandler {
    void onResult(int requestCode, int resultCode, Intent data);

    void onLoad();

    void restoreSettingIcon();

    boolean isNavBarSolid();
}
