/*
 * Encodes "quaralia-42" into a 200 by 200 QR bitmap, decodes it back, and checks both the text and
 * that decoding did not recycle the bitmap.
 */
package com.quaralia.core.util.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives the bitmap real pixels, so the decoder reads what the encoder drew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeUtilsTest {

    @Test
    public void decodingLeavesTheCallersBitmapUsable() throws Exception {
        Bitmap shown = QrCodeUtils.encodeQrCode("quaralia-42", BarcodeFormat.QR_CODE, 200, 200);

        assertEquals("quaralia-42", QrCodeUtils.decodeQrCode(shown));
        // The caller still displays this bitmap, so the decoder must not recycle it.
        assertFalse(shown.isRecycled());
    }
}
