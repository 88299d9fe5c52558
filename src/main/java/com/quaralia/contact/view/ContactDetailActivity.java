/*
 * Shows one contact's details: the screen sets its title and hands loading to a
 * ContactDetailPresenter, which is built with pageControl and refreshed at once.
 */
package com.quaralia.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.contact.R;
import com.quaralia.contact.presenter.ContactDetailPresenter;
import com.quaralia.contact.presenter.IContactDetailPresenter;

public class ContactDetailActivity extends FrmBaseActivity{
	public IContactDetailPresenter presenter;

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wpl_contact_detail_activity);
		initView();
		presenter = new ContactDetailPresenter(pageControl);
		presenter.refresh();
	}

	public void initView(){
		setNbTitle(getString(R.string.contact_title));
	}

	/**
	 * Stores the guid under "userguid" and -1 under "pageStyle"; this class reads neither, so the
	 * keys must match what their readers expect.
	 */
	public static void go(Context context, String userGuid){
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.putExtra("userguid", userGuid);
		intent.putExtra("pageStyle", -1);
		context.startActivity(intent);
	}
}
