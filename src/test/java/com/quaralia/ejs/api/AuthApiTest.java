/*
 * Checks that a page asking the bridge's auth module for getToken gets back the access token held
 * by the app session's sign-in handle. The test plants a token in the session, opens a page, calls
 * through the bridge, then compares the answer's code and result.
 */
package com.quaralia.ejs.api;

import static org.junit.Assert.assertEquals;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.TokenBean;
import com.quaralia.ejs.BridgePage;
import com.quaralia.workplatform.session.AppSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AuthApiTest {

    @Test
    public void pageGetsTheSignedInUsersToken() throws Exception {
        TokenBean token = new TokenBean();
        // The nanoTime suffix makes the token unique to this run, so a match can only come from
        // the token set here.
        token.access_token = "tok-" + System.nanoTime();
        // Where a sign-in keeps the user's token.
        AppSession.getInstance().getSsoHandle().setTokenBean(token);
        BridgePage page = BridgePage.open("http://127.0.0.1:8765/page.html");

        JSONObject answer = page.call("auth", "getToken", "{}");

        assertEquals(1, answer.getInt("code"));
        assertEquals(token.access_token, answer.getJSONObject("result").getString("access_token"));
    }
}
