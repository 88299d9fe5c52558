package com.quaralia.core.util.io;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.quaralia.core.util.common.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriUtilTest {

    @Test
    public void pathReturnedByAChooserIsReadBackFromTheResult() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        StorageUtil.returnFilePath(activity, "/storage/emulated/0/Download/报告 1.pdf");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/storage/emulated/0/Download/报告 1.pdf",
                UriUtil.getPath(activity, shadowOf(activity).getResultIntent()));
    }
}
