/*
 * Takes the password screen through each refusal and then a real change, reading the toast each
 * attempt leaves. save fills the three fields, clears earlier toasts, taps the title bar's right
 * button and waits for a new toast. As a result each call reports only its own outcome.
 */
package com.quaralia.contact.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.session.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The password change: empty, mismatched and unchanged passwords are refused with their
 * messages, a wrong old password with the server's; the right one changes it on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ChangePwdActivityTest {
    /**
     * Reassigned after the second login, so save always acts on the screen of the current session.
     */
    private ChangePwdActivity activity;

    private String save(String oldPwd, String newPwd, String confirm) throws Exception {
        ((EditText) activity.findViewById(R.id.et_oldpwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.et_newpwd)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.et_confirmnewpwd)).setText(confirm);
        // Without this reset, the wait below would be satisfied by the previous attempt's toast.
        ShadowToast.reset();
        activity.getNbViewHolder().tvRight[0].performClick();
        ContactLogin.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesBadInputAndChangesThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "zhangsan", "zs123456");
        AppSession.getInstance().getContactHandle().goChangePwdActivity(Robolectric.setupActivity(android.app.Activity.class));
        activity = Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();

        // The new fields match here, yet the empty old password is what gets reported.
        assertEquals(app.getString(R.string.pwd_input_old), save("", "n", "n"));
        assertEquals(app.getString(R.string.pwd_input_new), save("zs123456", "", ""));
        assertEquals(app.getString(R.string.pwd_notsame_error), save("zs123456", "new-1", "new-2"));
        assertEquals(app.getString(R.string.pwd_same_error), save("zs123456", "zs123456", "zs123456"));
        // This message comes from the server's reply, not from a string resource, so it is
        // compared as literal text.
        assertEquals("原密码错误", save("wrong", "new-1", "new-1"));
        assertEquals(app.getString(R.string.user_change_success), save("zs123456", "new-1", "new-1"));

        // The new password logs in; the seeded one is put back for the other tests.
        ContactLogin.login(app, "zhangsan", "new-1");
        // Built without a launching intent this time, under the session of the new login.
        activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        assertEquals(app.getString(R.string.user_change_success), save("new-1", "zs123456", "zs123456"));
    }
}
