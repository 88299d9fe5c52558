/*
 * Searches contacts by keyword for the search screen and keeps search history through its base
 * class. search runs queryUsers inside an AsyncJob, replaces the shared results list with the
 * first page, and then fires the callback with 1. queryUsers reads the contact plugin's Frame_User
 * table. Name and pinyin initials match loosely, and the phone fields match exactly unless the
 * keyword is long enough. loadModules fills a separate, sorted module list from ModuleDao.
 */
package com.quaralia.workplatform.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.baseapp.component.search.SearchHistoryModel;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.contract.UserSearchable;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.session.AppSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserSearchProvider extends SearchHistoryModel implements UserSearchable {

    /**
     * Both lists are returned directly by the getters, so callers see the in-place changes that
     * loadModules and search make.
     */
    private List<ModuleBean> modules = new ArrayList<>();
    
    private List<Object> results = new ArrayList<>();
    
    private ValueListener callback;
    
    @Override
    public List<ModuleBean> getModules() {
        return modules;
    }
    
    @Override
    public List<Object> getResults() {
        return results;
    }
    
    @Override
    public void search(ActivityHost page, final String keyword) {
        setKeyword(keyword);

        AsyncJob job = new AsyncJob();
        job.task = new Producer() {
            @Override
            public Object compute() {
                return loadUsers();
            }
            
            public List<UserBean> loadUsers() {
                // Always asks for page 1, so results hold at most getPageSize users, that is 10.
                return queryUsers(keyword, getPageSize(), 1);
            }
        };
        
        job.callback = new ResultCallback<List<UserBean>>() {
            @Override
            public void onResult(List<UserBean> list) {
                // A null list leaves the previous results untouched, and the callback still fires
                // with 1 either way. Clearing and refilling keeps the same list instance that
                // getResults handed out.
                if (list != null) {
                    results.clear();
                    results.addAll(list);
                }
                if (callback != null) {
                    callback.onValue(1);
                }
            }
        };
        
        job.execute();
    }
    
    @Override
    public void loadModules() {
        modules.clear();
        modules.addAll(ModuleDao.getSearchableModules());
        // The order is whatever ModuleBean's natural ordering defines.
        Collections.sort(modules);
    }
    
    @Override
    public void setCallback(ValueListener callback) {
        this.callback = callback;
    }
    
    /**
     * Returns an empty list, never null, when the contact plugin is disabled or when no contact
     * handle or database helper is available. page is one-based.
     */
    public List<UserBean> queryUsers(String keyword, int limit, int page) {
        List<UserBean> list = new ArrayList<UserBean>();
        if (ContactPluginApi.getInstance().pluginEnable()) {
            // 姓名和拼音始终模糊匹配，电话号码长度不少于4位时才模糊匹配
            String like = "%" + keyword + "%";
            // For example, "138" matches the phone fields only exactly, while "1380" is widened to
            // "%1380%".
            String phoneLike = keyword;
            if (keyword.length() >= 4)
                phoneLike = like;

            IContactHandle contact = AppSession.getInstance().getContactHandle();
            if (contact != null) {
                SQLiteOpenHelper dbHelper = contact.getDBHelper();
                if (dbHelper != null) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Converts to a zero-based page for SQLite's "offset,count" LIMIT form. Page 1
                    // with limit 10 gives "0,10", and page 3 gives "20,10". A page below 1 or a
                    // non-positive limit leaves limitStr null, so every match is returned.
                    page--;
                    String limitStr = null;
                    if (page >= 0 && limit > 0)
                        limitStr = page * limit + "," + limit;

                    // The six placeholders are bound in order: like for the name and pinyin
                    // initials, and phoneLike for the four phone columns.
                    Cursor cursor = db.query(
                            "Frame_User",
                            new String[]{"UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid", "SequenceId", "OuName", "BaseOuName"},
                            "DisplayName like ? or PinYinInitials like ? or Mobile like ? or Telephoneoffice like ? or Telephonehome like ? or ShortMobile like ?",
                            new String[]{like, like, phoneLike, phoneLike, phoneLike, phoneLike}, null, null, null, limitStr);

                    while (cursor.moveToNext()) {
                        UserBean user = new UserBean();
                        // Column indexes follow the projection order above, so changing that array
                        // means updating these reads.
                        user.userguid = cursor.getString(0);
                        user.loginid = cursor.getString(1);
                        user.displayname = cursor.getString(2);
                        user.ordernumber = cursor.getString(3);
                        user.title = cursor.getString(4);
                        user.photourl = cursor.getString(5);
                        user.ouguid = cursor.getString(6);
                        user.sequenceid = cursor.getString(7);
                        user.ouname = cursor.getString(8);
                        user.baseouname = cursor.getString(9);
                        list.add(user);
                    }
                    cursor.close();
                }
            }
        }
        return list;
    }

    @Override
    public int getPageSize() {
        // Fixed page size, used as the query limit by search.
        return 10;
    }
}
