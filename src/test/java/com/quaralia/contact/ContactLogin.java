package com.quaralia.contact;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.app.AppStart;
import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.baseapp.pluginapi.contact.ISynOrgPresenter;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.contact.presenter.SynOrgPresenter;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.api.PlatformRequests;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the login leaves behind for the contact screens, done with the app's own parts against the
 * stand-in server: its app params, a seeded user's token (sso plugin) and account, and the
 * organisation sync into the local contact store (SynOrgPresenter into ContactDao).
 */
public final class ContactLogin {
    private static Object result;

    private ContactLogin() {
    }

    public static AccountBean login(Application app, String loginId, String password) throws Exception {
        AppStart.setUp(app);
        JsonObject custom = JsonParser.parseString(PlatformRequests.getAppParams().execute().body().string())
                .getAsJsonObject().getAsJsonObject("custom");
        JsonObject params = custom.getAsJsonObject("commonparams");
        KeyValueStore.put("entermenuparams", custom.get("entermenuparams").toString());
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            KeyValueStore.put(e.getKey(), e.getValue().getAsString());
        }
        AppSession.getInstance().loadConfig();

        RequestCallback<JsonObject> callback = new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                result = data == null ? new JsonObject() : data;
            }

            @Override
            public void onError(int code, String msg, JsonObject json) {
                result = code + ":" + msg;
            }
        };
        SsoPluginApi.getInstance().getInvoke().getHandle().getToken(app, loginId, password, callback);
        check(await());
        new SimpleRequest(app, AddressRequests.getUserInfoByDevice(), callback).call();
        JsonObject user = (JsonObject) check(await());
        AccountBean account = new Gson().fromJson(user.toString(), AccountBean.class);
        AppSession.getInstance().setAccount2(account);
        KeyValueStore.put("key_userInfo", user.toString());

        SynOrgPresenter syn = new SynOrgPresenter(app);
        syn.setSynOrgListener(new ISynOrgPresenter.SynOrgListener() {
            @Override
            public void onComplete() {
                result = "synced";
            }

            @Override
            public void onFail(String errorMsg) {
                result = "sync failed: " + errorMsg;
            }
        });
        syn.startSyn();
        Object synced = await();
        if (!"synced".equals(synced)) {
            throw new AssertionError(synced);
        }
        return account;
    }

    /**
     * Runs the app until the condition holds (at most 20 s of real time).
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppStart.pump(50);
        }
        AppStart.pump(50);
    }

    /**
     * Lays a list out at a phone's size, whatever room its page gives it, so its rows exist.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static Object check(Object answer) {
        if (!(answer instanceof JsonObject)) {
            throw new AssertionError("login step failed: " + answer);
        }
        return answer;
    }

    private static Object await() throws InterruptedException {
        for (int i = 0; i < 400 && result == null; i++) {
            AppStart.pump(50);
        }
        Object r = result;
        result = null;
        return r;
    }
}
