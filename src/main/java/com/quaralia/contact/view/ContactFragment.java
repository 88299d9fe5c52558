/*
 * Shows the contacts tab: once the host activity exists it sets the layout, creates a
 * ContactListPresenter with the page control and this fragment as its listener, and wires a search
 * bar whose taps open WpSearchActivity. Through ContactFragmentListener, a chosen group row is
 * routed by position or title to the organization, public group or my group screens via the
 * session's contact handle. A chosen person opens the contact detail page through the contact
 * plugin API. onData is left empty.
 */
package com.quaralia.contact.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.baseapp.baseactivity.BaseFragment;
import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.contact.R;
import com.quaralia.contact.presenter.ContactListPresenter;
import com.quaralia.contact.presenter.IContactListPresenter;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.WpSearchActivity;

/**
 * 通讯录模块
 */
public class ContactFragment extends BaseFragment implements ContactFragmentListener {

    /**
     * Assigned in setupContent, so it stays null until onActivityCreated has run.
     */
    public IContactListPresenter contactPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_contact_fragment);
        // setupContent runs only after the layout is set; each call builds a new presenter and
        // search bar.
        setupContent();
    }

    public void setupContent() {

        contactPresenter = new ContactListPresenter(pageControl, this);
        final PageSearchBar searchBar = new PageSearchBar(pageControl);
        searchBar.init();
        searchBar.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action button opens search with the flag true; any other view passed to this
                // listener opens it with false.
                if (view == searchBar.actionButton) {
                    WpSearchActivity.go(getActivity(), 0, true);
                } else {
                    WpSearchActivity.go(getActivity(), 0, false);

                }
            }
        });
    }

    @Override
    public void onContactItemSelected(int groupPosition, String title) {
        // A finishing activity starts no new screens, so a late callback from a closing page does
        // nothing.
        if (pageControl.getActivity().isFinishing()) {
            return;
        }
        // Rows 0 and 1 are chosen by position: row 0 opens the organization screen with an empty
        // unit id, and row 1 opens the account's own unit by its ouguid and ouname. Later rows are
        // matched by title against string resources, and a title matching neither does nothing.
        if (groupPosition == 0) {
            AppSession.getInstance().getContactHandle().goOrganizationActivity(pageControl.getContext(), "");
        } else if (groupPosition == 1) {
            AppSession.getInstance().getContactHandle().goOrganizationActivity(pageControl.getContext(), AppSession
                    .getInstance().getAccount().ouguid, AppSession.getInstance().getAccount().ouname, "");
        } else if (TextUtils.equals(title, getString(R.string.org_publicgroup))) {
            AppSession.getInstance().getContactHandle().goPublicGroupActivity(pageControl.getContext());
        } else if (TextUtils.equals(title, getString(R.string.org_mygroup))) {
            AppSession.getInstance().getContactHandle().goMyGroupActivity(pageControl.getContext());
        }
    }

    /**
     * Data delivered through DataCallback is ignored here.
     */
    @Override
    public void onData(Object data) {

    }

    @Override
    public void openContactDetail(String userguid) {
        // Uses the contact plugin's handle, not the session's contact handle, to open the detail
        // page for this user id.
        ContactPluginApi.getInstance().getInvoke().getHandle()
                .goContactDetailActivity(pageControl.getContext(), userguid);
    }
}
