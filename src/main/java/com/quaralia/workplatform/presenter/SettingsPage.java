/*
 * Builds the general settings screen and handles taps on its rows. The constructor gets an
 * optional org-sync presenter from the contact plugin and reads the no-account flag, and initViews
 * binds the header and loads each label string. buildGroups turns those labels into three groups
 * of item maps, and showGroups draws each group as a card with separate top, middle and bottom row
 * backgrounds. Each row is tagged with its label text, onClick compares that tag with the labels
 * to choose an action, and then passes the tap on to the optional extra listener.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.pluginapi.contact.ISynOrgPresenter;
import com.quaralia.baseapp.pluginapi.im.IIMHandle;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.contract2.SettingListView;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.WpComingCallSettingActivity;
import com.quaralia.workplatform.view.WpDownloadSettingActivity;
import com.quaralia.workplatform.view.WpDownloadfileActivity;
import com.quaralia.workplatform.view.WpEarphoneSettingActivity;
import com.quaralia.workplatform.view.WpFeedbackActivity;
import com.quaralia.workplatform.view.WpNotificationSettingActivity;
import com.quaralia.workplatform.view.WpSecuritySettingActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用设置的业务处理
 */
public class SettingsPage implements View.OnClickListener, SettingListView {

    // 设置项的文字
    private ActivityHost host;
    /**
     * These labels are both the text shown on each row and the keys that onClick matches against
     * row tags, so they must be distinct.
     */
    private String accountSaveLabel;
    private String myFileLabel;
    private String downloadLabel;
    private String notificationLabel;
    private String clearCacheLabel;
    private String orgSyncLabel;
    private String aboutLabel;
    private String feedbackLabel;
    private String imClearLabel;
    private String comingCallLabel;
    private String earphoneLabel;

    private View.OnClickListener extraClickListener;// 除原有点击事件外，增加的点击事件

    // 自定义组件
    private LinearLayout cardContainer;
    /**
     * Filled from the layout in initViews.
     */
    private ImageView backgroundImage;

    // 头像区域
    private RoundedImageView headImage;
    /**
     * The groups most recently passed to showGroups, which may be null.
     */
    private List<List<Map<String, String>>> groups;

    /**
     * True only when the stored "app-no-account" value is exactly "1". It hides the user header,
     * drops the org-sync and account-security rows, and skips the avatar.
     */
    private boolean noAccount;
    /**
     * Pixel size read from a dimension resource; it sets both side margins of each card and the
     * left inset of each divider.
     */
    private int cardMarginLr;
    /**
     * Null when the contact plugin has no invoke. In that case the org-sync row matches no branch
     * in onClick, and only the extra listener reacts to it.
     */
    public ISynOrgPresenter synPresenter;

    /**
     * initViews runs last so that every label is set before buildGroups or onClick reads it.
     */
    public SettingsPage(ActivityHost host) {
        this.host = host;

        // 组织同步
        IBaseInvoke<IContactHandle> invoke = ContactPluginApi.getInstance()
                .getInvoke();
        if (invoke != null) {
            synPresenter = invoke.getHandle().getSynPresenter(host.getContext());
            // Both outcomes hide the loading view that onClick showed before starting the sync. A
            // failure shows the message it received, or the default failure text when that message
            // is null or empty.
            synPresenter.setSynOrgListener(new ISynOrgPresenter.SynOrgListener() {
                @Override
                public void onComplete() {
                    SettingsPage.this.host.hideLoading();
                    SettingsPage.this.host.showToast(SettingsPage.this.host.getContext()
                            .getString(
                                    R.string.org_syn_success));
                }

                @Override
                public void onFail(String msg) {
                    SettingsPage.this.host.hideLoading();
                    SettingsPage.this.host
                            .showToast(TextUtils.isEmpty(msg) ? SettingsPage.this.host
                                    .getContext().getString(R.string.org_syn_fail) : msg);
                }
            });
        }
        cardMarginLr = host.getContext().getResources()
                .getDimensionPixelSize(R.dimen.wpl_card_item_marginlr);
        // Calling equals on the literal avoids a null dereference when the key is absent; an
        // absent key means an account is present.
        noAccount = "1".equals(KeyValueStore.get("app-no-account"));
        initViews();
    }

