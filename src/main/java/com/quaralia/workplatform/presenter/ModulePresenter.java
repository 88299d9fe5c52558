/*
 * Drives the home screen. The constructor registers the lifecycle and resume listeners, reads the
 * icon size and creates the launcher and the card cache. It then calls bindViews, which moves the
 * title bar into the header, renders the shortcuts, the first module card and today's date, and
 * wires up scrolling. Scrolling shrinks the top image, fades the slogan and switches the title bar
 * between transparent and solid, with navBarActive recording which state is shown. Between
 * onResume and onPause a receiver listens for the resume broadcast and refreshes the card's
 * modules.
 */
package com.quaralia.workplatform.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.baseapp.baseactivity.delegate.LifecycleCallback;
import com.quaralia.baseapp.baseactivity.delegate.ResumeListener;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.core.R;
import com.quaralia.core.bean.CardBean;
import com.quaralia.core.bean.MenuBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.ObservableScrollView;
import com.quaralia.core.ui.widget.cardview.CardView;
import com.quaralia.core.util.common.DateUtils;
import com.quaralia.core.util.misc.DensityUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.contract2.ActivityResultHandler;
import com.quaralia.workplatform.contract3.CardListView;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.main.CardCache;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.session.ModuleLauncher;
import com.quaralia.workplatform.widget.MenuIconBinder;
import com.quaralia.workplatform.widget.WpModuleCard;
import com.quaralia.workplatform.widget.WpModuleSingleCard;
import com.nineoldandroids.view.ViewHelper;

import java.util.Date;
import java.util.List;

/**
 * 首页
 */

public class ModulePresenter implements LifecycleCallback, ResumeListener, FrmBroadcastReceiver.OnReceiveListener, ObservableScrollView.OnOverScrolledListener, ActivityResultHandler {
    private ActivityHost page;
    private CardListView navigator;

    /**
     * 模块启动器
     */
    public ModuleLauncher moduleLauncher;
    /**
     * 卡片数据
     */
    public CardCache cardCache;

    /**
     * Holds the one module card that renderCards added to the container. onLoad and onResumed act
     * on it and do nothing while it is null.
     */
    public WpModuleCard card;
    private ObservableScrollView scrollView;
    /**
     * When the layout contains cv_shotmenu, shortcuts come from the database and are drawn into
     * this card. When it is absent, the icons in ll_shortcut are filled by MenuIconBinder instead.
     */
    public CardView shortcutCard;
    private LinearLayout container;
    //标题栏透明背景控件
    private LinearLayout navBarLayout;
    private ImageView topImage;

    /**
     * Pixel size used as both width and height for shortcut icons, whether they come from a
     * resource id or are loaded from a URL.
     */
    private int iconSize;
    private TextView weekView;
    private TextView dateView;
    private LinearLayout sloganLayout;
    /**
     * Holds one entry per child of ll_shortcut, each cast to ImageView, so that layout may contain
     * only ImageView children.
     */
    private ImageView[] shortcutIcons;
    /**
     * Non-null only while registered. It guards against registering twice and against
     * unregistering a receiver that isn't registered.
     */
    private FrmBroadcastReceiver resumeReceiver;
    /**
     * Becomes true once scrolling passes the slogan threshold, and MainPresenter reads it through
     * isNavBarSolid. Each change posts a delayed status bar update.
     */
    private boolean navBarActive = false;

