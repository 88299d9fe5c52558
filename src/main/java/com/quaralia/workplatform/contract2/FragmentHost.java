package com.quaralia.workplatform.contract2;

import android.support.v4.app.Fragment;

/**
 * Holds tab fragments and sets the normal and selected tab colours.
 */
public interface FragmentHost {
    void setTabColors(int normalColor, int selectedColor);

    void addFragment(Fragment fragment);
}
