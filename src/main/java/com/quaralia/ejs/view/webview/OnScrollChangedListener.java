/*
 * Callback reporting a scroll change with new and old horizontal and vertical offsets.
 */
package com.quaralia.ejs.view.webview;

public interface OnScrollChangedListener {

    void onScrollChanged(int left, int newY, int oldLeft, int oldY);


}
