package com.quaralia.contact.presenter;

import com.quaralia.contact.view.OnUserSelectedListener;
import com.quaralia.core.ui.app.ActivityHost;

/**
 * 通讯录-组织页面：the organisation list of OrgListPresenter on OrganizationActivity, which reads the
 * starting unit from its "ouguid" and "ouname" extras.
 */
public class OrganizationPresenter extends OrgListPresenter {

    /**
     * Adds nothing to OrgListPresenter. Both arguments go straight to its constructor.
     */
    public OrganizationPresenter(ActivityHost activity, OnUserSelectedListener listener) {
        super(activity, listener);
    }
}
