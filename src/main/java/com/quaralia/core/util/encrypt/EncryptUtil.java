package com.quaralia.core.util.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 密码传输编码
 */
public class EncryptUtil {

    /**
     * The text's UTF-8 bytes as Base64 without line breaks, the form the server decodes.
     */
    public static String encrypt(String text) {
        // NO_WRAP keeps the output on one line, where DEFAULT would add line breaks.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
