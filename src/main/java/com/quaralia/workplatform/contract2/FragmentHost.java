package com.quaralia.workplatform.contract2;

import android.support.v4.app.Fragment;

/**
 * Told which tab fragment is shown; sets the badge count of a tab.
 */
public interface FragmentHost {
    void setTabBadge(int pageIndex, int count);

    void onFragmentSelected(Fragment fragment);
}
