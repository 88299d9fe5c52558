/*
 * Checks that a request whose stored access token is refused ends in a single onError call with
 * code 403. For this case the test clears SimpleRequest's private invoke field by reflection. The
 * callback appends each outcome to codes, with 200 for success and the error code otherwise. The
 * test then pumps the main looper until something arrives.
 */
package com.quaralia.core.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.quaralia.app.AppStart;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.storage.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SimpleRequestTest {

    @Test
    public void aRefusedTokenWithNoSsoPluginReports403() throws Exception {
        // The login screen's start loads the request addresses that AddressRequests.getAllOuList
        // needs, so it must run before the request is built.
        AppStart.loginScreen(RuntimeEnvironment.getApplication()); // the start loads the platform's addresses
        // The request reads its access token from key_userToken; "expired" is the token the server
        // refuses.
        KeyValueStore.put("key_userToken", "{\"access_token\":\"expired\"}");
        final List<Integer> codes = new ArrayList<>();
        SimpleRequest request = new SimpleRequest(RuntimeEnvironment.getApplication(), AddressRequests.getAllOuList(),
                new RequestCallback<JsonObject>() {
                    public void onSuccess(JsonObject data) {
                        codes.add(200);
                    }

                    public void onError(int code, String msg, JsonObject json) {
                        codes.add(code);
                    }
                });
        // A build without the SSO plugin.
        Field invoke = SimpleRequest.class.getDeclaredField("invoke");
        // The field is private, so setAccessible is required before it can be set to null.
        invoke.setAccessible(true);
        invoke.set(request, null);
        request.call();
        // Waits up to 100 pumps of 50 ms each and stops as soon as any code is recorded.
        for (int i = 0; i < 100 && codes.isEmpty(); i++) AppStart.pump(50);

        // Exactly one entry, 403: neither a success nor a second error may arrive in that time.
        assertEquals("[403]", codes.toString());
    }
}
