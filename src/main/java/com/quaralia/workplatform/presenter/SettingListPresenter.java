/*
 * Builds the settings screen as vertical card groups inside the ll_container layout and routes
 * taps on its rows. buildGroups produces the row data as lists of maps keyed ITEM_TEXT and
 * ITEM_TIP, and showGroups inflates one card per group. Each row's button is tagged with its
 * label, so onClick picks an action by comparing that tag with the label fields. The constructor
 * runs initViews before rows can be shown, because labels and container are read from then on.
 * Each row's tip view is tagged with the label plus "_tip", so the sync and clear-cache handlers
 * can find it later and update it.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.contract2.SettingListView;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.WpComingCallSettingActivity;
import com.quaralia.workplatform.view.WpDownloadSettingActivity;
import com.quaralia.workplatform.view.WpEarphoneSettingActivity;
import com.quaralia.workplatform.view.WpNotificationSettingActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the grouped settings list and handles clicks on its items.
 */
public class SettingListPresenter implements View.OnClickListener, SettingListView {

    /**
     * Parent that receives one LinearLayout per group; it is also searched by tag to update tip
     * texts after a sync or a cache clear.
     */
    private LinearLayout container;
    private RoundedImageView avatarView;
    private View.OnClickListener clickListener;
    /**
     * Last list passed to showGroups, kept as given.
     */
    private List<List<Map<String, String>>> groups;
    /**
     * Localized row labels loaded in initViews. Each serves both as displayed text and as the
     * click tag, so the labels must all differ for onClick to tell the rows apart.
     */
    private String downloadLabel;
    private String clearCacheLabel;
    private String notificationLabel;
    private String synOrgLabel;
    private String comingCallLabel;
    private String earphoneLabel;
    private String clearImLabel;
    private String logoutLabel;
    /**
     * Set by showGroups before each addGroup call and read inside addGroup; a direct addGroup call
     * uses whatever value was left behind, which is true before any showGroups run.
     */
    private boolean showTopDivider = true;
    private ActivityHost pageView;
    /**
     * Stays null when the contact plugin offers no invoke; onClick then only forwards taps on the
     * sync row to the outside listener.
     */
    public ISynOrgPresenter synPresenter;
    /**
     * Left indent of inner dividers and gap below each group card, both in pixels.
     */
    private int marginLr, marginBottom;
    /**
     * True only when the stored app-no-account value is exactly "1"; it hides the sync row and
     * skips the avatar.
     */
    private boolean noAccount;

    public SettingListPresenter(ActivityHost pageView) {
        this.pageView = pageView;
        IBaseInvoke<IContactHandle> contactIInvoke = ContactPluginApi.getInstance().getInvoke();
        if (contactIInvoke != null) {
            synPresenter = contactIInvoke.getHandle().getSynPresenter(pageView.getActivity());
            synPresenter.setSynOrgListener(new ISynOrgPresenter.SynOrgListener() {
                @Override
                public void onComplete() {
                    pageView.hideLoading();
                    pageView.showToast(pageView.getActivity().getString(R.string.org_syn_success));
                    // Finds the sync row's tip through the label plus "_tip" tag that addGroup
                    // set, and shows the refreshed last sync time.
                    TextView synTip = (TextView) container.findViewWithTag(synOrgLabel + "_tip");
                    synTip.setText(KeyValueStore.get("key_lastSynTime"));
                }

                @Override
                public void onFail(String msg) {
                    pageView.hideLoading();
                    // A null or empty message falls back to the generic sync failure text.
                    pageView.showToast(TextUtils.isEmpty(msg) ? pageView.getActivity().getString(R.string.org_syn_fail) : msg);
                }
            });
        }
        marginLr = pageView.getActivity().getResources().getDimensionPixelSize(R.dimen.mine_item_marginlr);
        marginBottom = pageView.getActivity().getResources().getDimensionPixelSize(R.dimen.mine_item_marginbottom);
        noAccount = "1".equals(KeyValueStore.get("app-no-account"));
        // Runs last; the sync callbacks read container and synOrgLabel only when a sync finishes,
        // after this call has set them.
        initViews();
    }

    private void initViews() {
        container = (LinearLayout) pageView.findViewById(R.id.ll_container);
        downloadLabel = pageView.getActivity().getString(R.string.download_set);
        clearCacheLabel = pageView.getActivity().getString(R.string.set_clear_cache);
        notificationLabel = pageView.getActivity().getString(R.string.set_notification);
        synOrgLabel = pageView.getActivity().getString(R.string.org_syn);
        comingCallLabel = pageView.getActivity().getString(R.string.coming_call_title);
        earphoneLabel = pageView.getActivity().getString(R.string.set_im_earphone);
        clearImLabel = pageView.getActivity().getString(R.string.set_im_clear);
        logoutLabel = pageView.getActivity().getString(R.string.set_user_logout);
    }

