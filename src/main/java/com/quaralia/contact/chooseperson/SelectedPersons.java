/*
 * Holds one app-wide selection of people: users picked one by one, whole organization units, and
 * guids whose delete button the adapter hides. Callers reach it through getInstance and read or
 * change the public lists and singleSelect directly, so every caller shares the same lists until
 * clearAll empties them. Users are loaded from guid lists or JSON through the contact database and
 * kept unique by guid when added. A unit is turned into its users by walking the unit tree
 * recursively, with expandedOus as scratch space for that walk.
 */
package com.quaralia.contact.chooseperson;

import android.text.TextUtils;

import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人
 */
public class SelectedPersons {
    /**
     * volatile lets the double-checked lock in getInstance see a fully built object without
     * locking on every call.
     */
    private static volatile SelectedPersons instance;

    /**
     * Scratch list rebuilt by each getUsersInOu call; it holds the requested unit and all of its
     * descendants.
     */
    private List<OUBean> expandedOus = new ArrayList<>();
    public List<OUBean> selectedOus = new ArrayList<>();
    public List<UserBean> selectedUsers = new ArrayList<>();
    public List<String> lockedGuids = new ArrayList<>();

    private SelectedPersons() {
    }

    public static SelectedPersons getInstance() {
        if (instance == null) {
            synchronized (SelectedPersons.class) {
                if (instance == null) {
                    instance = new SelectedPersons();
                }
            }
        }
        return instance;
    }

    public void loadUsersByGuids(List<String> userGuids) {
        // Replaces rather than merges: both users and units are cleared, while lockedGuids is left
        // as it is. Guids the database does not know are dropped silently.
        selectedUsers.clear();
        selectedOus.clear();
        if (userGuids != null) {
            UserBean bean;
            for (String guid : userGuids) {
                bean = ContactDao.getUser(guid);
                if (bean != null) {
                    selectedUsers.add(bean);
                }
            }
        }
    }

    public void loadUsersFromJson(String jsonUserGuids) {
        // Gson returns null for a null or empty string, which loadUsersByGuids treats as an empty
        // selection.
        loadUsersByGuids(new Gson().<List<String>>fromJson(jsonUserGuids, new TypeToken<ArrayList<String>>() {}.getType()));
    }

    public void loadLockedGuidsFromJson(String jsonGuids) {
        lockedGuids.clear();
        List<String> lockedList = new Gson().<List<String>>fromJson(jsonGuids, new TypeToken<ArrayList<String>>()
        {}.getType());
        if (lockedList != null) {
            lockedGuids.addAll(lockedList);
        }
    }

    /**
     * Adds each unit's usercount, taken as given, to the number of explicit users; a null or empty
     * count adds nothing, and a non-numeric one makes Integer.valueOf throw. Example: 2 users plus
     * units with "5" and "" gives 7.
     */
    public int getSelectedCount() {
        int selectedCount = selectedUsers.size();
        for (OUBean bean : selectedOus) {
            if (bean.usercount == null) continue;
            if (!bean.usercount.isEmpty()) {
                selectedCount += Integer.valueOf(bean.usercount);
            }
        }

        return selectedCount;
    }

    public boolean isSelectionEmpty() {
        return selectedUsers.isEmpty() && selectedOus.isEmpty();
    }

    public void clearAll() {
        selectedUsers.clear();
        selectedOus.clear();
        expandedOus.clear();
        lockedGuids.clear();
    }

    public void removeUser(UserBean userBean) {
        // Matches by guid with TextUtils.equals, so two null guids count as equal. The break ends
        // the loop right after the removal, which the for-each iterator needs to avoid a
        // ConcurrentModificationException.
        for (UserBean bean : selectedUsers) {
            if (TextUtils.equals(bean.userguid, userBean.userguid)) {
                selectedUsers.remove(bean);
                break;
            }
        }
    }

    public void clearUsers() {
        selectedUsers.clear();
    }

    public void addOu(OUBean ouBean) {
        boolean contains = false;
        for (OUBean bean : selectedOus) {
            if (bean.ouguid.equals(ouBean.ouguid)) {
                contains = true;
                break;
            }
        }
        // Units are kept unique by ouguid; an entry already present keeps its place and the new
        // object is ignored.
        if (!contains) {
            selectedOus.add(ouBean);
        }
    }

