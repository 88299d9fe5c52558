/*
 * Keeps a local SQLite copy of a contact directory and reads it back as beans: users in
 * Frame_User, organisational units in Frame_OU, extra unit memberships per user in Frame_SecondOU,
 * and a per-account recent-contact list in Frame_CurrentContact. Every method is static and opens
 * the database through the ContactDbHelper singleton. All writing methods are synchronized on the
 * class, so concurrent writers run one at a time; most lookups are not synchronized. The bulk sync
 * methods apply a batch of inserts, updates and deletes inside one transaction. Reads build beans
 * by reading cursor columns by position. Methods that act for the signed-in account take its
 * userguid or loginid from AppSession.
 */
package com.quaralia.contact.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.contact.model.bean.UserDetailBean;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.SecondOUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.util.common.DateUtils;
import com.quaralia.workplatform.session.AppSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactDao
{
    /**
     * Empties the user, unit and secondary-membership tables, each delete on its own with no
     * transaction; Frame_CurrentContact is left as it is.
     */
    public synchronized static void clearAll() {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();

        db.delete("Frame_User", null, null);
        db.delete("Frame_OU", null, null);
        db.delete("Frame_SecondOU", null, null);
    }

    /**
     * Applies one user batch in the fixed order insert, update, delete. A null list is skipped.
     * Inserted and updated users also get their secondary memberships rewritten by saveSecondOus.
     */
    public synchronized static void syncUsers(List<UserDetailBean> insertUsers, List<UserDetailBean> updateUsers,
            List<UserDetailBean> deleteUsers) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        // One transaction covers the whole batch, so all the writes commit together at
        // endTransaction instead of one by one.
        db.beginTransaction();
        if (insertUsers != null) {
            for (UserDetailBean user : insertUsers) {
                db.insert("Frame_User", null, user.getContentValues());
                saveSecondOus(db, user);
            }
        }
        if (updateUsers != null) {
            for (UserDetailBean user : updateUsers) {
                db.update("Frame_User", user.getContentValues(), "UserGuid=?", new String[] {
                    user.userguid
                });
                saveSecondOus(db, user);
            }
        }
        // A deleted user's Frame_SecondOU rows go too, so getOusByUser and the join in
        // getUsersByOu no longer return them.
        if (deleteUsers != null) {
            for (UserDetailBean user : deleteUsers) {
                db.delete("Frame_User", "UserGuid=?", new String[] {
                    user.userguid
                });
                db.delete("Frame_SecondOU", "UserGuid=?", new String[] {
                    user.userguid
                });
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces a user's secondary memberships only when secondoulist is non-null: a null list
     * leaves the stored rows unchanged, and an empty list deletes them all. Each SecondOUBean's
     * values are stamped with the owning UserGuid before the insert.
     */
    private static void saveSecondOus(SQLiteDatabase db, UserDetailBean user) {
        if (user.secondoulist != null) {
            db.delete("Frame_SecondOU", "UserGuid=?", new String[] {
                user.userguid
            });
            for (SecondOUBean ou : user.secondoulist) {
                ContentValues values = ou.getContentValues();
                values.put("UserGuid", user.userguid);
                db.insert("Frame_SecondOU", null, values);
            }
        }

    }

    /**
     * Same batch pattern as syncUsers, but for units keyed by OuGuid; nothing cascades to
     * Frame_User or Frame_SecondOU.
     */
    public synchronized static void syncOus(List<OUBean> insertOus, List<OUBean> updateOus, List<OUBean> deleteOus) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        if (insertOus != null) {
            for (OUBean ou : insertOus) {
                db.insert("Frame_OU", null, ou.getContentValues());
            }
        }
        if (updateOus != null) {
            for (OUBean ou : updateOus) {
                db.update("Frame_OU", ou.getContentValues(), "OuGuid=?", new String[] {
                    ou.ouguid
                });
            }
        }
        if (deleteOus != null) {
            for (OUBean ou : deleteOus) {
                db.delete("Frame_OU", "OuGuid=?", new String[] {
                    ou.ouguid
                });
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Targets the signed-in account's row by LoginId rather than UserGuid, so every Frame_User row
     * with that login id gets the new photo URL.
     */
    public synchronized static void updatePhotoUrl(String photoUrl) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PhotoUrl", photoUrl);
        db.update("Frame_User", values, "LoginId=?", new String[] {
                AppSession.getInstance().getAccount().loginid
        });
    }

    /**
     * Returns null when no row has this UserGuid; otherwise the first matching row. Each getString
     * index must stay in step with the column order in the select list.
     */
    public static UserDetailBean getUserDetail(String userguid) {
        UserDetailBean user = null;
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db
                .rawQuery(
                        "select UserGuid,LoginId,DisplayName,OuGuid,OuName,OrderNumber,Title,Telephoneoffice,Telephonehome,Mobile,Email,Sex,Fax,PostalAddress,PostalCode,SequenceId,ShortMobile,PhotoUrl,BaseOuName from Frame_User Where UserGuid = ?",
                        new String[] {
                            userguid
                        });
        if (c.moveToNext()) {
            user = new UserDetailBean();
            user.userguid = c.getString(0);
            user.loginid = c.getString(1);
            user.displayname = c.getString(2);
            user.ouguid = c.getString(3);
            user.ouname = c.getString(4);
            user.ordernumber = c.getString(5);
            user.title = c.getString(6);
            user.telephoneoffice = c.getString(7);
            user.telephonehome = c.getString(8);
            user.mobile = c.getString(9);
            user.email = c.getString(10);
            user.sex = c.getString(11);
            user.fax = c.getString(12);
            user.postaladdress = c.getString(13);
            user.postalcode = c.getString(14);
            user.sequenceid = c.getString(15);
            user.shortmobile = c.getString(16);
            user.photourl = c.getString(17);
            user.baseouname = c.getString(18);
        }
        c.close();
        return user;
    }

    /**
     * Returns only the units linked to the user through Frame_SecondOU; the user's own OuGuid
     * column in Frame_User is not consulted. The list is empty when there are no memberships, and
     * no order is requested.
     */
    public static List<OUBean> getOusByUser(String userguid) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db
                .rawQuery(
                        "select OuGuid,FullOuName,OuName,ParentOuGuid,HasChildUser,HasChildOu,OrderNum,UserCount from Frame_OU Where OuGuid in (Select OuGuid From Frame_SecondOU Where UserGuid=?)",
                        new String[] {
                            userguid
                        });
        List<OUBean> ouList = new ArrayList<>();
        while (c.moveToNext()) {
            OUBean ou = new OUBean();
            ou.ouguid = c.getString(0);
            ou.fullouname = c.getString(1);
            ou.ouname = c.getString(2);
            ou.parentouguid = c.getString(3);
            ou.haschilduser = c.getString(4);
            ou.haschildou = c.getString(5);
            ou.ordernum = c.getString(6);
            ou.usercount = c.getString(7);
            ouList.add(ou);
        }
        c.close();
        return ouList;
    }

    /**
     * Builds a breadcrumb: currentOu always stays at index 0, followed by the ancestors of ouguid
     * from the root down to ouguid itself. Example: B has parent A and A has an empty parent. The
     * list starts as [cur], becomes [cur, B], then A is inserted at index 1 to give [cur, A, B].
     */
    public static List<OUBean> getOuPath(String ouguid, OUBean currentOu) {
        List<OUBean> ouList = new ArrayList<>();
        ouList.add(currentOu);
        if (TextUtils.isEmpty(ouguid)) {
            return ouList;
        }
        OUBean prevOu = getOu(ouguid);
        if (prevOu == null) {
            return ouList;
        }
        ouList.add(prevOu);
        // The walk ends at the first unit whose ParentOuGuid is empty, or whose parent has no row,
        // because getOu then returns null.
        while (prevOu != null && !TextUtils.isEmpty(prevOu.parentouguid)) {
            prevOu = getOu(prevOu.parentouguid);
            if (prevOu != null) {
                // Each newly found ancestor goes in front of the ones already collected, just
                // after currentOu, which produces root-first order.
                ouList.add(1, prevOu);
            }
        }
        return ouList;
    }

    /**
     * Direct children of one unit only, with rows ordered by OrderNum descending.
     */
    public static List<OUBean> getChildOus(String parentouguid) {
        List<OUBean> ouList = new ArrayList<>();
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db
                .query("Frame_OU",
                        new String[] {
                                "OuGuid", "FullOuName", "OuName", "ParentOuGuid", "HasChildUser", "HasChildOu",
                                "OrderNum", "UserCount"
                        }, "ParentOuGuid=?", new String[] {
                            parentouguid
                        }, null, null, "OrderNum desc");
        while (c.moveToNext()) {
            OUBean ou = new OUBean();
            ou.ouguid = c.getString(0);
            ou.fullouname = c.getString(1);
            ou.ouname = c.getString(2);
            ou.parentouguid = c.getString(3);
            ou.haschilduser = c.getString(4);
            ou.haschildou = c.getString(5);
            ou.ordernum = c.getString(6);
            ou.usercount = c.getString(7);
            ouList.add(ou);
        }
        c.close();
        return ouList;
    }

    /**
     * A null guid returns null without a query. An empty string still queries and finds no row.
     * userguid is copied from the argument because it is not in the column list.
     */
    public static UserBean getUser(String userguid) {
        if (userguid == null) {
            return null;
        }
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db
                .query("Frame_User",
                        new String[] {
                                "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid",
                                "SequenceId", "OuName", "BaseOuName"
                        }, "UserGuid=?", new String[] {
                            userguid
                        }, null, null, null);
        UserBean user = null;
        if (c.moveToNext()) {
            user = new UserBean();
            user.userguid = userguid;
            user.loginid = c.getString(0);
            user.displayname = c.getString(1);
            user.ordernumber = c.getString(2);
            user.title = c.getString(3);
            user.photourl = c.getString(4);
            user.ouguid = c.getString(5);
            user.sequenceid = c.getString(6);
            user.ouname = c.getString(7);
            user.baseouname = c.getString(8);
        }
        c.close();
        return user;
    }

    /**
     * Collects members of a unit in two passes. The first gets users whose primary OuGuid is this
     * unit. The second gets users linked to it through Frame_SecondOU. The rows of the two passes
     * are appended one after the other.
     */
    public static List<UserBean> getUsersByOu(String ouguid) {
        List<UserBean> userList = new ArrayList<>();
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db
                .query("Frame_User",
                        new String[] {
                                "UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl",
                                "PinYinInitials", "SequenceId", "OuName", "BaseOuName"
                        }, "OuGuid=? ", new String[] {
                            ouguid
                        }, null, null, "OrderNumber desc");
        while (c.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = c.getString(0);
            user.loginid = c.getString(1);
            user.displayname = c.getString(2);
            user.ordernumber = c.getString(3);
            user.title = c.getString(4);
            user.photourl = c.getString(5);
            user.pinyininitials = c.getString(6);
            user.sequenceid = c.getString(7);
            user.ouname = c.getString(8);
            user.baseouname = c.getString(9);
            // ouguid is set to the requested unit in both passes, even for secondary members whose
            // own Frame_User.OuGuid differs.
            user.ouguid = ouguid;
            userList.add(user);
        }
        c.close();
        // For secondary members, OrderNumber and Title come from the membership row b, not from
        // the user's own row. This lets a person rank and carry a title per unit.
        c = db
                .rawQuery(
                        "Select a.UserGuid,a.LoginId,a.DisplayName,a.PinYinInitials,b.OrderNumber,b.Title,a.PhotoUrl,a.SequenceId,a.OuName,a.BaseOuName From Frame_User a Join (Select * From Frame_SecondOU Where OuGuid=?) b On a.UserGuid=b.UserGuid",
                        new String[] {
                            ouguid
                        });
        while (c.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = c.getString(0);
            user.loginid = c.getString(1);
            user.displayname = c.getString(2);
            user.pinyininitials = c.getString(3);
            user.ordernumber = c.getString(4);
            user.title = c.getString(5);
            user.photourl = c.getString(6);
            user.sequenceid = c.getString(7);
            user.ouname = c.getString(8);
            user.baseouname = c.getString(9);
            user.ouguid = ouguid;
            userList.add(user);
        }
        c.close();
        // Re-sorts the merged list by UserBean's own ordering, which replaces the SQL order of the
        // first pass. The sort is stable, so equal elements keep their query order.
        Collections.sort(userList);
        return userList;
    }

    /**
     * An empty selection string produces no WHERE clause, so every user is returned, ordered by
     * OrderNumber descending.
     */
    public static List<UserBean> getAllUsers() {
        List<UserBean> userList = new ArrayList<>();
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db
                .query("Frame_User",
                        new String[] {
                                "UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid",
                                "SequenceId", "OuName", "BaseOuName"
                        }, "", null, null, null, "OrderNumber desc");
        while (c.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = c.getString(0);
            user.loginid = c.getString(1);
            user.displayname = c.getString(2);
            user.ordernumber = c.getString(3);
            user.title = c.getString(4);
            user.photourl = c.getString(5);
            user.ouguid = c.getString(6);
            user.sequenceid = c.getString(7);
            user.ouname = c.getString(8);
            user.baseouname = c.getString(9);
            userList.add(user);
        }
        c.close();
        return userList;
    }

    /**
     * Matches DisplayName and PinYinInitials as substrings, and the four phone columns either as
     * substrings or as whole values. filter must be non-null, since its length is read. A % or _
     * inside filter acts as a LIKE wildcard.
     */
    public static List<UserBean> searchUsersPage(String filter, int pageSize, int pageIndex) {
        String likeFilter = "%" + filter + "%";
        // phone number columns are matched fuzzily only for filters of 4 or more characters
        String numberFilter = filter;
        // Example: for "138" the phone columns must match the LIKE pattern "138" as a whole value,
        // while "1380" becomes "%1380%". The name columns are always matched with "%138%".
        if (filter.length() >= 4) {
            numberFilter = likeFilter;
        }
        List<UserBean> userList = new ArrayList<>();
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        String limit = null;
        // Example: pageIndex 3 and pageSize 20 give the limit "40,20", which skips 40 rows and
        // takes 20. A zero or negative index or size leaves limit null and returns every match.
        // There is no ORDER BY, so which rows land on a page follows SQLite's scan order.
        if (pageIndex > 0 && pageSize > 0) {
            // page 1 - n
            limit = (pageIndex - 1) * pageSize + "," + pageSize;
        }
        Cursor c = db
                .query("Frame_User",
                        new String[] {
                                "UserGuid", "LoginId", "DisplayName", "OrderNumber", "Title", "PhotoUrl", "OuGuid",
                                "SequenceId", "OuName", "BaseOuName"
                        },
                        "DisplayName like ? or PinYinInitials like ? or Mobile like ? or Telephoneoffice like ? or Telephonehome like ? or ShortMobile like ?",
                        new String[] {
                                likeFilter, likeFilter, numberFilter, numberFilter, numberFilter, numberFilter
                        }, null, null, null, limit);
        while (c.moveToNext()) {
            UserBean user = new UserBean();
            user.userguid = c.getString(0);
            user.loginid = c.getString(1);
            user.displayname = c.getString(2);
            user.ordernumber = c.getString(3);
            user.title = c.getString(4);
            user.photourl = c.getString(5);
            user.ouguid = c.getString(6);
            user.sequenceid = c.getString(7);
            user.ouname = c.getString(8);
            user.baseouname = c.getString(9);
            userList.add(user);
        }
        c.close();
        return userList;
    }

    /**
     * Passing 0 for both page values disables the limit, so this returns every matching user.
     */
    public static List<UserBean> searchUsers(String filter) {
        return searchUsersPage(filter, 0, 0);
    }

    /**
     * A null or empty guid returns null without a query; getOuPath relies on this to stop at a
     * root.
     */
    public static OUBean getOu(String ouguid) {
        if (TextUtils.isEmpty(ouguid)) {
            return null;
        }
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db
                .query("Frame_OU",
                        new String[] {
                                "OuGuid", "FullOuName", "OuName", "ParentOuGuid", "HasChildUser", "HasChildOu",
                                "OrderNum", "UserCount"
                        }, "OuGuid=?", new String[] {
                            ouguid
                        }, null, null, null);
        OUBean item = null;
        if (c.moveToNext()) {
            item = new OUBean();
            item.ouguid = c.getString(0);
            item.fullouname = c.getString(1);
            item.ouname = c.getString(2);
            item.parentouguid = c.getString(3);
            item.haschilduser = c.getString(4);
            item.haschildou = c.getString(5);
            item.ordernum = c.getString(6);
            item.usercount = c.getString(7);
        }
        c.close();
        return item;
    }

    /**
     * Three distinct results: null for an empty or null guid, "" when no user row exists,
     * otherwise the stored OuName, which itself may be null.
     */
    public static String getUserOuName(String userguid) {
        if (TextUtils.isEmpty(userguid)) {
            return null;
        }
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        Cursor c = db.query("Frame_User", new String[] {
            "OuName"
        }, "UserGuid=?", new String[] {
            userguid
        }, null, null, null);
        String ouname = "";
        if (c.moveToNext()) {
            ouname = c.getString(0);
        }
        c.close();
        return ouname;
    }

    // records a recently used contact for the logged-in user
    public synchronized static void addCurrentContact(UserBean bean) {
        // Without a signed-in userguid nothing is recorded, because each recent-contact row is
        // owned by the account that made it.
        String userGuid = AppSession.getInstance().getAccount().userguid;
        if (TextUtils.isEmpty(userGuid)) {
            return;
        }
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UserGuid", bean.userguid);
        values.put("PhotoUrl", bean.photourl);
        values.put("DisplayName", bean.displayname);
        values.put("Title", bean.title);
        // DateTime is the sort key for getCurrentContacts, getLatestCurrentContact and the
        // trimming below.
        values.put("DateTime", DateUtils.now());
        values.put("OwnerId", userGuid);
        // replace returns -1 on error, so trimming runs only after a successful write. The
        // subquery sorts this owner's rows newest first, and LIMIT count OFFSET 20 selects
        // everything past the 20th; the outer delete removes those UserGuids for this owner.
        // Example: with 23 rows, the 3 oldest are deleted. The count>20 guard skips the delete at
        // 20 or fewer.
        if (db.replace("Frame_CurrentContact", null, values) > -1) {
            // if this user has more than 20 recent contacts, only keep the newest 20 of them.
            db.execSQL(
                    "delete from Frame_CurrentContact where OwnerId = ? and (select count(UserGuid) from Frame_CurrentContact where OwnerId = ?)>20 and UserGuid in (select UserGuid from Frame_CurrentContact where OwnerId = ? order by DateTime desc limit (select count(UserGuid) from Frame_CurrentContact where OwnerId = ?) offset 20)",
                    new String[] {
                            userGuid, userGuid, userGuid, userGuid
                    });
        }
    }

    /**
     * Returns -1 for a null bean. Otherwise it updates this account's recent-contact entry for the
     * user, then the Frame_User row, and returns the number of Frame_User rows changed. The two
     * updates are not in a transaction.
     */
    public synchronized static long updateUser(UserDetailBean bean) {
        if (bean == null) {
            return -1;
        }
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();

        // update Frame_CurrentContact
        ContentValues values = new ContentValues();
        values.put("PhotoUrl", bean.photourl);
        values.put("DisplayName", bean.displayname);
        // The recent-contact Title joins unit and job title. Example: ouname "Sales" and title
        // "Manager" give "Sales-Manager". An empty ouname gives "Manager", and an empty title
        // gives "Sales".
        String des = TextUtils.isEmpty(bean.ouname) ? bean.title
                : (TextUtils.isEmpty(bean.title) ? bean.ouname : (bean.ouname + "-" + bean.title));
        values.put("Title", des);
        db.update("Frame_CurrentContact", values, "UserGuid=? and OwnerId=?",
                new String[] {
                        bean.userguid, AppSession.getInstance().getAccount().userguid
                });

        // update Frame_User
        return db.update("Frame_User", bean.getContentValues(), "UserGuid=?", new String[] {
                    bean.userguid
                });

    }

    /**
     * The signed-in account's recent contacts, newest first. Only UserGuid, DisplayName, Title and
     * PhotoUrl are filled in.
     */
    public synchronized static List<UserBean> getCurrentContacts() {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        String sql = "SELECT UserGuid,DisplayName,Title,PhotoUrl FROM Frame_CurrentContact WHERE OwnerId=? Order by DateTime desc";
        Cursor c = db.rawQuery(sql, new String[] {
            AppSession.getInstance().getAccount().userguid
        });
        List<UserBean> contacts = new ArrayList<>();
        while (c.moveToNext()) {
            UserBean contact = new UserBean();
            contact.userguid = c.getString(0);
            contact.displayname = c.getString(1);
            contact.title = c.getString(2);
            contact.photourl = c.getString(3);
            contacts.add(contact);
        }
        c.close();
        return contacts;
    }

    /**
     * LIMIT 1 means the loop body runs at most once. The result is null when the account has no
     * recent contacts.
     */
    public synchronized static UserBean getLatestCurrentContact() {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        String sql = "SELECT UserGuid,DisplayName,Title,PhotoUrl FROM Frame_CurrentContact WHERE OwnerId=? Order by DateTime desc limit 1";
        Cursor c = db.rawQuery(sql, new String[] {
            AppSession.getInstance().getAccount().userguid
        });
        UserBean contact = null;
        while (c.moveToNext()) {
            contact = new UserBean();
            contact.userguid = c.getString(0);
            contact.displayname = c.getString(1);
            contact.title = c.getString(2);
            contact.photourl = c.getString(3);
        }
        c.close();
        return contact;
    }

    /**
     * Scoped by OwnerId, so other accounts' recent lists keep this user. Returns the number of
     * rows deleted, which is 0 when none matched.
     */
    public synchronized static long removeCurrentContact(String userguid) {
        SQLiteDatabase db = ContactDbHelper.getInstance().getWritableDatabase();
        return db.delete("Frame_CurrentContact", "UserGuid=? and OwnerId=?", new String[] {
                        userguid, AppSession.getInstance().getAccount().userguid
                });
    }

}