    /**
     * Returns four groups in a fixed order. The first holds sync (only with an account), download
     * and notification. The second holds incoming call, plus earphone when the IM plugin is
     * enabled. The third holds cache clearing, plus IM history clearing under the same check. The
     * last holds logout alone. With an account and IM enabled the group sizes are 3, 2, 2, 1; with
     * neither they are 2, 1, 1, 1.
     */
    @Override
    public List<List<Map<String, String>>> buildGroups() {
        List<List<Map<String, String>>> groups = new ArrayList<>();
        List<Map<String, String>> group0 = new ArrayList<>();
        if (!noAccount) {
            // The tip is the stored last sync time; an empty value leaves the row without a tip.
            group0.add(createItemWithTip(synOrgLabel, KeyValueStore.get("key_lastSynTime")));
        }
        group0.add(createItem(downloadLabel));
        group0.add(createItem(notificationLabel));
        groups.add(group0);

        List<Map<String, String>> group1 = new ArrayList<>();
        group1.add(createItem(comingCallLabel));
        if (IMPluginApi.getInstance().pluginEnable()) {
            group1.add(createItem(earphoneLabel));
        }
        groups.add(group1);

        List<Map<String, String>> group2 = new ArrayList<>();
        // Sums the image loader's disk cache folder size and AppPathUtil's other size in bytes
        // before formatting; the clear-cache handler recomputes the tip the same way.
        String cacheSize = FileUtil.formatFileSize(FileUtil
                .getFolderSize(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory()) + AppPathUtil.getOtherSize());
        group2.add(createItemWithTip(clearCacheLabel, cacheSize));
        if (IMPluginApi.getInstance().pluginEnable()) {
            group2.add(createItem(clearImLabel));
        }
        groups.add(group2);

        List<Map<String, String>> group3 = new ArrayList<>();
        group3.add(createItem(logoutLabel));
        groups.add(group3);
        return groups;
    }

    /**
     * Appends to the container without removing earlier views, so calling it twice shows every row
     * twice; a null list adds nothing.
     */
    @Override
    public void showGroups(List<List<Map<String, String>>> groups) {
        this.groups = groups;
        if (this.groups != null) {
            for (int i = 0; i < this.groups.size(); i++) {
                // only the first group is drawn without a top divider
                if (i == 0) {
                    showTopDivider = false;
                } else {
                    showTopDivider = true;
                }
                addGroup(this.groups.get(i));
            }
        }
    }

    /**
     * Builds one card: a full-width top divider unless it is the first group, rows separated by
     * indented dividers, and a closing full-width divider. For example, three rows in a later
     * group give seven children: divider, row, indented, row, indented, row, divider. The first
     * group with three rows gets six. A null or empty group adds nothing.
     */
    public void addGroup(List<Map<String, String>> group) {
        if (group == null || group.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(pageView.getActivity());
        LinearLayout ll = new LinearLayout(pageView.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, marginBottom);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);
        if (showTopDivider) {
            ll.addView(createDivider(true));
        }

        for (int i = 0; i < group.size(); i++) {
            Map<String, String> item = group.get(i);

            View item_view = inflater.inflate(R.layout.wpl_card_item_adapter, null);
            if (i != 0) {
                ll.addView(createDivider(false));
            }

            TextView tv_text = (TextView) item_view.findViewById(R.id.tv_text);
            tv_text.setText(item.get("ITEM_TEXT"));
            // The logout row is recognized by its text matching the logout string; it is drawn red
            // and centred, with the iv view hidden.
            if (TextUtils.equals(pageView.getActivity().getString(R.string.set_user_logout),
                    item.get("ITEM_TEXT"))) {
                tv_text.setTextColor(Color.RED);
                item_view.findViewById(R.id.iv).setVisibility(View.GONE);

                // The cast requires tv_text's parent in this layout to be a RelativeLayout, or the
                // centring rule cannot be added.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tv_text.getLayoutParams();
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            TextView tv_tip = (TextView) item_view.findViewById(R.id.tv_tip);
            // This tag lets the sync and cache handlers find this tip later through
            // findViewWithTag on the container.
            tv_tip.setTag(item.get("ITEM_TEXT") + "_tip");
            // Without an ITEM_TIP entry the tip keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(item.get("ITEM_TIP"))) {
                tv_tip.setText(item.get("ITEM_TIP"));
            }
            View item_btn = item_view.findViewById(R.id.rl_btn);
            // The label set here is the key that onClick reads back to choose the action.
            item_btn.setTag(item.get("ITEM_TEXT"));
            item_btn.setOnClickListener(this);
            item_btn.setBackgroundResource(R.drawable.frm_click_listitem_bg);
            ll.addView(item_view);
        }
        ll.addView(createDivider(true));
        container.addView(ll);
    }

