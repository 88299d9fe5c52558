/*
 * Web page fragment that hides its title bar and back button after the activity is created, and
 * builds instances carrying the page bean as an argument.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageFragment;

public class H5WebFragment extends EJSPageFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 隐藏标题栏
        getPageControl().getTitleBar().getViewHolder().backButton.setVisibility(View.GONE);
        getPageControl().getTitleBar().getView().setVisibility(View.GONE);
    }

    public static H5WebFragment newInstance(EJSBean bean) {
        H5WebFragment fragment = new H5WebFragment();
        Bundle args = new Bundle();
        // Stored under "bean", the same key WSSBH5LoginActivity uses for its saved state and
        // launch extra.
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

}
