/*
 * Logs in through ContactLogin first, grants SYSTEM_ALERT_WINDOW in the package info Robolectric
 * keeps, then rings CallerIdPopup with a number and collects the text windows it added for the
 * caller. Exactly one such window must be added, and its type must be TYPE_SYSTEM_OVERLAY. The
 * call goes back to idle at the end.
 */
package com.quaralia.baseapp.component.comingcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.contact.ContactLogin;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An app that holds the permission to draw over other apps shows the caller as a system overlay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class CallerIdPopupTest {

    @Test
    public void aGrantedOverlayPermissionShowsTheCallerAsASystemOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // The mutable package info is what the package manager answers from, so setting the
        // granted flag on it changes what checkPermission returns below.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // requestedPermissions and requestedPermissionsFlags run in parallel, so flag i belongs to
        // permission i; if the manifest does not request the permission there is nothing to grant,
        // and the next assertion fails.
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(info.requestedPermissions[i])) {
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
        // Confirms the grant took effect before the popup is created.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.getPackageManager()
                .checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, app.getPackageName()));

        CallerIdPopup popup = new CallerIdPopup(app);
        popup.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        // The window manager's shadow records each view added to it, so the overlay can be
        // inspected without a real screen.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        List<Integer> callerTypes = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("张三")) {
                callerTypes.add(((WindowManager.LayoutParams) view.getLayoutParams()).type);
            }
        }
        // A list with a single entry, so zero or two caller windows fail just as a wrong type
        // does.
        assertEquals(Arrays.asList(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY), callerTypes);
        popup.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
    }
}