    /**
     * Compares the tapped button's tag, which is the row label, with each label in turn, so at
     * most one branch runs. The outside listener, if set, then receives the same view for every
     * tap, including taps that match no branch.
     */
    @Override
    public void onClick(View v) {
        final String clickItem = (String) v.getTag();
        if (TextUtils.equals(clickItem, synOrgLabel) && synPresenter != null) {
            // A second sync is not started while one is running; the user only sees a notice.
            if (synPresenter.isSyning()) {
                pageView.showToast(pageView.getActivity().getString(R.string.org_syning));
            } else {
                DialogUtils.showConfirmDialog(pageView.getActivity(),
                        pageView.getActivity().getString(R.string.prompt),
                        pageView.getActivity().getString(R.string.org_syn_now), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener set in the constructor hides this loading indicator
                                // on both success and failure.
                                pageView.showLoading(pageView.getActivity().getResources().getString(R.string.org_syn_loading));
                                synPresenter.startSynAll();
                            }
                        }, null);
            }
        } else if (TextUtils.equals(clickItem, downloadLabel)) {
            WpDownloadSettingActivity.go(pageView.getActivity());
        } else if (TextUtils.equals(clickItem, notificationLabel)) {
            WpNotificationSettingActivity.go(pageView.getActivity());
        } else if (TextUtils.equals(clickItem, comingCallLabel)) {
            WpComingCallSettingActivity.go(pageView.getActivity());
        } else if (TextUtils.equals(clickItem, clearCacheLabel)) {
            // The confirmation lists the image cache size and AppPathUtil's data size as separate
            // figures.
            String imSize = FileUtil.formatFileSize(FileUtil
                    .getFolderSize(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory()));
            String dataSize = AppPathUtil.getDataSize();
            DialogUtils.showConfirmDialog(pageView.getActivity(),
                    pageView.getActivity().getString(R.string.set_clear_cache_confirm),
                    String.format(pageView.getActivity().getString(R.string.set_clear_cache_prompt), imSize, dataSize),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the image memory and disk caches, the app paths, the app
                            // cache directory and the two webview databases, then refreshes the
                            // row tip with the same sum that buildGroups uses.
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                            AppPathUtil.clearCache();
                            FileUtil.deleteDir(new File(pageView.getActivity().getCacheDir().getAbsolutePath()));
                            pageView.getActivity().deleteDatabase("webview.db");
                            pageView.getActivity().deleteDatabase("webviewCache.db");
                            pageView.showToast(pageView.getActivity().getString(R.string.set_clear_cache_success));
                            TextView cacheTip = (TextView) container.findViewWithTag(clearCacheLabel + "_tip");
                            cacheTip.setText(FileUtil.formatFileSize(FileUtil
                                    .getFolderSize(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory()) + AppPathUtil.getOtherSize()));
                        }
                    }, null);
        } else if (TextUtils.equals(clickItem, clearImLabel)) {
            DialogUtils.showConfirmDialog(pageView.getActivity(),
                    pageView.getActivity().getString(R.string.set_im_clear_prompt),
                    pageView.getActivity().getString(R.string.set_im_clear_confirm),
                     new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((IIMHandle) IMPluginApi.getInstance().getInvoke().getHandle()).clearAllMsgHistory(pageView.getContext());
                            pageView.showToast(pageView.getActivity().getString(R.string.set_clear_success));
                            // Broadcasts the message data-changed action so any receiver
                            // registered for it can react to the cleared history.
                            Intent intent = new Intent();
                            intent.setAction("com.quaralia.message.DATA_CHANGED");
                            pageView.getActivity().sendBroadcast(intent);
                        }
                    }, null);
        } else if (TextUtils.equals(clickItem, earphoneLabel)) {
            WpEarphoneSettingActivity.go(pageView.getActivity(), earphoneLabel);
        } else if (TextUtils.equals(clickItem, logoutLabel)) {
            DialogUtils.showConfirmDialog(pageView.getActivity(),
                    pageView.getActivity().getString(R.string.prompt),
                    pageView.getActivity().getString(R.string.set_user_quit),
                     new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppContext.getInstance().logout(pageView);
                        }
                    }, null);
        }
        // Forwarded after local handling, whether or not any branch matched.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Does nothing without an account or when no avatar view is set; otherwise it loads the
     * session photo URL with image options built around the default head image.
     */
    @Override
    public void loadAvatar() {
        if (!noAccount && avatarView != null) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                    AppSession.getInstance().getPhotoUrl(), avatarView,
                    AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
        }
    }

    /**
     * A null or empty tip leaves ITEM_TIP out of the map, so addGroup leaves the tip text
     * untouched.
     */
    private Map<String, String> createItemWithTip(String text, String tip) {
        Map<String, String> map = new HashMap<>();
        map.put("ITEM_TEXT", text);
        if (!TextUtils.isEmpty(tip)) {
            map.put("ITEM_TIP", tip);
        }
        return map;
    }

    private Map<String, String> createItem(String text) {
        return createItemWithTip(text, null);
    }

    // full-width line when true, otherwise indented on the left
    private View createDivider(Boolean fullWidth) {
        LinearLayout div = new LinearLayout(pageView.getActivity());
        // Height is 1 pixel; inner dividers start marginLr from the left edge, while full-width
        // ones span the card.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (!fullWidth) {
            lp.setMargins(marginLr, 0, 0, 0);
        }
        div.setLayoutParams(lp);
        div.setBackgroundResource(R.color.line);
        return div;
    }
}
