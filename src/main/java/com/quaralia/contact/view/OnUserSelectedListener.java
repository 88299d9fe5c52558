/*
 * Callback that hands over the UserBean chosen from a list.
 */
package com.quaralia.contact.view;

import com.quaralia.core.bean.UserBean;

public interface OnUserSelectedListener {

    void onUserSelected(UserBean userBean);
}
