package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmV4FragmentActivity;
import com.quaralia.contact.ContactLogin;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.view.SettingsScreens;
import com.quaralia.workplatform.view.WpSecuritySettingActivity;
import com.quaralia.workplatform.view.WpSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The personal tab: the logged-in user's name and department, and its entries opening the
 * settings, security and about screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonalFragmentTest {

    @Test
    public void showsTheUserAndOpensItsEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        Intent tab = new Intent(app, FrmV4FragmentActivity.class).putExtra("fragment", PersonalFragment.class.getName());
        FrmV4FragmentActivity host = Robolectric.buildActivity(FrmV4FragmentActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("管理员", ((TextView) host.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("办公室", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());

        SettingsScreens.clickRow(host, app.getString(R.string.mine_setting));
        assertEquals(WpSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SettingsScreens.clickRow(host, app.getString(R.string.set_account_save));
        assertEquals(WpSecuritySettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SettingsScreens.clickRow(host, app.getString(R.string.about_title));
        assertEquals(AboutActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
