/*
 * Shows a short toast, and does nothing when the context is null or the text is null or empty.
 */
package com.quaralia.core.ui.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast工具类
 * 
 */
public class ToastUtils {
	
	//短时间显示的Toast
    public static void show(final Context c, final String text) {
        if (!TextUtils.isEmpty(text) && c != null) {
            Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
        }

    }
}
