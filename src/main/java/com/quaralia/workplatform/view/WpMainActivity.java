/*
 * Main screen that hosts fragment pages in a non-swipeable ViewPager, with a tab bar in the bottom
 * layout. onCreate builds the views, sets a MainPresenter as the FragmentHost, builds the page
 * list and calls setupPages, which installs the adapter and the tab bar together. Page changes
 * notify the presenter and keep the selected tab in step. The MQTT service is then started with
 * the application context.
 */
package com.quaralia.workplatform.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.core.R;
import com.quaralia.core.bean.MainPageBean;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.ui.widget.viewpager.EpointViewPager;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.workplatform.adapter.MainPagerAdapter;
import com.quaralia.workplatform.adapter.MainTabBar;
import com.quaralia.workplatform.contract2.FragmentHost;
import com.quaralia.workplatform.contract3.PagedView;
import com.quaralia.workplatform.presenter.MainPresenter;
import com.quaralia.workplatform.session.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 *
 */
public class WpMainActivity extends FrmBaseCompatActivity implements PagedView<FragmentHost> {
    public FragmentHost presenter;
    public EpointViewPager viewPager;
    public LinearLayout bottomLayout;
    public PagerAdapter pagerAdapter;
    public List<MainPageBean> pageBeans;
    public MainTabBar bottomBar;
    /**
     * Index of the page shown first; setupPages does nothing unless it lies within the page list.
     */
    public int startPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setSlidingEnabled(false);
        setLayout(R.layout.wpl_main_activity);

        initView();

        setPresenter(new MainPresenter(pageControl, this));
        initPageList();
        setupPages(pageBeans, startPage);

        MqttService.start(AppContext.getInstance());
    }

    public void initView() {
        pageControl.getTitleBar().getView().setVisibility(View.GONE);

        bottomLayout = (LinearLayout) pageControl.findViewById(R.id.ll_bottom);
        viewPager = (EpointViewPager) pageControl.findViewById(R.id.vp);
        // Sliding is off, so pages change only through setCurrentItem, for example from a tab
        // click.
        viewPager.setCanSlide(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换页面时,通知绑定的fragment
                presenter.onFragmentSelected(pageBeans.get(position).fragment);

                // initAdapter sets the start page before initBottomBar creates the bar, so a
                // selection event can arrive while bottomBar is still null.
                if (bottomBar != null) {
                    bottomBar.selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void initPageList() {
        // The list starts empty here. With zero pages and startPage 0, setupPages sees 0 >= 0 and
        // returns without installing an adapter or a tab bar.
        pageBeans = new ArrayList<>();

    }

    public void setPresenter(@NonNull FragmentHost presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public FragmentHost getPresenter() {
        return presenter;
    }

    @Override
    public void setTabBadge(int pageIndex, int fragmentState) {
        bottomBar.setTabBadge(pageIndex, fragmentState);
    }

    @Override
    public boolean hasBottomBar() {
        // Reports a bar only when one was created and it is currently visible.
        return bottomBar != null && bottomBar.isVisible();
    }

    @Override
    public void showModifyPwdPrompt() {
        DialogUtils.showConfirmDialog(pageControl.getActivity(), pageControl.getActivity().getString(R.string.prompt), pageControl.getActivity().getString(R.string.toast_modifypwd),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The change-password screen comes from the contact plugin handle; when
                        // there is no handle, a toast is shown instead.
                        IContactHandle contactInvoke = AppSession.getInstance().getContactHandle();
                        if (contactInvoke != null) {
                            contactInvoke.goChangePwdActivity(getContext());
                        } else {
                            ToastUtils.show(getContext(), "");
                        }
                    }
                }, null);
    }

    public void setupPages(List<MainPageBean> pageBeans, int startPage) {
        // Rejects a null list or an out-of-range start index; for example, 3 pages accept
        // startPage 0 to 2 only.
        if (pageBeans == null || startPage < 0 || startPage >= pageBeans.size()) {
            return;
        }

        // An offscreen limit of size minus one keeps every page's fragment loaded; for example, 4
        // pages give a limit of 3.
        viewPager.setOffscreenPageLimit(pageBeans.size() - 1);

        initAdapter(pageBeans, startPage);

        initBottomBar(pageBeans, startPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key-downs send the user to the launcher's home screen instead of closing
        // this activity, so the main screen stays in its task.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void initAdapter(List<MainPageBean> pageBeans, int startPage) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), pageBeans);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPage, false);
    }

    public void initBottomBar(List<MainPageBean> pageBeans, int startPage) {
        setupBottomBar(pageBeans, getResources().getColor(R.color.nbbar_bg_blue), startPage);
    }

    public void setupBottomBar(List<MainPageBean> pageBeans, int barColor, int startPage) {
        bottomBar = new MainTabBar(getContext());
        bottomBar.setSelectedColor(barColor);
        bottomBar.setup(bottomLayout, pageBeans, new MainTabBar.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // A tab click switches pages without animation. When the page changes,
                // onPageSelected selects the tab again, which keeps bar and pager in step.
                viewPager.setCurrentItem(position, false);
            }
        });
        // The start tab is selected here, since the bar did not yet exist when initAdapter set the
        // start page.
        bottomBar.selectTab(startPage);
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
