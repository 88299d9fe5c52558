/*
 * Full-screen intro pager. onCreate hides the title bar, inflates the pager layout and hands the
 * ViewPager to an IntroPresenter, with this activity as its listener. The screen closes when the
 * presenter reports a skip or a click on the last page. onIntroStart and onIntroFinish are empty
 * hooks that run around that span.
 */
package com.quaralia.workplatform.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.contract2.PagerBinder;
import com.quaralia.workplatform.contract3.StateListener;
import com.quaralia.workplatform.presenter.IntroPresenter;

/**
 * 引导页
 *
 */
public class WpIntroActivity extends FrmBaseActivity implements StateListener {
    public PagerBinder introPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtil.setFullScreen(this, false);
        pageControl.getTitleBar().getView().setVisibility(View.GONE);

        setContentView(R.layout.wpl_intro_activity);

        // The presenter is created before the start hook and the binding, because initViewPager
        // calls it.
        introPresenter = new IntroPresenter(pageControl, this);
        onIntroStart();
        initViewPager();
    }

    public void initViewPager() {
        introPresenter.bindViewPager((ViewPager) findViewById(R.id.vp));
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onIntroSkipped() {
        // Skipping and finishing the last page take the same path: the finish hook runs, then the
        // activity closes.
        onIntroFinish();
        finish();
    }

    @Override
    public void onLastPageClick() {
        // The start sets key_isFirst before it opens the intro, so the last page always goes on.
        onIntroFinish();
        finish();
    }

    public void onIntroStart() {

    }

    public void onIntroFinish() {

    }
}
