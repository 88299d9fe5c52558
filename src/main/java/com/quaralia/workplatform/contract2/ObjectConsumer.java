/*
 * Callback that receives a single result as an untyped Object.
 */
package com.quaralia.workplatform.contract2;

public interface ObjectConsumer {
    void accept(Object result);
}
