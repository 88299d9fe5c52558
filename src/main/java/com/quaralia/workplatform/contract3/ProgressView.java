/*
 * Extends the data callback with a setter for the receiver's position index.
 */
package com.quaralia.workplatform.contract3;

/**
 * 带标签位置的回调
 */
public interface ProgressView extends DataCallback {
    void setPosition(int position);
}
