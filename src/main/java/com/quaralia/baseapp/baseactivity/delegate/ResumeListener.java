package com.quaralia.baseapp.baseactivity.delegate;

/**
 * 页面恢复回调
 */
public interface ResumeListener {
    /**
     * Called from the page's onResume.
     */
    void onResume();
}
