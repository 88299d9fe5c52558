/*
 * Lets the data model refresh the list and end the refresh indicator.
 */
package com.quaralia.baseapp.component.template.listview;

/**
 * 描述: ListCallback
 */

public interface ListCallback {
    void updateList();
    void stopRefresh();
}
