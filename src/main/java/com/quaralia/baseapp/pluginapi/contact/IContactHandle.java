/*
 * Contract a contact plugin's handle fulfils: factories for login and organization-sync
 * presenters, a database helper, and the current account as an AccountBean. Navigation methods
 * take a Context, while group-member and people-choosing methods take an Activity and a request
 * code.
 */
package com.quaralia.baseapp.pluginapi.contact;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.ui.app.ActivityHost;

import java.util.List;

public interface IContactHandle {

    ILoginPresenter getLoginPresenter(ActivityHost host);

    ISynOrgPresenter getSynPresenter(Context context);

    SQLiteOpenHelper getDBHelper();

    void setAccount(AccountBean account);

    AccountBean getAccount();

    void goChangePwdActivity(Context context);

    void goPersonalInfoActivity(Context context);

    void goContactDetailActivity(Context context, String userGuid);

    void goOrganizationActivity(Context context, String orgGuid, String orgName, String parentOrgGuid);

    void goOrganizationActivity(Context context, String orgGuid);

    void goMyGroupActivity(Context context);

    void goPublicGroupActivity(Context context);

    void goPublicGroupMemberActivity(Activity context, String groupGuid, String groupName, String userGuid, int reqCode);

    void goMyGroupMemberActivity(Activity context, String groupGuid, String groupName, String userGuid, int reqCode);

    /**
     * Selections and disables come either as string arrays or as single strings, and one string
     * overload takes no result code.
     */
    void goChoosePeople(Activity context, boolean isOnlyOne, boolean isContainOrg, String[] selections, String[] disables, int reqCode, int resultCode);

    void goChoosePeople(Activity context, boolean isOnlyOne, boolean isContainOrg, String selections, String disables, int reqCode);

    void goChoosePeople(Activity context, boolean isOnlyOne, boolean isContainOrg, String selections, String disables, int reqCode, int resultCode);

    ISearchContact getSearchContactAdapter(Context context, List<Object> list);
}
