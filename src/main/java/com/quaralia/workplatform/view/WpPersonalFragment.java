/*
 * Sets up the personal page of the home screen. Once the activity is created, a string resource
 * picks both the layout and the presenter that builds and shows the setting groups, and this
 * fragment then handles clicks on them. The style value must be read before initView runs, because
 * initView uses it to pick the presenter that matches the chosen layout. On resume the presenter
 * reloads the avatar.
 */
package com.quaralia.workplatform.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.BaseFragment;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.core.R;
import com.quaralia.workplatform.contract2.SettingListView;
import com.quaralia.workplatform.presenter.MinePresenter;
import com.quaralia.workplatform.presenter.SettingsPage;

/*首页个人页*/
public class WpPersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Value of R.string.app_style. "0" selects the old layout together with SettingsPage; any
     * other value selects the current layout with MinePresenter.
     */
    private String style;
    /**
     * Null until initView runs, which is why onResume checks it before use.
     */
    public SettingListView presenter;

    /**
     * Called when the activity's onCreate method has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        style = getString(R.string.app_style);
        //选择布局
        if ("0".equals(style)) {
            setLayout(R.layout.wpl_personal_fragment_old);
        } else {
            setLayout(R.layout.wpl_personal_fragment);
        }

        initView();
    }

    public void initView() {
        setNbTitle(pageControl.getContext().getString(R.string.set_title));

        // iv_bg is hidden only when a title bar exists and its root is visible. The null check on
        // iv_bg lets layouts leave that view out.
        if (pageControl.getTitleBar()!=null && pageControl.getTitleBar().getViewHolder().root.getVisibility() == View.VISIBLE) {
            View iv_bg = findViewById(R.id.iv_bg);
            if (iv_bg != null) {
                iv_bg.setVisibility(View.GONE);
            }
        }
        //设置界面的处理
        if ("0".equals(style)) {
            presenter = new SettingsPage(pageControl);
        } else {
            presenter = new MinePresenter(pageControl);
        }
        // The groups are built and shown before this fragment registers as their click listener.
        presenter.showGroups(presenter.buildGroups());

        presenter.setClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The edit_info view opens the personal info screen through the contact plugin's handle;
        // when the plugin is disabled the click does nothing.
        if (v.getId() == R.id.edit_info) {
            // 使用个人资料界面
            if (ContactPluginApi.getInstance().pluginEnable()) {
                ((IContactHandle) ContactPluginApi.getInstance().getInvoke().getHandle()).goPersonalInfoActivity(pageControl.getContext());
            }
        } else if (v.getTag() != null && v.getTag() instanceof String) {
            String tag = (String) v.getTag();
            // Other views are matched by a String tag equal to the localized about title, so the
            // tag and the resource must hold the same text.
            if (pageControl.getContext().getString(R.string.about_title).equals(tag)) {
                onAboutClick();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadAvatar();
        }
    }

    /**
     * 关于页面点击回调
     */
    public void onAboutClick() {

    }

}
