/*
 * Checks mobile numbers and email addresses against fixed patterns; null or empty text is always
 * invalid.
 */
package com.quaralia.core.util.verify;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class Validator {
    /**
     * For example, "13812345678" matches, but "+8613812345678" and "2381234567" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isMobile(String text) {
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }
}
