package com.quaralia.contact.chooseperson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.contact.ContactLogin;
import com.quaralia.contact.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.UserBean;
import com.quaralia.workplatform.session.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The person chooser that the contact handle offers: a person chosen in the organisation goes
 * back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonChooseActivityTest {

    @Test
    public void personChosenInTheOrganisationReturnsToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        SelectedPersons.getInstance().clearAll();
        Activity caller = Robolectric.setupActivity(Activity.class);
        AppSession.getInstance().getContactHandle().goChoosePeople(caller, false, false, (String) null, (String) null, -1, 7);
        ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, open.requestCode);
        PersonChooseActivity chooser = Robolectric.buildActivity(PersonChooseActivity.class, open.intent).setup().get();
        AppStart.pump(500);

        chooser.findViewById(R.id.ll_choose_person_zzjg).performClick();
        ShadowActivity.IntentForResult orgOpen = shadowOf(chooser).getNextStartedActivityForResult();
        OrganizationChooseActivity org = Robolectric.buildActivity(OrganizationChooseActivity.class, orgOpen.intent)
                .setup().get();
        RecyclerView list = (RecyclerView) org.findViewById(R.id.rv_list);
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 1);
        ContactLogin.laidOut(list).getChildAt(0).performClick();       // 奎拉利亚集团
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 2);
        ContactLogin.laidOut(list).getChildAt(0).performClick();       // 办公室
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 1);
        ContactLogin.laidOut(list);
        assertEquals("管理员", ((TextView) list.getChildAt(0).findViewById(R.id.choose_person_tv)).getText().toString());
        list.getChildAt(0).performClick();       // checks 管理员
        TextView confirm = (TextView) org.findViewById(R.id.choose_person_confirm_dt);
        assertEquals(app.getString(R.string.confirm) + "(1)", confirm.getText().toString());

        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(org).getResultCode());
        shadowOf(chooser).receiveResult(orgOpen.intent, Activity.RESULT_OK, shadowOf(org).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        @SuppressWarnings("unchecked")
        List<UserBean> users = (List<UserBean>) shadowOf(chooser).getResultIntent().getSerializableExtra("users");
        assertEquals(1, users.size());
        assertEquals("user-admin", users.get(0).userguid);
    }
}
