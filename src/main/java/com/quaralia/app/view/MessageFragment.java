/*
 * Message tab fragment; newInstance passes the tab title to the base message fragment as the
 * "pageTitle" argument.
 */
package com.quaralia.app.view;

import android.os.Bundle;

public class MessageFragment extends com.quaralia.message.view.MessageFragment{


    public static MessageFragment newInstance(String title) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

}
