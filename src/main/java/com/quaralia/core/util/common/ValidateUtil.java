package com.quaralia.core.util.common;

import android.text.TextUtils;

import java.net.URI;

/**
 * 地址校验
 */
public class ValidateUtil {

    /**
     * True for an absolute URI with a scheme and a host, e.g. "tcp://10.0.0.1:1883".
     */
    public static boolean isValidUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            URI parsed = new URI(uri);
            // A relative or opaque URI such as "mailto:x" has no host and fails. Syntax errors are
            // caught and give false.
            return parsed.getScheme() != null && parsed.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
