/*
 * Logs in as the seeded admin, switches to the main screen's tab 3 and checks the mine page: its
 * name and department labels, the screens its rows start, and the title of the personal info page.
 * Each row is clicked by its visible text through SettingsScreens.clickRow, and the started screen
 * is taken off the recorded intents, so several rows can be checked one after another in the same
 * test.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.contact.view.PersonalInfoActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.view.SettingsScreens;
import com.quaralia.workplatform.view.WpSecuritySettingActivity;
import com.quaralia.workplatform.view.WpSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The mine tab (the main screen's tab 3): the logged-in user's name and department, its entries
 * opening the settings, security, about and personal info screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonalFragmentTest {
    /**
     * Set by mine(), which each test calls first; startedBy clicks rows on it, so it must not run
     * before mine().
     */
    private MainActivity main;

    /** The mine tab's page, after a login on the login screen. */
    private View mine() throws Exception {
        main = AppStart.login(RuntimeEnvironment.getApplication(), "admin", "admin123");
        AppStart.tab(main, 3);
        // The fragment is picked by type among all the support fragments; get() throws if no
        // PersonalFragment was added, for instance if the tab switch did not happen.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof PersonalFragment).findFirst().get().getView();
    }

    private String startedBy(int row) throws Exception {
        SettingsScreens.clickRow(main, main.getString(row));
        // nextStarted takes the intent off the recorded queue, so each call sees the screen its
        // own row started; a row that starts nothing gives null and a NullPointerException here.
        return AppStart.nextStarted(main.getApplication()).getComponent().getClassName();
    }

    @Test
    public void showsTheUserAndOpensItsEntries() throws Exception {
        View mine = mine();
        assertEquals("管理员", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("办公室", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(WpSettingActivity.class.getName(), startedBy(R.string.mine_setting));
        assertEquals(WpSecuritySettingActivity.class.getName(), startedBy(R.string.set_account_save));
        assertEquals(AboutActivity.class.getName(), startedBy(R.string.about_title));
    }

    @Test
    public void thePersonalInfoPageShowsItsTitleInItsBar() throws Exception {
        // edit_info is clicked on the fragment's own view, not found by a row's text as in
        // startedBy.
        mine().findViewById(R.id.edit_info).performClick();
        PersonalInfoActivity info = SettingsScreens.started(main.getApplication(), PersonalInfoActivity.class);
        assertEquals(main.getString(R.string.user_title), info.getNbViewHolder().tvTitle.getText().toString());
    }
}