    public void addUser(UserBean userBean) {
        boolean contains = false;
        for (UserBean bean : selectedUsers) {
            if (bean.userguid.equals(userBean.userguid)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            // In single-select mode a new user replaces all earlier users. Units stay, and
            // re-adding a user who is already selected clears nothing.
            if (singleSelect) clearUsers();
            selectedUsers.add(userBean);
        }
    }

    public boolean singleSelect;

    public void addItems(List<Object> items) {
        for (int i = 0; i < items.size(); ++i) {
            // Any element that is not an OUBean is cast to UserBean, so the list must hold only
            // these two types.
            if (items.get(i) instanceof OUBean) {
                addOu((OUBean) items.get(i));
            } else {
                addUser((UserBean) items.get(i));
            }
        }
    }

    public void addUsers(List<UserBean> users) {
        for (int i = 0; i < users.size(); ++i) {
            addUser(users.get(i));
        }
    }

    public void removeItems(List<Object> items) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i) instanceof OUBean) {
                removeOu((OUBean) items.get(i));
            } else {
                removeUser((UserBean) items.get(i));
            }
        }
    }

    public void removeUsers(List<UserBean> users) {
        for (int i = 0; i < users.size(); ++i) {
            removeUser(users.get(i));
        }
    }

    public void removeOu(OUBean ouBean) {
        for (OUBean bean : selectedOus) {
            if (bean.ouguid.equals(ouBean.ouguid)) {
                selectedOus.remove(bean);
                break;
            }
        }
    }

    public List<UserBean> getUsersInOu(String ouGuid) {
        List<UserBean> users = new ArrayList<>();
        // A null guid gives an empty list. An empty guid gives every user in the database; that is
        // the guid OrgListModelImpl gives its root unit.
        if (ouGuid == null) {
            return users;
        }
        if (ouGuid.isEmpty()) {
            return ContactDao.getAllUsers();
        } else {
            OUBean ou = ContactDao.getOu(ouGuid);
            // Resets the shared walk list so units from an earlier call do not add their users
            // again.
            expandedOus.clear();
            expandedOus.add(ou);
            List<OUBean> childList = ContactDao.getChildOus(ouGuid);
            expandOus(childList);

            // Users are gathered unit by unit, depth-first with each unit before its children; a
            // user listed under two of these units appears twice here, and getAllSelectedUsers
            // drops such repeats.
            for (OUBean bean : expandedOus) {
                users.addAll(ContactDao.getUsersByOu(bean.ouguid));
            }

            return users;
        }
    }

    public boolean containsUser(String userGuid) {
        for (UserBean userBean : selectedUsers) {
            if (userBean.userguid.equals(userGuid)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsOu(String ouGuid) {
        for (OUBean ouBean : selectedOus) {
            if (ouBean.ouguid.equals(ouGuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The adapter uses this to hide the delete button; within this class only
     * loadLockedGuidsFromJson fills the list.
     */
    public boolean isLocked(String userGuid) {
        return lockedGuids.contains(userGuid);
    }

    /**
     * 递归展开下级单位
     */
    private void expandOus(List<OUBean> ous) {
        for (OUBean bean : ous) {
            expandedOus.add(bean);
            // haschildou holds a number as text. An empty value counts as no children; a positive
            // count fetches the next level and walks it recursively.
            if (!bean.haschildou.equals("")) {
                if (Integer.valueOf(bean.haschildou) > 0) {
                    List<OUBean> childOus = ContactDao.getChildOus(bean.ouguid);
                    expandOus(childOus);
                }
            }
        }
    }

    /**
     * Splits users into three parallel columns that share one index: guids, display names and unit
     * guids. Example: users A and B give [[guidA, guidB], [nameA, nameB], [ouA, ouB]].
     */
    public List<List<String>> getUserInfoColumns(List<UserBean> users) {
        List<String> userGuids = new ArrayList<>();
        List<String> displayNames = new ArrayList<>();
        List<String> ouGuids = new ArrayList<>();
        for (UserBean user : users) {
            userGuids.add(user.userguid);
            displayNames.add(user.displayname);
            ouGuids.add(user.ouguid);
        }
        List<List<String>> rtnList = new ArrayList<>();
        rtnList.add(userGuids);
        rtnList.add(displayNames);
        rtnList.add(ouGuids);
        return rtnList;
    }

    /**
     * Returns the explicitly selected users first, then the members of selected organizations who
     * are not already among them, each once, even when two selected organizations share them.
     */
    public List<UserBean> getAllSelectedUsers() {
        List<UserBean> users = new ArrayList<>();
        users.addAll(selectedUsers);
        for (OUBean selectedOu : selectedOus) {
            List<UserBean> ouUsers = getUsersInOu(selectedOu.ouguid);
            for (UserBean ouUser : ouUsers) {
                boolean contains = false;
                for (UserBean currentUser : users) {
                    if (TextUtils.equals(currentUser.userguid, ouUser.userguid)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    users.add(ouUser);
                }
            }
        }
        return users;
    }
}
