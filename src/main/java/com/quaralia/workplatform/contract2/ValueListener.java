/*
 * Generic callback that receives one value of type T.
 */
package com.quaralia.workplatform.contract2;

public interface ValueListener<T> {
    void onValue(T value);
}
