/*
 * Tests the util module. A QR code made by createQRCode from a string is read back by
 * recognizeQRCode as the same string. Recognition answers code 0 for an image without a code and
 * for a call with neither a path nor an image. playVideo starts an activity whose data is the
 * video URL with its spaces escaped. Native graphics mode is set so that bitmaps are really drawn
 * and decoded.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.BridgePage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilApiTest {

    @Test
    public void qrCodeMadeByThePageReadsBack() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");

        JSONObject made = page.call("util", "createQRCode", "{\"qrCodeStr\":\"quaralia-42\"}");
        assertEquals(1, made.getInt("code"));
        // createQRCode answers a JPEG data URI in result.img.
        String img = made.getJSONObject("result").getString("img");
        assertTrue(img.startsWith("data:image/jpeg;base64,"));

        JSONObject read = page.call("util", "recognizeQRCode",
                new JSONObject().put("imgBase64", img.substring("data:image/jpeg;base64,".length())).toString());
        assertEquals(1, read.getInt("code"));
        assertEquals("quaralia-42", read.getJSONObject("result").getString("corePath"));

        // An image with no QR code.
        assertEquals(0, page.call("util", "recognizeQRCode", "{\"imgPath\":\"src/main/res/mipmap/ic_launcher.png\"}").getInt("code"));
        // Neither a path nor an image.
        assertEquals(0, page.call("util", "recognizeQRCode", "{}").getInt("code"));
        // An unknown method of the util module answers code 0.
        assertEquals(0, page.call("util", "noSuchMethod", "{}").getInt("code"));
    }

    @Test
    public void videoPlaysFromItsUrlWithQueryAndEscapes() throws Exception {
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");
        // The URL mixes an already escaped %20, a raw space and a query joined by &.
        String url = "http://127.0.0.1:8765/video/play?id=7&name=a%20b c";
        assertEquals(1, page.call("util", "playVideo", new JSONObject().put("videoUrl", url).toString()).getInt("code"));
        // Only the raw space is escaped: "a%20b c" becomes "a%20b%20c", while the existing %20 and
        // the query stay as they are.
        assertEquals(url.replace(" ", "%20"), shadowOf(page.activity).getNextStartedActivity().getDataString());
    }
}
