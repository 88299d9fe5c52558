/*
 * Fills a fixed set of icon views with entry menus read from ModuleDao. loadMenus runs the query
 * on an async job and, when a non-null list comes back, bindMenus maps menu i onto icon i. Each
 * bound icon carries its MenuBean as its tag, and a click launches that menu's loadBean through a
 * ModuleLauncher built from the host.
 */
package com.quaralia.workplatform.widget;

import android.view.View;
import android.widget.ImageView;

import com.quaralia.core.bean.MenuBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.NbImageView;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.session.ModuleLauncher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MenuIconBinder implements View.OnClickListener {
    private ModuleLauncher clickHandler;
    /**
     * Icon slots in display order. The array may be null, in which case binding does nothing.
     */
    private ImageView[] icons;

    public MenuIconBinder(ActivityHost host, ImageView[] icons) {
        clickHandler = new ModuleLauncher(host);
        this.icons = icons;
    }

    public void loadMenus() {
        AsyncJob asyncJob = new AsyncJob();
        asyncJob.task = new Producer() {

            @Override
            public Object compute() {
                return queryMenus();
            }

            public List<MenuBean> queryMenus() {
                return ModuleDao.getEnterMenuBeans();
            }
        };
        asyncJob.callback = new ResultCallback<List<MenuBean>>() {

            @Override
            public void onResult(List<MenuBean> data) {
                // A null query result leaves the icons as they were.
                if (data != null) {
                    bindMenus(data);
                }
            }
        };
        asyncJob.execute();
    }

    private void bindMenus(List<MenuBean> items) {
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                ImageView imageView = icons[i];
                // Slots past the end of the list are hidden, and menus past the slot count are not
                // shown. With 3 menus and 4 icons, icons 0 to 2 show menus 0 to 2 and icon 3 is
                // GONE.
                if (i < items.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    MenuBean menu = items.get(i);
                    ImageLoader.getInstance().displayImage(AppSession.getInstance().getFileUrl((String) menu.menulogo), imageView, AppContext.getImageOptions(0));
                    imageView.setTag(menu);
                    if (imageView instanceof NbImageView) {
                        imageView.setOnClickListener(this);
                    } else {
                        imageView.setOnClickListener(this);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag check ignores clicks on views that were never bound to a menu.
        if (v.getTag() instanceof MenuBean) {
            MenuBean menuBean = (MenuBean) v.getTag();
            clickHandler.launchModule(menuBean.loadBean);
        }
    }

}
