/*
 * Personal tab fragment created with a "pageStyle" argument of -1. Tapping about runs the base
 * handling and then opens AboutActivity.
 */
package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.workplatform.view.WpPersonalFragment;

public class PersonalFragment extends WpPersonalFragment
{

    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAboutClick() {
        super.onAboutClick();
        AboutActivity.go(pageControl.getContext());
    }

}