    private void initViews() {
        cardContainer = (LinearLayout) host.findViewById(R.id.ll_container);
        backgroundImage = (ImageView) host.findViewById(R.id.iv_bg);

        // With no account, headImage stays null, and loadAvatar checks for that.
        if (noAccount) {
            host.findViewById(R.id.rl_user_parent).setVisibility(View.GONE);
        }
        else {
            headImage = (RoundedImageView) host.findViewById(R.id.iv_head);

            // 顶部信息
            TextView nameTv = (TextView) host.findViewById(R.id.tv_name);
            TextView titleTv = (TextView) host.findViewById(R.id.tv_title);

            nameTv.setText(AppSession.getInstance().getAccount().displayname);
            titleTv.setText(AppSession.getInstance().getAccount().ouname);

            // This view shares onClick with the rows. A null tag matches no label branch, so only
            // extraClickListener acts on it.
            host.findViewById(R.id.edit_info).setOnClickListener(this);
        }
        accountSaveLabel = host.getContext().getString(R.string.set_account_save);
        downloadLabel = host.getContext().getString(R.string.download_set);
        clearCacheLabel = host.getContext().getString(R.string.set_clear_cache);
        myFileLabel = host.getContext().getString(R.string.set_myfile);
        notificationLabel = host.getContext().getString(R.string.set_notification);
        orgSyncLabel = host.getContext().getString(R.string.org_syn);
        comingCallLabel = host.getContext().getString(R.string.coming_call_title);
        aboutLabel = host.getContext().getString(R.string.about_title);
        feedbackLabel = host.getContext().getString(R.string.feedback_title);
        earphoneLabel = host.getContext().getString(R.string.set_im_earphone);
        imClearLabel = host.getContext().getString(R.string.set_im_clear);

    }

    /**
     * Always returns three groups. With an account and the IM plugin on, the sizes are 3, 6 and 2;
     * with no account and IM off, they are 2, 3 and 2.
     */
    @Override
    public List<List<Map<String, String>>> buildGroups() {
        List<List<Map<String, String>>> groups = new ArrayList<>();

        List<String> settings = new ArrayList<>();
        settings.add(myFileLabel);
        settings.add(downloadLabel);
        if (!noAccount) {
            settings.add(accountSaveLabel);
        }
        groups.add(buildItems(settings));

        settings = new ArrayList<>();
        if (!noAccount) {
            settings.add(orgSyncLabel);
        }
        settings.add(comingCallLabel);
        settings.add(notificationLabel);
        settings.add(clearCacheLabel);
        if (IMPluginApi.getInstance().pluginEnable()) {
            // 清空im缓存
            settings.add(imClearLabel);
            // 耳机模式
            settings.add(earphoneLabel);
        }
        groups.add(buildItems(settings));

        List<Map<String, String>> aboutItems = new ArrayList<>();
        Map<String, String> tempMap = new HashMap<>();
        // The about row's tip is "V" plus the version name, so version name 3.2 shows "V3.2"; the
        // about row has no branch in onClick.
        tempMap.put("ITEM_TIP", "V" + ClipboardUtil.getVersionName(host.getContext()));
        tempMap.put("ITEM_TEXT", aboutLabel);
        aboutItems.add(tempMap);
        tempMap = new HashMap<>();
        tempMap.put("ITEM_TEXT", feedbackLabel);
        aboutItems.add(tempMap);
        groups.add(aboutItems);
        return groups;
    }

    @Override
    public void showGroups(List<List<Map<String, String>>> groups) {
        // Each call appends cards to cardContainer without removing the earlier ones.
        this.groups = groups;

        if (this.groups != null) {
            for (List<Map<String, String>> group : this.groups) {
                addCard(group);
            }
        }
    }

