package com.quaralia.workplatform.contract3;

/**
 * 带进度的回调
 */
public interface ProgressView extends DataCallback {
    void setPosition(int position);
}
