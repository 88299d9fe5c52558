/*
 * Single-method callback that hands an update to the receiver as an untyped Object.
 */
package com.quaralia.workplatform.contract3;

/**
 * 数据更新回调
 */
public interface DataCallback {
    void onData(Object data);
}
