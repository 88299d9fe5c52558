/*
 * Receives an AsyncJob's result, or null when the job threw.
 */
package com.quaralia.core.util.async;

public interface ResultCallback<T> {

    /**
     * 结果返回
     */
    void onResult(T result);
}