    /**
     * Skips null or empty groups; otherwise builds one card with side margins and the card
     * background and adds it to cardContainer.
     */
    public void addCard(List<Map<String, String>> items) {
        if (items != null && !items.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(host.getContext());
            LinearLayout card = new LinearLayout(host.getContext());
            LinearLayout.LayoutParams cardLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            cardLayoutParam.setMargins(cardMarginLr, 0, cardMarginLr, 0);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setLayoutParams(cardLayoutParam);
            card.setBackgroundResource(R.drawable.img_card_bg);

            for (int i = 0; i < items.size(); i++) {
                Map<String, String> itemMap = items.get(i);

                // With no parent, the root's layout attributes in the XML are not applied, and
                // addView gives the row the card's default params.
                View view = inflater.inflate(R.layout.wpl_card_item_adapter,
                        null);
                // Every row except the first gets a divider above it, so three rows get two
                // dividers.
                if (i != 0) {
                    View lineElement = createDivider();
                    card.addView(lineElement);
                }

                ((TextView) view.findViewById(R.id.tv_text))
                        .setText(itemMap.get("ITEM_TEXT"));
                // The tip is set only when it is non-empty, so otherwise the layout's own text
                // stays.
                if (!TextUtils.isEmpty(itemMap.get("ITEM_TIP"))) {
                    // alert tip
                    ((TextView) view.findViewById(R.id.tv_tip))
                            .setText(itemMap.get("ITEM_TIP"));
                }

                View btnView = view.findViewById(R.id.rl_btn);

                // An ITEM_TAG takes priority; groups from buildItems have none, so their rows are
                // tagged with their label text.
                if (!TextUtils.isEmpty(itemMap.get("ITEM_TAG"))) {
                    btnView.setTag(itemMap.get("ITEM_TAG"));
                }
                else {
                    btnView.setTag(itemMap.get("ITEM_TEXT"));
                }
                btnView.setOnClickListener(this);
                // For three rows, row 0 gets the top background, row 1 the middle one and row 2
                // the bottom one; a single row gets the full card background.
                if (items.size() == 1) {
                    btnView.setBackgroundResource(R.drawable.frm_click_card_bg);
                }
                else if (i == 0) {
                    btnView.setBackgroundResource(
                            R.drawable.frm_click_cardtop_bg);
                }
                else if (i > 0 && i < items.size() - 1) {
                    btnView.setBackgroundResource(
                            R.drawable.frm_click_listitem_bg);
                }
                else {
                    btnView.setBackgroundResource(
                            R.drawable.frm_click_cardbottom_bg);
                }
                card.addView(view);
            }
            cardContainer.addView(card);

        }
    }

