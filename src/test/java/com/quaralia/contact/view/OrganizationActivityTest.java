package com.quaralia.contact.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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

/**
 * Organisation browsing: from the whole organisation down to a unit's people, and a person's
 * detail from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OrganizationActivityTest {

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void browsesUnitsDownToAPersonsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        AppSession.getInstance().getContactHandle().goOrganizationActivity(Robolectric.setupActivity(android.app.Activity.class), "");
        Intent open = shadowOf(app).getNextStartedActivity();
        OrganizationActivity activity = Robolectric.buildActivity(OrganizationActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        RecyclerView path = (RecyclerView) activity.findViewById(R.id.rv_parentou);
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("奎拉利亚集团", nameAt(ContactLogin.laidOut(list), 0));

        list.getChildAt(0).performClick();
        ContactLogin.until(() -> path.getAdapter().getItemCount() == 2 && list.getAdapter().getItemCount() == 2);
        assertEquals("办公室", nameAt(ContactLogin.laidOut(list), 0));

        list.getChildAt(0).performClick();
        ContactLogin.until(() -> path.getAdapter().getItemCount() == 3 && list.getAdapter().getItemCount() == 1);
        assertEquals("管理员", nameAt(ContactLogin.laidOut(list), 0));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("user-admin", detail.getStringExtra("userguid"));
    }
}
