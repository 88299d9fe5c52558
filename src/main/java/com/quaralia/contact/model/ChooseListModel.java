/*
 * Contract for the recent-contacts list used when choosing people: reloadable users, removal by
 * position, a row list held for the caller, and a change listener.
 */
package com.quaralia.contact.model;

import com.quaralia.core.bean.UserBean;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.List;
import java.util.Map;

public interface ChooseListModel {

    void refresh();

    void removeAt(int position);

    List<Map<String, Object>> getRows();

    void setRows(List<Map<String, Object>> rows);

    void setCallback(ValueListener callback);

    List<UserBean> getUsers();
}
