/*
 * Handle contract for opening a page for a URL, or for getting its Intent instead.
 */
package com.quaralia.baseapp.pluginapi.ejs;

import android.content.Context;
import android.content.Intent;

public interface IEJSHandle {
    void openPage(Context context, String url);

    Intent getIntent(Context context, String url);
}
