/*
 * Declares init, load and release callbacks for a page's lifecycle.
 */
package com.quaralia.workplatform.contract2;

public interface PageLifecycle {
    void init();

    void load();

    void release();
}
