/*
 * Callbacks for the contacts page: pick a group row by position and title, or open a user by id.
 */
package com.quaralia.contact.view;

import com.quaralia.workplatform.contract3.DataCallback;

/**
 * 通讯录页面回调
 */
public interface ContactFragmentListener extends DataCallback {

    void onContactItemSelected(int groupPosition, String title);

    void openContactDetail(String userguid);
}
