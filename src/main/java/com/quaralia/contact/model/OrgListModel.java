/*
 * Contract for browsing the organization tree while choosing people: a path of units, the current
 * level's child units and users, user search, and a listener told which part changed.
 */
package com.quaralia.contact.model;

import com.quaralia.core.bean.OUBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.List;

/**
 * 部门列表
 */
public interface OrgListModel {
    void setMode(int mode);

    void addOrg(OUBean org);

    boolean hasSingleOrg();

    void loadData(ActivityHost host);

    void searchUsers(ActivityHost host, String keyword, RequestCallback callback);

    void setCallback(ValueListener callback);

    List getItems();

    List<OUBean> getOrgs();

    List getSearchResults();
}
