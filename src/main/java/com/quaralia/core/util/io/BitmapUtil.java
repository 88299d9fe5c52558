/*
 * Encodes a bitmap as an in-memory PNG byte array; PNG is lossless, so the quality value 100 has
 * no effect.
 */
package com.quaralia.core.util.io;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * The bitmap encoded as PNG.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
