/*
 * Implements the contact plugin's handle as a shared instance that keeps the signed-in account and
 * hands out presenters, the database helper, a search adapter and navigation to the contact
 * screens. The account is read from KeyValueStore as JSON when the instance is built and can be
 * replaced later through setAccount. getAccount never returns null, because it creates an empty
 * AccountBean when none is held. Each go method forwards to a screen's static go, filling in fixed
 * titles, type codes or defaults so callers need not know them.
 */
package com.quaralia.contact.plugin;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.pluginapi.contact.ILoginPresenter;
import com.quaralia.baseapp.pluginapi.contact.ISearchContact;
import com.quaralia.baseapp.pluginapi.contact.ISynOrgPresenter;
import com.quaralia.contact.R;
import com.quaralia.contact.database.ContactDbHelper;
import com.quaralia.contact.presenter.LoginPresenter;
import com.quaralia.contact.presenter.SynOrgPresenter;
import com.quaralia.contact.chooseperson.PersonChooseActivity;
import com.quaralia.contact.view.ChangePwdActivity;
import com.quaralia.contact.view.ContactDetailActivity;
import com.quaralia.contact.view.GroupActivity;
import com.quaralia.contact.view.GroupMemberActivity;
import com.quaralia.contact.view.OrganizationActivity;
import com.quaralia.contact.view.PersonalInfoActivity;
import com.quaralia.contact.view.adapter.SearchResultAdapter;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.google.gson.Gson;

import java.util.List;

public class ContactHandleImpl implements IContactHandle {

	/**
	 * volatile so the double-checked lock in getInstance sees a fully built instance from other
	 * threads.
	 */
	private static volatile ContactHandleImpl instance;

	/**
	 * The unsynchronized check skips the lock once the instance exists; the second check inside
	 * the lock keeps two racing threads from each building one.
	 */
	public static ContactHandleImpl getInstance() {
		if (instance == null) {
			synchronized (ContactHandleImpl.class) {
				if (instance == null) {
					instance = new ContactHandleImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Null until loaded or set; callers read it through getAccount, which fills it lazily.
	 */
	private AccountBean account;

	/**
	 * When the stored string is empty the account stays null. When it is present but fails to
	 * parse, or Gson yields null, the finally block leaves an empty AccountBean, so a corrupt
	 * store does not stop construction.
	 */
	public ContactHandleImpl() {
		String strUserBean = KeyValueStore.get("key_userInfo");
		if (!TextUtils.isEmpty(strUserBean)) {
			try {
				account = new Gson().fromJson(strUserBean, AccountBean.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {

				if (account == null) {
					account = new AccountBean();
				}
			}
		}
	}

	@Override
	public AccountBean getAccount() {
		// Covers the empty-store case and a null passed to setAccount.
		if (account == null) {
			account = new AccountBean();
		}
		return account;
	}

	@Override
	public void setAccount(AccountBean account) {
		// Accepts null; the next getAccount then replaces it with an empty bean.
		this.account = account;
	}

	@Override
	public ILoginPresenter getLoginPresenter(ActivityHost activityHost) {
		return new LoginPresenter(activityHost);
	}

	@Override
	public ISynOrgPresenter getSynPresenter(Context context) {
		return new SynOrgPresenter(context);
	}

	@Override
	public SQLiteOpenHelper getDBHelper() {
		return ContactDbHelper.getInstance();
	}

	@Override
	public ISearchContact getSearchContactAdapter(Context context, List<Object> data) {
		return new SearchResultAdapter(context, data);
	}

	@Override
	public void goChoosePeople(Activity activity, boolean fromEjs, boolean singleSelect, String preSelect,
			String lockedGuids, int dataSource, int requestCode) {

		PersonChooseActivity.go(activity, fromEjs, singleSelect, preSelect, lockedGuids, dataSource, requestCode);
	}

	@Override
	public void goChoosePeople(Activity activity, boolean fromEjs, boolean singleSelect, String preSelect,
			String lockedGuids, int requestCode) {
		// Passes -1 as dataSource and leaves its meaning to PersonChooseActivity.
		goChoosePeople(activity, fromEjs, singleSelect, preSelect, lockedGuids, -1,
				requestCode);
	}

	@Override
	public void goChoosePeople(Activity activity, boolean fromEjs, boolean singleSelect, String[] preSelectGuids,
			String[] lockedGuidArray, int dataSource, int requestCode) {
		// Serializes each array to a JSON string, e.g. {"a","b"} becomes ["a","b"], and keeps null
		// as null before delegating to the string overload.
		Gson gson = new Gson();
		goChoosePeople(activity, fromEjs, singleSelect, preSelectGuids==null ? null : gson.toJson(preSelectGuids),
				lockedGuidArray==null ? null : gson.toJson(lockedGuidArray), dataSource, requestCode);
	}

	@Override
	public void goChangePwdActivity(Context context) {
		ChangePwdActivity.go(context);
	}

	@Override
	public void goContactDetailActivity(Context context, String userGuid) {
		ContactDetailActivity.go(context, userGuid);
	}

	@Override
	public void goPersonalInfoActivity(Context context) {
		PersonalInfoActivity.go(context);
	}

	@Override
	public void goOrganizationActivity(Context context, String keywords) {
		// Opens with an empty org guid and the localized organization title as the current name.
		goOrganizationActivity(context, "", context.getString(R.string.org_title), keywords);
	}

	@Override
	public void goOrganizationActivity(Context context, String orgGuid, String currentOrgName, String keywords) {
		OrganizationActivity.go(context, orgGuid, currentOrgName, keywords);
	}

	@Override
	public void goPublicGroupActivity(Context context) {
		// Type 1 marks the public group list and 0 the user's own; GroupActivity branches on the
		// same codes.
		GroupActivity.go(context, context.getString(R.string.org_publicgroup), 1);
	}

	@Override
	public void goMyGroupActivity(Context context) {
		GroupActivity.go(context, context.getString(R.string.org_mygroup), 0);
	}

	@Override
	public void goMyGroupMemberActivity(Activity activity, String pageTitle, String groupGuid, String keywords,
			int requestCode) {
		// Type 0 here and 1 in the public variant select which group's member list
		// GroupMemberActivity requests.
		GroupMemberActivity.go(activity, pageTitle, 0, groupGuid, keywords, requestCode);
	}

	@Override
	public void goPublicGroupMemberActivity(Activity activity, String pageTitle, String groupGuid, String keywords,
			int requestCode) {
		GroupMemberActivity.go(activity, pageTitle, 1, groupGuid, keywords, requestCode);
	}
}
