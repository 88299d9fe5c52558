package com.quaralia.core.util.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipboardUtilTest {

    private PackageInfo packageInfo(Application app) {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    @Test
    public void signMd5IsTheLowercaseHexMd5OfTheSigningCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        packageInfo(app).signatures = new Signature[]{new Signature("abc".getBytes(StandardCharsets.US_ASCII))};

        assertEquals("900150983cd24fb0d6963f7d28e17f72", ClipboardUtil.getSignMd5(app));
    }

    @Test
    public void signMd5IsEmptyWithoutASignature() {
        Application app = RuntimeEnvironment.getApplication();
        packageInfo(app).signatures = null;

        assertEquals("", ClipboardUtil.getSignMd5(app));
    }
}
