/*
 * Shows a view that the caller builds as the fragment's content. The caller must assign customView
 * before the fragment creates its view. onCreateView then moves customView into the page that the
 * base class builds.
 */
package com.quaralia.android.workflow.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.baseapp.baseactivity.BaseFragment;

/**
 * 工作流容器中的原生页签，显示EpointWorkflowContainerUtil.initView构建的视图，不带标题栏
 */
public class EpointBlankFragment extends BaseFragment {

    public View customView;

    public EpointBlankFragment() {
        // The arguments are set in the constructor, so the pageStyle entry exists before
        // onCreateView reads the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A view can have only one parent, so customView is first detached from any earlier
        // container, such as a previous view of this fragment. customView must not be null here.
        if (customView.getParent() != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        pageControl.setContentView(customView);
        return view;
    }
}
