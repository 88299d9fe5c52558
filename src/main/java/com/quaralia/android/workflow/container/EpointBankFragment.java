package com.quaralia.android.workflow.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.baseapp.baseactivity.BaseFragment;

/**
 * 工作流容器中的原生页签，显示EpointWorkflowContainerUtil.initView构建的视图
 */
public class EpointBankFragment extends BaseFragment {

    public View custormView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (custormView.getParent() != null) {
            ((ViewGroup) custormView.getParent()).removeView(custormView);
        }
        return custormView;
    }
}
