/*
 * One-method callback that reports login state, a first-run flag and a URL to open.
 */
package com.quaralia.workplatform.contract3;

public interface ResultCallback {
    void onResult(boolean isLogin, boolean isFirst, String openUrl);
}
