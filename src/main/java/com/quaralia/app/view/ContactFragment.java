/*
 * Contact tab fragment; newInstance stores the tab title under "pageTitle" for the base contact
 * fragment.
 */
package com.quaralia.app.view;

import android.os.Bundle;

public class ContactFragment extends com.quaralia.contact.view.ContactFragment{

    public static ContactFragment newInstance(String title) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle", title);
        fragment.setArguments(args);
        return fragment;
    }
}