    /**
     * 当前界面的初始
     *
     * @param page 首页
     * @param navigator   首页事件回调
     */
    public ModulePresenter(ActivityHost page, CardListView navigator) {
        this.page = page;
        this.navigator = navigator;

        //设置页面加载生命周期监听
        page.setResumeListener(this);
        //设置ActionBar事件监听
        page.setLifecycleCallback(this);

        // iconSize, the launcher and the cache must exist before bindViews, which reads cards from
        // the cache and may render shortcut icons at this size.
        iconSize = this.page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconsize);
        moduleLauncher = new ModuleLauncher(page);
        cardCache = new CardCache();
        bindViews();
    }

    /**
     * 初始化View
     */
    public void bindViews() {

        shortcutCard = (CardView) page.findViewById(R.id.cv_shotmenu);
        container = (LinearLayout) page.findViewById(R.id.ll_container);
        topImage = (ImageView) page.findViewById(R.id.iv_bg);
        sloganLayout = (LinearLayout) page.findViewById(R.id.ll_slogan);
        navBarLayout = (LinearLayout) page.findViewById(R.id.ll_nbbar);

        scrollView = (ObservableScrollView) page.findViewById(R.id.sv);
        scrollView.setOverScrolledListener(this);

        dateView = (TextView) page.findViewById(R.id.tv_date);
        weekView = (TextView) page.findViewById(R.id.tv_week);
        LinearLayout ll_shotmenu = (LinearLayout) page.findViewById(R.id.ll_shortcut);
        // The array is sized from the child count at bind time. Children added to ll_shortcut
        // later are not included.
        shortcutIcons = new ImageView[ll_shotmenu.getChildCount()];
        for (int i = 0; i < shortcutIcons.length; i++) {
            shortcutIcons[i] = (ImageView) ll_shotmenu.getChildAt(i);
        }
        // Each ACTION_DOWN on view_flag resets the scroll view's touch flag. Returning false
        // leaves the event unconsumed, so it still reaches the other handlers.
        page.findViewById(R.id.view_flag).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollView.setTouch(false);
                }
                return false;
            }
        });

        ViewHelper.setPivotX(topImage, 0);

        //AB栏背景
        setupNavBar();
        //快捷菜单设置
        renderShortcuts();
        //卡片设置
        renderCards(cardCache.getCards());

        //如果是透明状态栏, 则TopImage高度加偏移值
        adjustTopImage();
        //显示日期
        showDate();
        // The listener ignores the x and y it is given and reads the view's current scroll
        // position. It passes false for both clamp flags, so plain scrolling and over-scroll both
        // go through the same onScrollChanged logic.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                ModulePresenter.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY(), false, false);
            }
        });
    }

    private void showDate() {
        // Shows today's date in the yyyy-MM-dd pattern, with the weekday in the view next to it.
        String date = DateUtils.format(new Date(), "yyyy-MM-dd");
        String week = DateUtils.getTodayWeekday();
        dateView.setText(date);
        weekView.setText(week);
    }

    private void adjustTopImage() {
        // Applies only when the page can use the transparent status bar. The image height becomes
        // the status bar height plus the base dimension, for example 24 + 200 = 224 px. The cast
        // requires the image's parent to be a RelativeLayout.
        if (page.canApplyStatusBar()) {
            //透明状态栏, 则TopImage高度加上
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
            lp.height = page.getStatusBarHeight() + page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_topiv_height);
            topImage.setLayoutParams(lp);
        }
    }

    public void setupNavBar() {
        // Moves the shared title bar into the header layout and styles it for the transparent
        // state: no back button, no line, transparent background and white tint and text.
        LinearLayout container = (LinearLayout) page.getBaseView().findViewById(R.id.root_layout);
        //判断下是否已经添加
        if (container.getChildAt(0) == page.getTitleBar().getView()) {
            container.removeViewAt(0);
        }

        navBarLayout.addView(page.getTitleBar().getView());
        page.getTitleBar().getViewHolder().backButton.setVisibility(View.GONE);
        page.getTitleBar().hideLine();
        // A color value of 0 is fully transparent, which matches the non-scrolled branch of
        // onScrollChanged.
        page.getTitleBar().setBgColor(0);
        page.getTitleBar().setTintColor(Color.WHITE);
        //字体颜色修改
        page.getTitleBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);
    }

    /**
     * 根据返回的结果显示卡片
     *
     * @param cards 卡片数据
     */

    public void renderCards(List<CardBean> cards) {
        // Only the first card whose nativetag is "module" gets a native card, because the loop
        // breaks after adding it. The whole list, including other types, still goes to showCards.
        // A non-null list with no module entry adds no card and leaves card unchanged. A null list
        // skips showCards and adds an empty single card.
        if (cards != null) {
            for (CardBean card : cards) {
                String type = card.nativetag;
                if (!TextUtils.equals("module", type)) {
                    continue;
                }
                //app数量布局 0 列表  1或空 图标
                int resID = ResManager.getStringInt("app_layout");
                // When the app_layout string resource is missing the id is 0, so appLayout is ""
                // and the icon-grid card is used. Only the value "0" selects the list-style single
                // card.
                String appLayout = resID > 0 ? page.getContext().getString(resID) : "";
                if (TextUtils.equals(appLayout, "0")) {
                    this.card = new WpModuleSingleCard(page, navigator);
                } else {
                    this.card = new WpModuleCard(page, navigator);
                }
                // Gives the card full width, its own height and a bottom margin taken from a
                // dimension resource.
                this.card.setLayoutParams(createCardParams());
                this.container.addView(this.card);
                break;
            }
            //显示卡片内容
            navigator.showCards(cards, scrollView);
        } else {
            //创建空的卡片
            card = new WpModuleSingleCard(page, navigator);
            container.addView(card);
        }
    }

    @Override
    public void onLoad() {
        //加载模块内容
        if (card != null) {
            // Runs on the initial load and again from onResult after request code 0 returns
            // RESULT_OK.
            card.loadModules();
        }
    }

    /**
     * 收到刷新广播时刷新模块内容
     */
    public void onResumed() {
        if (card != null) {
            // Called from onReceive when the resume broadcast arrives, so the modules refresh
            // after MainPresenter's login round trip.
            card.refreshModules();
        }
    }


    /**
     * 渲染快捷操作菜单
     */
    public void renderShortcuts() {
        // A missing shortcut card selects the icon-row path. When it exists, the menus read from
        // the database are rebuilt into it through renderMenu.
        if (shortcutCard == null) {
            new MenuIconBinder(page, shortcutIcons).loadMenus();
        } else {
            List<MenuBean> menus = ModuleDao.getEnterMenuBeans();
            renderMenu(menus);
        }
    }

    /**
     * 恢复设置图标
     */
    @Override
    public void restoreSettingIcon() {
        //恢复菜单
        ImageView iv = page.getTitleBar().getViewHolder().backButton;
        // Reuses the hidden back button as a settings icon by making it visible again with a white
        // settings image.
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.img_set_white);
    }

    /**
     * 标题栏是否已切换为滚动后的样式
     */
    @Override
    public boolean isNavBarSolid() {
        // Reports whether the title bar currently uses the solid, scrolled style.
        return navBarActive;
    }

    /**
     * 滚动页面时调用, 处理滑动效果
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, boolean clampedX, boolean clampedY) {
        // Over-scroll can report a negative y, which is clamped to 0 so the image never stretches
        // past full size.
        y = y < 0 ? 0 : y;
        int fullLen = topImage.getHeight();//可滚动的高度
        float curH = y;//已经滚动部分的高度

        // The bar turns solid 5 px before the slogan's bottom. For a 120 px slogan, y = 116 gives
        // the solid style and y = 115 keeps it transparent.
        if (y > sloganLayout.getHeight() - 5) {
            page.getTitleBar().setBgColor(R.color.nbbar_bg);
            page.getTitleBar().getViewHolder().line.setVisibility(View.VISIBLE);
            page.getTitleBar().getViewHolder().tvTitle.setTextColor(Color.BLACK);
            page.getTitleBar().setTintColor(R.color.nbbar_bg_blue);
            // The update fires only on a change of state. The delayed task reads navBarActive when
            // it runs, so a quick scroll back and forth applies the latest state after 200 ms. The
            // host activity must be a FrmBaseCompatActivity for the cast to work.
            if (!navBarActive) {
                navBarActive = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseCompatActivity) page.getActivity()).pageControl.setStatusBarDark(navBarActive);
                    }
                }, 200);

            }

        } else {
            page.getTitleBar().setBgColor(Color.TRANSPARENT);
            page.getTitleBar().hideLine();
            page.getTitleBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);
            page.getTitleBar().setTintColor(Color.WHITE);
            if (navBarActive) {
                navBarActive = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseCompatActivity) page.getActivity()).pageControl.setStatusBarDark(navBarActive);
                    }
                }, 200);

            }
        }
        //纵向变小
        float scaleY = 1 - curH / fullLen;
        if (scaleY > 1) {
            scaleY = 1;
        }
        if (scaleY >= 0) {
            ViewHelper.setScaleY(topImage, scaleY);
        }
        //标语变透明(因为高度=图片的高度一半, 所以要*2)
        float alpha = 1 - curH * 2 / fullLen;
        if (alpha > 1) {
            alpha = 1;
        }
        if (alpha >= 0) {
            ViewHelper.setAlpha(sloganLayout.getChildAt(0), alpha);
        }

    }

    /**
     * 处理界面生命周期
     */

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means refresh broadcasts are handled only
        // while the page is in the foreground.
        registerResumeReceiver();
    }

    @Override
    public void onPause() {
        unregisterResumeReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the resume action triggers a refresh, and MainPresenter.sendResumeBroadcast sends
        // that same action.
        if ("com.quaralia.basecore.ONRESUME".equals(intent.getAction())) {
            onResumed();
        }
    }

    /**
     * Replaces the card's content with one horizontal row holding at most five menus, at indices 0
     * to 4. At the sixth it logs and stops, so a list of 7 shows 5. An empty list leaves an empty
     * row.
     */
    private void renderMenu(final List<MenuBean> menuList) {
        if (shortcutCard == null) {
            return;
        }
        FrameLayout contentLayout = shortcutCard.getContentContainer();
        contentLayout.removeAllViews();
        LinearLayout shortLayout = new LinearLayout(page.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        shortLayout.setLayoutParams(layoutParams);
        shortLayout.setOrientation(LinearLayout.HORIZONTAL);
        shortLayout.setGravity(Gravity.CENTER);

        for (int i = 0; i < menuList.size(); i++) {
            if (i > 4) {
                Log.e("ModulePresenter", "\u6700\u591a\u8bbe\u7f6e5\u4e2a\u5feb\u6377\u64cd\u4f5c\u6309\u94ae\uff0c\u8d85\u51fa\u90e8\u5206\u5ffd\u7565");
                break;
            }
            final MenuBean menu = menuList.get(i);
            final DrawableText textView = new DrawableText(page.getContext(), menu.menuname);
            textView.setTextColor(page.getContext().getResources().getColor(R.color.text_black));
            textView.getMyLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Dimension values are pixel sizes. The padding pixel value is then passed through
            // dp2px as if it were in dp.
            textView.setTextSize(page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_actionbar_textsize));
            int padding = page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconpading);
            textView.setCompoundDrawablePadding(DensityUtil.dp2px(page.getContext(), padding));
            textView.setClickAnimation(true);
            // The menu is kept as the view's tag so the shared click listener can read it back and
            // launch its loadBean.
            textView.setTag(menu);
            // A String logo is turned into a full file URL and loaded asynchronously into the
            // text's drawable. An Integer logo is a resource id that is set directly. Any other
            // type leaves the item without an icon.
            if (menu.menulogo instanceof String) {
                //网络图片
                String url = (String) menu.menulogo;
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(AppSession.getInstance().getFileUrl(url),
                        createImageTarget(textView), AppContext.getImageOptions(0));
            } else if (menu.menulogo instanceof Integer) {
                //本地图片
                int iconID = (int) menu.menulogo;
                textView.setDrawableResource(iconID, 1, iconSize, iconSize);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuBean menu = (MenuBean) view.getTag();
                    moduleLauncher.launchModule(menu.loadBean);
                }
            });
            shortLayout.addView(textView);
        }
        contentLayout.addView(shortLayout);
    }

    /**
     * 创建imageLoader图标显示的
     */
    private com.nostra13.universalimageloader.core.imageaware.ViewAware createImageTarget(final DrawableText textView) {
        // Reports a fixed iconSize as both width and height, so the loader sizes the image for the
        // icon instead of the whole text view. Results are placed as the text's compound drawable
        // at position 1 rather than as image content.
        return new com.nostra13.universalimageloader.core.imageaware.ViewAware(textView) {
            @Override
            public int getWidth() {
                return iconSize;
            }

            @Override
            public int getHeight() {
                return iconSize;
            }

            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {
                ((DrawableText) view).setDrawable(drawable, 1, getWidth(), getHeight());
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
                // Wraps the decoded bitmap using the activity's resources so it is handled with
                // the device's display density.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(page.getActivity().getResources(), bitmap);
                ((DrawableText) view).setDrawable(bitmapDrawable, 1, getWidth(), getHeight());
            }

        };
    }

    /**
     * 注册resume广播
     */
    private void registerResumeReceiver() {
        // Only one receiver is registered at a time, so repeated onResume calls are harmless.
        if (resumeReceiver == null) {
            resumeReceiver = new FrmBroadcastReceiver(this);
            IntentFilter infilter = new IntentFilter();
            infilter.addAction("com.quaralia.basecore.ONRESUME");
            page.getContext().registerReceiver(resumeReceiver, infilter);
        }
    }

    /**
     * 取消注册resume广播
     */
    private void unregisterResumeReceiver() {
        if (resumeReceiver != null) {
            // Clearing the field lets the next onResume register a fresh receiver and keeps a
            // second onPause from unregistering again.
            page.getContext().unregisterReceiver(resumeReceiver);
            resumeReceiver = null;
        }
    }

    private LinearLayout.LayoutParams createCardParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_marginbottom));
        return params;
    }

    @Override
    public void onResult(int requestCode, int resultCode, final Intent data) {
        // Request code 0 with RESULT_OK reloads the modules. A ZXing scan with RESULT_OK opens its
        // non-empty SCAN_RESULT through the EJS handle. Every other combination is ignored, and
        // data is read only in the scan branch.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            onLoad();
        } else if (requestCode == com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //扫码返回结果
            String scanContent = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(scanContent)) {
                IEJSHandle ejsHandle = (IEJSHandle) EJSPluginApi.getInstance().getInvoke().getHandle();
                ejsHandle.openPage(page.getContext(), scanContent);
            }
        }
    }
}
