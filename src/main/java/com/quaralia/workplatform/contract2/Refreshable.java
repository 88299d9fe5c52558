/*
 * Single callback asking the implementer to refresh its content.
 */
package com.quaralia.workplatform.contract2;

public interface Refreshable {
    void refresh();
}
