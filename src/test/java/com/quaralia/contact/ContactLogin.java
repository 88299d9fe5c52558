package com.quaralia.contact;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.workplatform.session.AppSession;

import java.util.function.BooleanSupplier;

/**
 * What the login leaves behind for the contact screens: a seeded user logged in on the login
 * screen, and the organisation synced into the local contact store by the contact tab, as the
 * app does it.
 */
public final class ContactLogin {
    public static MainActivity main;

    private ContactLogin() {
    }

    /**
     * Logs in, opens tab index 2 and waits until the contact sync has written key_lastSynTime. The
     * screens tested afterwards read the local store, so a login that never synced fails here
     * rather than in a later assertion.
     */
    public static AccountBean login(Application app, String loginId, String password) throws Exception {
        main = AppStart.login(app, loginId, password);
        AppStart.tab(main, 2);
        until(() -> !KeyValueStore.get("key_lastSynTime").isEmpty());
        // until gives up silently at its deadline, so the key is checked again to turn a timeout
        // into a failure.
        if (KeyValueStore.get("key_lastSynTime").isEmpty()) {
            throw new AssertionError("the contact tab did not sync the organisation");
        }
        return AppSession.getInstance().getAccount();
    }

    /**
     * Runs the app until the condition holds (at most 20 s of real time).
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppStart.pump(50);
        }
        // One more pump after the condition holds gives work queued as it turned true a turn
        // before the caller asserts. If the condition already held, this is the only pump.
        AppStart.pump(50);
    }

    /**
     * Lays a list out at a phone's size, whatever room its page gives it, so its rows exist.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY fixes the list at 480 by 800 whatever its parent offers. Without measure and
        // layout the list has no child views, and getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
