/*
 * Opens the person chooser through the contact handle, the way another screen would, then goes on
 * to the organisation page and checks which users come back to the caller. openOrganisation logs
 * in, clears the shared selection, records the organisation page's launch in orgOpen and drills
 * down to the second level. confirm then confirms on the organisation page, hands its result to
 * the chooser and reads the chooser's own result. The two tests differ in what they tick: one
 * person row, or the check boxes of two units whose members overlap. In the second case the
 * returned list holds each user once.
 */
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The person chooser that the contact handle offers: a person chosen in the organisation goes
 * back to the caller, and a member of two chosen units goes back once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonChooseActivityTest {

    /**
     * Set by openOrganisation and read by confirm, so confirm needs openOrganisation to have run
     * earlier in the same test.
     */
    private PersonChooseActivity chooser;
    /**
     * The request that opened the organisation page. confirm passes its intent to receiveResult
     * when it hands the organisation page's result back to the chooser.
     */
    private ShadowActivity.IntentForResult orgOpen;

    /** Opens the chooser as the contact handle does, and from it the organisation's first level. */
    private OrganizationChooseActivity openOrganisation(Application app) throws Exception {
        ContactLogin.login(app, "admin", "admin123");
        SelectedPersons.getInstance().clearAll();
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The (String) null casts pick the overload taking strings, not the String[] one. Request
        // code 7 is checked next, which shows the handle forwards it to the started chooser.
        AppSession.getInstance().getContactHandle().goChoosePeople(caller, false, false, (String) null, (String) null, -1, 7);
        ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, open.requestCode);
        chooser = Robolectric.buildActivity(PersonChooseActivity.class, open.intent).setup().get();
        AppStart.pump(500);

        chooser.findViewById(R.id.ll_choose_person_zzjg).performClick();
        orgOpen = shadowOf(chooser).getNextStartedActivityForResult();
        OrganizationChooseActivity org = Robolectric.buildActivity(OrganizationChooseActivity.class, orgOpen.intent)
                .setup().get();
        RecyclerView list = (RecyclerView) org.findViewById(R.id.rv_list);
        // The organisation page loads asynchronously: one row at the top level, then two rows
        // after the click below.
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 1);
        ContactLogin.laidOut(list).getChildAt(0).performClick();       // 奎拉利亚集团
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 2);
        ContactLogin.laidOut(list);
        return org;
    }

    /** Confirms on the organisation chooser and returns the users that reach the caller. */
    @SuppressWarnings("unchecked")
    private List<UserBean> confirm(OrganizationChooseActivity org) {
        org.findViewById(R.id.choose_person_confirm_dt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(org).getResultCode());
        // The organisation page's result is delivered to the chooser explicitly through its
        // shadow. The chooser then sets its own result, which is what the original caller
        // receives.
        shadowOf(chooser).receiveResult(orgOpen.intent, Activity.RESULT_OK, shadowOf(org).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The users travel as a serializable extra named "users". The cast is unchecked, hence the
        // suppression on this method.
        return (List<UserBean>) shadowOf(chooser).getResultIntent().getSerializableExtra("users");
    }

    @Test
    public void personChosenInTheOrganisationReturnsToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrganizationChooseActivity org = openOrganisation(app);
        RecyclerView list = (RecyclerView) org.findViewById(R.id.rv_list);
        list.getChildAt(0).performClick();       // 办公室
        // Clicking a unit row, not its check box, drills into the unit, and this unit holds one
        // person.
        ContactLogin.until(() -> list.getAdapter().getItemCount() == 1);
        ContactLogin.laidOut(list);
        assertEquals("管理员", ((TextView) list.getChildAt(0).findViewById(R.id.choose_person_tv)).getText().toString());
        list.getChildAt(0).performClick();       // checks 管理员
        TextView confirm = (TextView) org.findViewById(R.id.choose_person_confirm_dt);
        // "(1)" on the confirm button counts the single person ticked.
        assertEquals(app.getString(R.string.confirm) + "(1)", confirm.getText().toString());

        List<UserBean> users = confirm(org);
        assertEquals(1, users.size());
        assertEquals("user-admin", users.get(0).userguid);
    }

    @Test
    public void aMemberOfTwoChosenUnitsReturnsOnce() throws Exception {
        OrganizationChooseActivity org = openOrganisation(RuntimeEnvironment.getApplication());
        RecyclerView list = (RecyclerView) org.findViewById(R.id.rv_list);
        // Ticking the check boxes selects whole units without drilling into them.
        list.getChildAt(0).findViewById(R.id.choose_person_ou_cb).performClick();       // 办公室, 张三 a second member
        list.getChildAt(1).findViewById(R.id.choose_person_ou_cb).performClick();       // 技术部, 张三's own unit
        List<String> guids = new ArrayList<>();
        for (UserBean user : confirm(org)) {
            guids.add(user.userguid);
        }
        // Sorted because the order across units is not asserted. Four distinct guids from two
        // units show that the member they share was returned only once.
        Collections.sort(guids);
        assertEquals(Arrays.asList("user-admin", "user-lisi", "user-wangwu", "user-zhangsan"), guids);
    }
}
