/*
 * Callback that ShakeManager invokes each time it reports a shake.
 */
package com.quaralia.core.util.shake;

/**
 * 摇一摇回调
 */
public interface ShakeListener {

    void onShake();
}