    @Override
    public void onClick(View view) {
        // The tag must be a String or null; a null tag matches no label.
        String buttonTag = (String) view.getTag();

        // The sync branch needs both a matching tag and a non-null presenter.
        if (TextUtils.equals(buttonTag, orgSyncLabel) && synPresenter != null) {
            // 组织同步
            if (synPresenter.isSyning()) {
                host.showToast(host.getContext().getString(R.string.org_syning));
            }
            else {
                DialogUtils.showConfirmDialog(host.getContext(),
                        host.getContext().getString(R.string.prompt),
                        host.getContext().getString(R.string.org_syn_now), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                    int i) {

                                host.showLoading(host.getContext().getResources()
                                        .getString(R.string.org_syn_loading));
                                // The loading view stays up until the listener set in the
                                // constructor reports completion or failure.
                                synPresenter.startSynAll();
                            }
                        }, null);
            }
        }
        else if (TextUtils.equals(buttonTag, myFileLabel)) {
            // 我的文件
            WpDownloadfileActivity.go(host.getContext());
        }
        else if (TextUtils.equals(buttonTag, downloadLabel)) {
            // 下载设置
            WpDownloadSettingActivity.go(host.getContext());
        }
        else if (TextUtils.equals(buttonTag, notificationLabel)) {
            // 通知设置
            WpNotificationSettingActivity.go(host.getContext());
        }
        else if (TextUtils.equals(buttonTag, accountSaveLabel)) {
            // 账号安全
            WpSecuritySettingActivity.go(host.getContext());
        }
        else if (TextUtils.equals(buttonTag, comingCallLabel)) {
            // 跳转到来电提醒
            WpComingCallSettingActivity.go(host.getContext());
        }
        else if (TextUtils.equals(buttonTag, feedbackLabel)) {
            // 跳转到意见反馈
            WpFeedbackActivity.go(host.getContext());
        }
        else if (TextUtils.equals(buttonTag, clearCacheLabel)) {
            // 清空缓存
            final String size = FileUtil.formatFileSize(
                    FileUtil.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
            // The size shown in the prompt measures only ImageLoader's disk cache folder; both
            // values are read at tap time, before the dialog opens.
            final String path = AppPathUtil.getCachePath();
            DialogUtils.showConfirmDialog(host.getContext(), host.getContext()
                            .getString(R.string.set_clear_cache_confirm),
                    String.format(host.getContext().getString(
                            R.string.set_clear_cache_prompt), size, path),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                int i) {
                            // On confirmation, this clears ImageLoader's memory and disk caches,
                            // then the AppPathUtil cache, the app's own cache folder and two
                            // WebView databases.
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiskCache();
                            AppPathUtil.clearCache();
                            File appCacheDir = new File(host.getContext().getCacheDir()
                                    .getAbsolutePath());
                            FileUtil.deleteDir(appCacheDir);
                            // deleteDatabase returns false when the file is missing, and that
                            // result is ignored.
                            host.getContext().deleteDatabase("webview.db");
                            host.getContext().deleteDatabase("webviewCache.db");
                            host.showToast(host.getContext()
                                    .getString(R.string.set_clear_cache_success));
                        }
                    }, null);

        }
        else if (TextUtils.equals(buttonTag, imClearLabel)) {
            // 清空消息
            DialogUtils.showConfirmDialog(host.getContext(),
                    host.getContext().getString(R.string.set_im_clear_prompt),
                    host.getContext().getString(R.string.set_im_clear_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                int i) {
                            ((IIMHandle) IMPluginApi.getInstance().getInvoke()
                                    .getHandle())
                                    .clearAllMsgHistory(host.getActivity());
                            // After the history is cleared, the toast is shown and a broadcast
                            // with the DATA_CHANGED action goes to any registered receiver.
                            host.showToast(host.getContext().getString(
                                    R.string.set_clear_success));
                            Intent intent = new Intent();
                            intent.setAction("com.quaralia.message.DATA_CHANGED");
                            host.getContext().sendBroadcast(intent);
                        }
                    }, null);
        }
        else if (TextUtils.equals(buttonTag, earphoneLabel)) {
            // Opens the earphone setting screen and passes it the label text.
            WpEarphoneSettingActivity.go(host.getContext(), earphoneLabel);
        }
        // Runs after any built-in action on every click, whether or not the tag matched.
        if (extraClickListener != null) {
            extraClickListener.onClick(view);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener; passing null turns off the extra handling.
        extraClickListener = listener;
    }

    @Override
    public void loadAvatar() {
        // Loads nothing without an account, or when the header image was not bound, and falls back
        // to the default head image.
        if (!noAccount && headImage != null) {
            // 头像加载
            String iconUrl = AppSession.getInstance().getPhotoUrl();
            ImageLoader.getInstance().displayImage(iconUrl, headImage,
                    AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
        }
    }

    /**
     * Makes one map per label in the given order, each holding only ITEM_TEXT.
     */
    private List<Map<String, String>> buildItems(List<String> settings) {
        List<Map<String, String>> items = new ArrayList<>();
        for (String text : settings) {
            Map<String, String> map = new HashMap<>();
            map.put("ITEM_TEXT", text);
            items.add(map);
        }
        return items;
    }

    /**
     * 创建分隔线
     */
    private View createDivider() {
        // A 1-pixel line, inset on the left by the card margin and not on the right.
        LinearLayout divider = new LinearLayout(host.getContext());
        LinearLayout.LayoutParams dividerParam =
                new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParam.setMargins(cardMarginLr, 0, 0, 0);
        divider.setLayoutParams(dividerParam);
        divider.setBackgroundResource(R.color.line);
        return divider;
    }
}
