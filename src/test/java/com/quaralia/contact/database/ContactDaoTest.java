package com.quaralia.contact.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.contact.ContactLogin;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.bean.UserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Recent contacts (more than the seed's people, so straight through the store): past 20, only the
 * logged-in user's oldest go, another account's on the device stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactDaoTest {

    @Test
    public void trimmingRecentContactsKeepsOtherAccounts() throws Exception {
        ContactLogin.login(RuntimeEnvironment.getApplication(), "admin", "admin123");
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        // A row owned by another user, dated before any contact added here. A trim by age alone
        // would remove it first.
        ContentValues other = new ContentValues();
        other.put("UserGuid", "user-lisi");
        other.put("DateTime", "2000-01-01 00:00:00");
        other.put("OwnerId", "user-zhangsan");
        db.insert("Frame_CurrentContact", null, other);
        // 21 additions by the logged-in user, one past the limit of 20.
        for (int i = 0; i < 21; i++) {
            UserBean bean = new UserBean();
            bean.userguid = "recent-" + i;
            ContactDao.addCurrentContact(bean);
        }
        // The logged-in user keeps 20, and the other owner's single row survives.
        assertEquals(20, ContactDao.getCurrentContacts().size());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "Frame_CurrentContact", "OwnerId=?", new String[]{"user-zhangsan"}));
    }

    /** The contact store outlives the test, so the recent contacts made here go. */
    @After
    public void forgetRecentContacts() {
        // Deletes every row, the other owner's included.
        ContactDbHelper.getInstance().getWritableDatabase().delete("Frame_CurrentContact", null, null);
    }
}
