package com.quaralia.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.contact.database.ContactDao;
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
 * Contact detail: a seeded person's numbers, calling (which makes them a frequent contact), SMS,
 * copying the mail address and saving the number to the phone's contacts; nothing to call before
 * a detail has loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactDetailActivityTest {

    /** Taps item index of the action sheet shown last (its items are separated by lines). */
    private static void chooseInSheet(int index) {
        // The latest popup is the sheet opened by the click just before.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With a title and its line first, item 0 is child 2, item 1 child 4 and item 2 child 6.
        LinearLayout items = (LinearLayout) sheet.getContentView().findViewById(com.quaralia.core.R.id.ll_item);
        // A title header and its line come first.
        items.getChildAt(2 + index * 2).performClick();
    }

    @Test
    public void callSmsCopyAndSaveReachTheirTargets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        AppSession.getInstance().getContactHandle().goContactDetailActivity(Robolectric.setupActivity(android.app.Activity.class), "user-zhangsan");
        Intent open = shadowOf(app).getNextStartedActivity();
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, open).setup().get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_infocontainer);
        // Rows are added only once the detail has loaded.
        ContactLogin.until(() -> rows.getChildCount() > 0);

        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // Row 0 holds the mobile number.
        LinearLayout mobileRow = (LinearLayout) rows.getChildAt(0).findViewById(R.id.ll_btn);
        assertEquals("13800000002", ((TextView) mobileRow.findViewById(R.id.tv_info)).getText().toString());

        // Call from the mobile row: the dialer gets the number, the person becomes frequent.
        mobileRow.performClick();
        chooseInSheet(0);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:13800000002", call.getDataString());
        // Calling records the person as the latest recent contact.
        assertEquals("user-zhangsan", ContactDao.getLatestCurrentContact().userguid);

        // SMS from the bottom button: two numbers, so a choice first.
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.ll_menucontainer);
        menu.getChildAt(0).performClick();
        // Item 1 of the number choice is the second number.
        chooseInSheet(1);
        assertEquals("smsto:0512-0002", shadowOf(app).getNextStartedActivity().getDataString());

        // Copy the mail address.
        ShadowToast.reset();
        // Row 3 holds the mail address.
        rows.getChildAt(3).findViewById(R.id.ll_btn).performClick();
        chooseInSheet(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zhangsan@quaralia.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // Save the mobile number to the phone's contacts.
        mobileRow.performClick();
        // Item 2 of the mobile row's sheet saves the number to the phone's contacts.
        chooseInSheet(2);
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // A person the local store doesn't hold: the call button does nothing before the detail loads.
        ContactDetailActivity unknown = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("userguid", "user-new")).setup().get();
        ((LinearLayout) unknown.findViewById(R.id.ll_menucontainer)).getChildAt(1).performClick();
        // Earlier intents were already taken by getNextStartedActivity, so null means this click
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
