package com.quaralia.workplatform.contract2;

/**
 * A single-value callback with a typed parameter.
 */
public interface Callback2<T> {
    void onValue(T value);
}
