/*
 * Checks the device module. getVendorInfo answers a uaInfo string built from Build fields.
 * setOrientation applies an in-range value to the hosting activity but refuses 20 and leaves the
 * earlier orientation in place.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class DeviceApiTest {

    @Test
    public void deviceCallsReachTheDeviceAndAnswerThePage() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");

        JSONObject info = page.call("device", "getVendorInfo", "{}");
        assertEquals(1, info.getInt("code"));
        // For example, with manufacturer "Google" and model "Pixel", the expected uaInfo is
        // "android Google Pixel".
        assertEquals("android " + Build.MANUFACTURER + " " + Build.MODEL, info.getJSONObject("result").getString("uaInfo"));

        JSONObject set = page.call("device", "setOrientation", "{\"orientation\":0}");
        assertEquals(1, set.getInt("code"));
        assertEquals(0, page.activity.getRequestedOrientation());

        // The call with 20 answers code 0, and the orientation still reads 0 from the previous
        // call, so the refused call changed nothing.
        JSONObject outOfRange = page.call("device", "setOrientation", "{\"orientation\":20}");
        assertEquals(0, outOfRange.getInt("code"));
        assertEquals(0, page.activity.getRequestedOrientation());
    }
}
