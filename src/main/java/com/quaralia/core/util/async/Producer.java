/*
 * Supplies the work AsyncJob runs on its executor; compute() returns Object, not T.
 */
package com.quaralia.core.util.async;

public interface Producer<T> {

    /**
     * 耗时操作，由执行器调用
     */
    Object compute();
}
