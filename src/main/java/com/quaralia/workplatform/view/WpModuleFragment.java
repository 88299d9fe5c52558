/*
 * Chooses a layout and a presenter from the app_style string resource. The value "0" selects the
 * old-style layout and OldStyleModulePresenter, and any other value selects the newer pair.
 * Activity results are forwarded to the presenter. Integer data coming back through onData becomes
 * a badge on the host's tab at this fragment's position. The presenter only exists after
 * onActivityCreated has run, and onData returns early until then.
 */
package com.quaralia.workplatform.view;

import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.BaseFragment;
import com.quaralia.core.R;
import com.quaralia.core.bean.CardBean;
import com.quaralia.core.ui.widget.ObservableScrollView;
import com.quaralia.workplatform.contract2.ActivityResultHandler;
import com.quaralia.workplatform.contract3.CardListView;
import com.quaralia.workplatform.contract3.PagedView;
import com.quaralia.workplatform.presenter.ModulePresenter;
import com.quaralia.workplatform.presenter.OldStyleModulePresenter;

import java.util.List;

public class WpModuleFragment extends BaseFragment implements CardListView {

    /**
     * Index of this fragment's tab in its host, set through setPosition and passed as the badge
     * index in onData.
     */
    public int position;
    public ActivityResultHandler presenter;
    private String styleValue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // styleValue is kept in a field because initPresenter reads it again, so it must be
        // assigned before initPresenter runs.
        styleValue = getString(R.string.app_style);
        if ("0".equals(styleValue)) {
            setLayout(R.layout.wpl_module_fragment_old);
        } else {
            setLayout(R.layout.wpl_module_fragment);
        }
        initPresenter();
    }

    public void initPresenter() {
        if ("0".equals(styleValue)) {
            presenter = new OldStyleModulePresenter(pageControl, this);
        } else {
            presenter = new ModulePresenter(pageControl, this);
        }

        // 宿主页面没有底部标签栏时才在此加载
        if (getActivity() instanceof PagedView && !((PagedView) getActivity()).hasBottomBar()) {
            presenter.onLoad();
        }
        // Runs whether or not onLoad was called above.
        presenter.restoreSettingIcon();
    }

    @Override
    public void showCards(List<CardBean> cardViewHolderList, ObservableScrollView scrollView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the presenter after the base class
        // has seen it.
        presenter.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onData(Object data) {
        if (presenter == null) {
            return;
        }
        // Only Integer payloads become badges: data 3 with position 1 sets badge 3 on tab 1, and
        // other payload types are ignored.
        if (getActivity() instanceof PagedView && data instanceof Integer) {
            ((PagedView) getActivity()).setTabBadge(position, (int) data);
        }
    }

    @Override
    public void setPosition(int position) {
        // 设置子Fragment对应position
        this.position = position;
    }
}
