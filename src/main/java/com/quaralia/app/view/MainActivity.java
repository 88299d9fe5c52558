/*
 * Main screen that fills the base class's page list with four tabs, in order: messages, modules,
 * contacts and personal. For each tab it first looks for a fragment the fragment manager already
 * holds under the view pager's switcher tag, and creates a new one only when none is found. go()
 * starts it with an int "frmLogin" extra.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.core.bean.MainPageBean;
import com.quaralia.workplatform.view.WpMainActivity;

public class MainActivity extends WpMainActivity
{

    @Override
    public void initPageList() {
        super.initPageList();

        MainPageBean pageBean1 = new MainPageBean();
        pageBean1.title = getString(R.string.tab_message);
        pageBean1.selectedImageId = R.mipmap.img_message_clicked_btn;
        pageBean1.unselectedImageId = R.mipmap.img_message_tab_btn;
        // Only the message tab sets whiteImageId.
        pageBean1.whiteImageId = R.mipmap.img_white_round_bg;

        // This tag format, "android:switcher:<pager id>:<position>", is the one
        // FragmentPagerAdapter gives its fragments, so a restored fragment is reused rather than
        // duplicated. Example: pager id 42 and position 0 give "android:switcher:42:0".
        Fragment msgFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0);
        if (msgFragment == null) {
            msgFragment = MessageFragment.newInstance(pageBean1.title);
        }
        pageBean1.fragment = msgFragment;
        // The add order decides tab positions, so it must match the indexes 0 to 3 used in the
        // tags.
        pageBeans.add(pageBean1);

        MainPageBean pageBean2 = new MainPageBean();
        pageBean2.title = getString(R.string.tab_module);
        pageBean2.selectedImageId = R.mipmap.img_apply_clicked_tab_btn;
        pageBean2.unselectedImageId = R.mipmap.img_apply_tab_btn;

        Fragment appFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 1);
        if (appFragment == null) {
            // The module tab's fragment is titled with the app name, not the tab label.
            appFragment = ModuleFragment.newInstance(getResources().getString(R.string.app_name));
        }
        pageBean2.fragment = appFragment;
        pageBeans.add(pageBean2);

        MainPageBean pageBean3 = new MainPageBean();
        pageBean3.title = getString(R.string.tab_contact);
        pageBean3.selectedImageId = R.mipmap.img_address_clicked_tab_btn;
        pageBean3.unselectedImageId = R.mipmap.img_address_tab_btn;

        Fragment contactFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 2);
        if (contactFragment == null) {
            contactFragment = ContactFragment.newInstance(pageBean3.title);
        }
        pageBean3.fragment = contactFragment;
        pageBeans.add(pageBean3);

        MainPageBean pageBean4 = new MainPageBean();
        pageBean4.title = getString(R.string.tab_personal);
        pageBean4.selectedImageId = R.mipmap.img_mine_clicked_tab_btn;
        pageBean4.unselectedImageId = R.mipmap.img_mine_tab_btn;

        Fragment mineFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 3);
        if (mineFragment == null) {
            mineFragment = PersonalFragment.newInstance();
        }
        pageBean4.fragment = mineFragment;
        pageBeans.add(pageBean4);
    }

    public static void go(Context context) {
        go(context, false);
    }

    public static void go(Context context, boolean frmLogin) {
        Intent intent = new Intent(context, MainActivity.class);
        // Sent as an int: 1 when coming from login, 0 otherwise.
        intent.putExtra("frmLogin", frmLogin ? 1 : 0);
        context.startActivity(intent);
    }

}
