package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.workplatform.view.WpPersonalFragment;

public class PersonalFragment extends WpPersonalFragment
{

    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        // 0xFFFFFFFF is the int -1, passed under "pageStyle".
        args.putInt("pageStyle", 0xFFFFFFFF);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAboutClick() {
        // The base action runs first, then this app's AboutActivity opens.
        super.onAboutClick();
        AboutActivity.go(pageControl.getContext());
    }

}
