/*
 * Drives the personal-info screen from login onward. It logs in as admin, opens the main screen's
 * tab at index 3, presses edit_info, and builds the started PersonalInfoActivity. It then waits
 * for the account rows to fill, edits two rows through PersonalInfoEditActivity, and changes the
 * head photo twice. The helpers share one pattern: a row click records an intent, that intent is
 * built into a live editor, and a save types text, presses the title bar's right action and
 * returns the toast it produces. Order matters: a saved row is read back only after the list is
 * paused and resumed.
 */
package com.quaralia.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.SettingsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * Personal info: the signed-in user's fields from the stand-in, an edit that the code refuses
 * (phone number, e-mail) and one it saves, and a new photo from the camera and the album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonalInfoActivityTest {

    /**
     * Reads the tv_value text of the child at index in ll_parent. The test uses row 0 for the
     * mobile number, row 3 for the number it edits and row 4 for the e-mail.
     */
    private static String value(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_value)).getText().toString();
    }

    /**
     * Under Robolectric a row click only records the started intent. getNextStartedActivity pops
     * that intent, and setup() takes the editor through create, start and resume so that its views
     * exist.
     */
    private static PersonalInfoEditActivity openEditor(Application app, LinearLayout rows, int index) {
        rows.getChildAt(index).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalInfoEditActivity.class, edit).setup().get();
    }

    private static String save(PersonalInfoEditActivity editor, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.et)).setText(text);
        // Clearing toasts first means the wait below sees only the toast from this save. This
        // matters because the same editor is saved twice in a row.
        ShadowToast.reset();
        // tvRight[0] is the first right-hand action of the editor's title bar. The test expects it
        // to check the text and either refuse it with a format toast or save it.
        editor.getNbViewHolder().tvRight[0].performClick();
        // The answer may arrive later, so the helper polls until some toast exists and then
        // returns that toast's text.
        ContactLogin.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsEditsAndChangesThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in with the admin account; the name and rows asserted below come from that
        // account.
        ContactLogin.login(app, "admin", "admin123");
        AppStart.tab(ContactLogin.main, 3);
        // Pressing edit_info records the start of PersonalInfoActivity, and AppStart.nextStarted
        // hands that intent to buildActivity.
        ContactLogin.main.findViewById(R.id.edit_info).performClick();
        ActivityController<PersonalInfoActivity> controller =
                Robolectric.buildActivity(PersonalInfoActivity.class, AppStart.nextStarted(app)).setup();
        PersonalInfoActivity activity = controller.get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_parent);
        // The rows fill after setup, so the test waits for row 0 to show the mobile number before
        // asserting anything.
        ContactLogin.until(() -> "13800000001".equals(value(rows, 0)));
        assertEquals("管理员", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", value(rows, 0));

        // Row 4 opens the e-mail editor; text without an address shape yields
        // toast_email_format_error.
        PersonalInfoEditActivity email = openEditor(app, rows, 4);
        assertEquals(app.getString(R.string.toast_email_format_error), save(email, "not-an-address"));
        PersonalInfoEditActivity homePhone = openEditor(app, rows, 3);
        // "12345" is too short for a mobile number, so the save is refused with
        // toast_mobile_format_error and the editor stays usable for the next save.
        assertEquals(app.getString(R.string.toast_mobile_format_error), save(homePhone, "12345"));
        // The same editor then accepts an 11-digit number, shows toast_save_success and starts
        // finishing.
        assertEquals(app.getString(R.string.toast_save_success), save(homePhone, "13900000009"));
        assertTrue(homePhone.isFinishing());
        // The test relies on the list reading its rows again when resumed; the wait below covers a
        // reload that finishes later.
        controller.pause().resume();
        ContactLogin.until(() -> "13900000009".equals(value(rows, 3)));
        assertEquals("13900000009", value(rows, 3));

        // A new photo from the camera, then one from the album: each is uploaded.
        for (int item : new int[] {R.string.take_photo, R.string.album}) {
            activity.findViewById(R.id.rl_head).performClick();
            // headDialog's content view holds the picker entries, found by the text of take_photo
            // on the first pass and album on the second.
            SettingsScreens.findText(activity.headDialog.getContentView(), app.getString(item)).performClick();
            ShadowToast.reset();
            // Captured before the pick so the assertion can prove the session's photo URL changed
            // on this pass.
            String before = AppSession.getInstance().getAccount().photourl;
            // Hands the activity a photo result; the upload's user_change_success toast is what
            // ends the wait.
            AppStart.photo(activity);
            ContactLogin.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.user_change_success), ShadowToast.getTextOfLatestToast());
            String after = AppSession.getInstance().getAccount().photourl;
            // The new URL must name the admin's photo and differ from the previous one, so both
            // passes must produce distinct URLs.
            assertTrue(after.startsWith("photo?userguid=user-admin") && !after.equals(before));
        }
    }
}
