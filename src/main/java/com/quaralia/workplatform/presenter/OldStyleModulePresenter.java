/*
 * Drives a home page whose header image shrinks and whose title bar turns solid as the user
 * scrolls. The constructor registers the presenter as the host's resume and lifecycle listener,
 * and initViews then moves the title bar into the header, adds a slogan, binds quick menus and
 * appends a module card. onLoad and an ONRESUME broadcast, received only while the page is
 * resumed, load or refresh that card. onScrollChanged keeps the title bar colours, status bar
 * tint, header scale and slogan alpha in step with the scroll position. Menu taps go to
 * ModuleLauncher, and QR scan results go to the EJS page opener.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseCompatActivity;
import com.quaralia.baseapp.baseactivity.delegate.ResumeListener;
import com.quaralia.baseapp.baseactivity.delegate.LifecycleCallback;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.core.R;
import com.quaralia.core.bean.MenuBean;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.ObservableScrollView;
import com.quaralia.core.ui.widget.cardview.CardView;
import com.quaralia.core.util.common.DateUtils;
import com.quaralia.core.util.misc.DensityUtil;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.contract2.ActivityResultHandler;
import com.quaralia.workplatform.contract3.DataCallback;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.session.ModuleLauncher;
import com.quaralia.workplatform.widget.WpModuleCard;
import com.quaralia.workplatform.widget.WpModuleSingleCard;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class OldStyleModulePresenter implements LifecycleCallback, ResumeListener,
        FrmBroadcastReceiver.OnReceiveListener, ObservableScrollView.OnOverScrolledListener,
        ActivityResultHandler {

    public ModuleLauncher moduleLauncher;
    /**
     * Non-null only between registerResumeReceiver and unregisterResumeReceiver; this prevents the
     * receiver from being registered twice.
     */
    private FrmBroadcastReceiver receiver;
    /**
     * Flips only in onScrollChanged when the scroll crosses the threshold, so the status bar
     * update is posted once per crossing.
     */
    private boolean nbbarShown = false;
    private ActivityHost page;
    private DataCallback model;
    private ObservableScrollView scrollView;
    public WpModuleCard moduleCard;
    public CardView shotMenuCard;
    private ImageView bgImage;
    private LinearLayout sloganLayout;
    private LinearLayout actionBarLayout;
    /**
     * Square edge in pixels for quick-menu icons. It is used for resource logos and as the decode
     * size reported to the image loader.
     */
    private int iconSize;
    /**
     * Top margin of the card container, read once in initViews. Scrolling past it, less 5 pixels,
     * turns the title bar solid.
     */
    private int topMargin;

    public OldStyleModulePresenter(ActivityHost host, DataCallback dataModel) {
        this.page = host;
        this.model = dataModel;
        this.page.setResumeListener(this);
        this.page.setLifecycleCallback(this);
        this.iconSize = this.page.getContext().getResources()
                .getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconsize);
        this.moduleLauncher = new ModuleLauncher(host);
        initViews();
    }

    public void initViews() {

        shotMenuCard = (CardView) this.page.findViewById(R.id.cv_shotmenu);
        bgImage = (ImageView) this.page.findViewById(R.id.iv_bg);
        sloganLayout = (LinearLayout) page.findViewById(R.id.ll_slogan);
        actionBarLayout = (LinearLayout) page.findViewById(R.id.ll_nbbar);
        scrollView = (ObservableScrollView) this.page.findViewById(R.id.sv);
        scrollView.setOverScrolledListener(this);

        topMargin = ((ViewGroup.MarginLayoutParams) this.page.findViewById(R.id.ll_container)
                .getLayoutParams()).topMargin;
        ViewHelper.setPivotX(bgImage, 0);
        
        // Runs before loadMenus, which may bind a quick menu into this same title bar.
        attachNbbarView();

        // Passing null makes createSlogan fall back to the stored, random or date slogan.
        View slogan = createSlogan(null);
        addSlogan(slogan);

        this.loadMenus();

        this.addModuleCard();
        
        adjustHeaderHeight();
    }
    
    private void adjustHeaderHeight(){
        if (page.canApplyStatusBar()){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
            // For example, a 24-pixel status bar and a 180-pixel header dimension give 204, so the
            // image keeps its full height below the status bar.
            params.height = page.getStatusBarHeight() +
                    page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_module_topiv_height);
            bgImage.setLayoutParams(params);
        }
    }
    
    
    public void attachNbbarView(){
        LinearLayout root = (LinearLayout) page.getBaseView().findViewById(R.id.root_layout);
        // A view can have only one parent, so the title bar leaves the root layout before joining
        // the header. The check leaves any other first child in place.
        if (root.getChildAt(0) == page.getTitleBar().getView())
            root.removeViewAt(0);
        actionBarLayout.addView(page.getTitleBar().getView());
        page.getTitleBar().getViewHolder().backButton.setVisibility(View.GONE);
        page.getTitleBar().hideLine();
        // Transparent background with white title and tint over the header image; onScrollChanged
        // switches between this and the solid style.
        page.getTitleBar().setBgColor(0);
        page.getTitleBar().setTintColor(Color.WHITE);
        page.getTitleBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);
    }

    public void addModuleCard() {
        LinearLayout container = (LinearLayout) this.page
                .findViewById(R.id.ll_container);
        moduleCard = new WpModuleSingleCard(this.page, this.model,false);
        container.addView(moduleCard);
    }

    @Override
    public void onLoad() {
        // Also called again when a request code 0 result returns RESULT_OK.
        moduleCard.loadModules();
    }

    public void reloadCard() {
        moduleCard.refreshModules();
    }

    /**
     * Zero menus hide the card. One menu hides it and becomes an icon button in the title bar. Two
     * or more fill the card with a row of buttons.
     */
    public void loadMenus() {
        List<MenuBean> menuList = ModuleDao.getEnterMenuBeans();
        // The notice and action bars are hidden on every call, whatever the menu count.
        shotMenuCard.hideNoticeBar();
        shotMenuCard.hideActionBar();
        if (menuList == null || menuList.isEmpty()) {
            shotMenuCard.hide();
            return;
        }
        if (menuList.size() == 1) {
            shotMenuCard.hide();
            bindQuickMenu(menuList.get(0));
        } else {
            shotMenuCard.show();
            bindMenuList(menuList);
        }
    }

    public View createSlogan(String customStr) {
        String sloganStr = customStr;
        // Precedence: the caller's text, then the stored "app-slogan", then a random array entry,
        // then the date line. An empty value at any step falls through to the next.
        if (TextUtils.isEmpty(sloganStr)){
            sloganStr = KeyValueStore.get("app-slogan");
        }
        if (TextUtils.isEmpty(sloganStr)) {
            sloganStr = randomSlogan();
            if (TextUtils.isEmpty(sloganStr)) {
                // Last resort: today's date in the R.string.module_slogan pattern, two spaces,
                // then the weekday.
                sloganStr = DateUtils.format(new Date(),
                        page.getContext().getString(R.string.module_slogan))
                        + "  "
                        + DateUtils.getTodayWeekday();
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_marginlr), 0,
                page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_marginlr), 0);

        // The old style shows a greeting with the account's display name above the slogan. The
        // other style shows only the slogan as large white text.
        if (DeviceUtil.useOldStyle(this.page.getContext())){
            View layout = LayoutInflater.from(page.getContext()).inflate(R.layout.wpl_module_slogan_old,null);
            TextView tvname = (TextView) layout.findViewById(R.id.tv_displayname);
            TextView tvtag = (TextView) layout.findViewById(R.id.tv_date);
            String salutation = "Hello!  ";
            String accountName = AppSession.getInstance().getAccount().displayname;
            tvname.setText(salutation + accountName);
            tvtag.setText(sloganStr);
            layout.setLayoutParams(lp);
            return layout;
        } else {
            TextView layout = new TextView(page.getContext());
            layout.setText(sloganStr);
            layout.setTextColor(Color.WHITE);
            // 21 is in scaled pixels, the default unit of TextView.setTextSize(float).
            layout.setTextSize(21);
            layout.setLayoutParams(lp);
            return layout;
        }
    }
    
    /**
     * Returns "" when no "slogans" array id resolves (0) or the array is empty. Otherwise nextInt
     * picks an index from 0 to length-1 with equal odds.
     */
    private String randomSlogan(){
        int id =  ResManager.getArrayInt("slogans");
        if (id == 0) return "";
        String[] sloganArray = page.getContext().getResources().getStringArray(id);
        if (sloganArray.length > 0){
            Random r = new Random();
            int index = r.nextInt(sloganArray.length);
            return sloganArray[index];
        }
        return "";
    }
    
    
    public void addSlogan(View v){
        this.sloganLayout.addView(v);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0
                && resultCode == Activity.RESULT_OK) {
            onLoad();
        } else if (requestCode == com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // A non-empty scan result is opened as a page through the EJS plugin handle.
            String result = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(result)) {
                IEJSHandle jsHandle = (IEJSHandle) EJSPluginApi.getInstance()
                        .getInvoke().getHandle();
                jsHandle.openPage(page.getContext(), result);
            }
        }
    }

    @Override
    public void restoreSettingIcon() {
        // The back button hidden in attachNbbarView is reused to show a white settings icon.
        ImageView left = page.getTitleBar().getViewHolder().backButton;
        left.setVisibility(View.VISIBLE);
        left.setImageResource(R.mipmap.img_set_white);
    }

    /**
     * True while the solid bar style is in effect.
     */
    @Override
    public boolean isNavBarSolid() {
        return nbbarShown;
    }

    private void bindQuickMenu(final MenuBean menu) {
        page.getTitleBar().getViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        // The menu travels as the button's tag, and the click listener reads it back from there.
        // String logos are resolved to file URLs and loaded; Integer logos are drawable resource
        // ids; any other type leaves the image unchanged.
        page.getTitleBar().getViewHolder().nbRight[0].setTag(menu);
        if (menu.menulogo instanceof String) {
            String logoUrl = AppSession.getInstance().getFileUrl(
                    (String) menu.menulogo);
            ImageLoader.getInstance()
                    .displayImage(logoUrl, page.getTitleBar().getViewHolder().nbRight[0],
                            AppContext.getImageOptions(0, 0, true, true));
        } else if (menu.menulogo instanceof Integer) {
            page.getTitleBar().getViewHolder().nbRight[0].setImageResource((Integer) menu.menulogo);
        }
        page.getTitleBar().getViewHolder().nbRight[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu((MenuBean) v.getTag());
            }
        });
    }

    private void bindMenuList(List<MenuBean> menuList) {
        FrameLayout sv = shotMenuCard.getContentContainer();
        // Clearing first keeps the buttons from stacking up when the card is rebuilt.
        sv.removeAllViews();
        LinearLayout rowLayout = new LinearLayout(page.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowLayout.setLayoutParams(lp);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < menuList.size(); i++) {
            // Indices 0 to 4 are kept, so at most five buttons appear. For example, seven menus
            // show the first five and log once before the loop stops.
            if (i > 4) {
                Log.e("ModulePresenter", "最多设置5个快捷操作按钮，超出部分忽略");
                break;
            }
        
            MenuBean menu = menuList.get(i);
            DrawableText menuText = new DrawableText(page.getContext(), menu.menuname);
            menuText.setTextColor(page.getContext().getResources().
                  getColor(R.color.text_black));
            menuText.getMyLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            menuText.setTextSize(page.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.wpl_module_actionbar_textsize));
            menuText.setCompoundDrawablePadding(
                    DensityUtil.dp2px(page.getContext(),
                            page.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconpading)));
            menuText.setClickAnimation(true);
            menuText.setTag(menu);
            // Same logo handling as bindQuickMenu: remote logos load through the loader, and
            // resource logos are set at once at iconSize.
            if (menu.menulogo instanceof String) {
                String logoUrl = AppSession.getInstance().getFileUrl(
                        (String) menu.menulogo);
                ImageLoader.getInstance().displayImage(logoUrl, createImageListener(menuText),
                        AppContext.getImageOptions(0));
            } else if (menu.menulogo instanceof Integer) {
                menuText.setDrawableResource((Integer) menu.menulogo, 1, iconSize, iconSize);
            }
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu((MenuBean) v.getTag());
                }
            });
            rowLayout.addView(menuText);
        }
         
        sv.addView(rowLayout);
    }

    /**
     * The wrapper reports iconSize for both dimensions so the loader sizes its decode to the icon.
     * It then hands the result to DrawableText as a compound drawable, with the same slot argument
     * 1 used for resource logos, not to an ImageView.
     */
    private ViewAware createImageListener(final DrawableText view) {
        return new ViewAware(view) {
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
                ((DrawableText) view).setDrawable(drawable, 1,
                        getWidth(), getHeight());
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmapDrawable, View view) {
                ((DrawableText) view).setDrawable(new BitmapDrawable(page.getActivity()
                        .getResources(), bitmapDrawable), 1,
                        getWidth(), getHeight());
            }
        };
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l,
            int scrollY, boolean scrolledX, boolean scrolledY) {
        // Negative overscroll is clamped to 0, so pulling down never pushes the scale or alpha
        // above 1.
        scrollY = scrollY < 0 ? 0 : scrollY;
        int iconHeight = bgImage.getHeight();

        // For example, with topMargin 150, scrollY 146 or more shows the solid bar and 145 or less
        // the transparent one.
        if (scrollY > topMargin - 5) {
            page.getTitleBar().setBgColor(R.color.nbbar_bg);
            page.getTitleBar().getViewHolder().line.setVisibility(View.VISIBLE);
            page.getTitleBar().getViewHolder().tvTitle.setTextColor(Color.BLACK);
            page.getTitleBar().setTintColor(R.color.nbbar_bg_blue);
            // The status bar change happens only when the state flips, and 200 ms later. Each
            // runnable reads nbbarShown when it runs, so a quick flip back still applies the
            // latest state.
            if (!nbbarShown) {
                nbbarShown = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseCompatActivity) page.getActivity()).pageControl
                                .setStatusBarDark(nbbarShown);
                    }
                }, 200);
            }
        } else {
            page.getTitleBar().setBgColor(0);
            page.getTitleBar().hideLine();
            page.getTitleBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);
            page.getTitleBar().setTintColor(Color.WHITE);
            if (nbbarShown) {
                nbbarShown = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseCompatActivity) page.getActivity()).pageControl
                                .setStatusBarDark(nbbarShown);
                    }
                }, 200);
            }
        }

        // Shrink the header image and fade the slogan out as the page scrolls
        float scaleRate = 1 - (float) scrollY / iconHeight;
        // With a 200-pixel image, scrollY 50 gives scale 0.75 and scrollY 200 gives 0. Negative
        // rates beyond that are skipped, leaving the last applied scale.
        scaleRate = scaleRate > 1 ? 1 : scaleRate;
        if (scaleRate >= 0)
            ViewHelper.setScaleY(bgImage, scaleRate);

        // Fades twice as fast as the scale: with a 200-pixel image, scrollY 50 gives alpha 0.5 and
        // the slogan, the first child added in initViews, is clear at 100.
        float alphaRate = 1 - 2 * (float) scrollY / iconHeight;
        alphaRate = alphaRate > 1 ? 1 : alphaRate;
        if (alphaRate >= 0)
            ViewHelper.setAlpha(sloganLayout.getChildAt(0), alphaRate);
    }
    
    public void openMenu(MenuBean menu){
    	// Taps are dropped while the activity is finishing or when the tag holds no menu.
    	if (page.getActivity().isFinishing())return;
        if (menu == null) return;
        this.moduleLauncher.launchModule(menu.loadBean);
    }
    
    @Override
    public void onResume() {
        // The receiver is registered only while the page is resumed, so ONRESUME broadcasts
        // refresh the card only during that time.
        registerResumeReceiver();
    }

    @Override
    public void onPause() {
        unregisterResumeReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this action refreshes the card; other intents delivered to the receiver are
        // ignored.
        if ("com.quaralia.basecore.ONRESUME".equals(action)) {
            reloadCard();
        }
    }

    private void registerResumeReceiver() {
        if (receiver == null) {
            receiver = new FrmBroadcastReceiver(this);
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.quaralia.basecore.ONRESUME");
            page.getContext().registerReceiver(receiver, intentfilter);
        }
    }

    private void unregisterResumeReceiver() {
        if (receiver != null) {
            page.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

	
}
