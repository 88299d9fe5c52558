/*
 * Drives a contact detail page. It reads a user guid from the launching intent and hands it to a
 * model that loads the detail; when the model reports back through onValue, it fills the header
 * and a list of info rows. The bottom menu buttons and the info rows share one click handler. That
 * handler reads the action type stored as each view's tag and then dials, sends an SMS, opens a
 * chat, opens a mail page, or offers copying through one reused action sheet. Loading starts
 * through refresh, and the built-in actions do nothing until the model holds a detail.
 */
package com.quaralia.contact.presenter;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.baseapp.pluginapi.im.IIMHandle;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.contact.R;
import com.quaralia.contact.model.UserDetailModel;
import com.quaralia.contact.model.UserDetailModelImpl;
import com.quaralia.contact.model.bean.UserDetailBean;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.NbImageView;
import com.quaralia.core.ui.widget.popup.ActionSheet;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.misc.DensityUtil;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.session.AppSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailPresenter implements View.OnClickListener, IContactDetailPresenter, ValueListener {

    /**
     * Action types are stored as view tags and read back in onClick. MENU_COPY rows only offer
     * copying their text; the other values choose among the SMS, call, chat and mail branches.
     */
    private static final int MENU_COPY = -1;
    private static final int MENU_MESSAGE = 0;
    private static final int MENU_PHONE = 1;
    private static final int MENU_CHAT = 2;
    private static final int MENU_EMAIL = 3;

    /**
     * Position of an info row, passed to addInfoRow. The first row clears the container, the last
     * shows the bottom divider instead of the middle line, and any other shows the middle line.
     */
    public final int SECTION_FIRST = 1;
    public final int SECTION_LAST = -1;
    public final int SECTION_MIDDLE = 0;

    private ActivityHost pageHost;

    private LinearLayout infoContainer;
    private LinearLayout menuContainer;
    private NbImageView backButton;
    private ImageView headImage;
    private DrawableText nameText;
    private LinearLayout headLayout;
    private RelativeLayout rootLayout;


    /**
     * Holds the loaded detail. It is created in the constructor from the intent's guid and read
     * again on each click and data callback.
     */
    private UserDetailModel model;
    /**
     * One sheet is reused for every prompt, and each use resets its title, items and item listener
     * before show.
     */
    private ActionSheet actionSheet;
    private View.OnClickListener clickListener;

    /**
     * Order matters here. The model must exist before the listener is attached and before
     * addMenuButtons asks it for the mail URL, and initViews must have found menuContainer before
     * buttons are added. No data is loaded here; refresh starts that.
     */
    public ContactDetailPresenter(ActivityHost pageHost) {
        this.pageHost = pageHost;
        actionSheet = new ActionSheet(pageHost.getActivity());
        // The guid comes from the "userguid" extra; if the extra is absent, null is passed to the
        // model.
        String userGuid = pageHost.getActivity().getIntent().getStringExtra("userguid");
        model = new UserDetailModelImpl(userGuid);
        initViews();
        setDataListener(this);
        addMenuButtons();
    }

    private void initViews() {
        infoContainer = (LinearLayout) pageHost.findViewById(R.id.ll_infocontainer);
        menuContainer = (LinearLayout) pageHost.findViewById(R.id.ll_menucontainer);
        backButton = (NbImageView) pageHost.findViewById(R.id.iv_back);
        headImage = (ImageView) pageHost.findViewById(R.id.iv_head);
        nameText = (DrawableText) pageHost.findViewById(R.id.tv_name);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHost.getPageParams().onNbBack();
            }
        });
        rootLayout= (RelativeLayout) pageHost.findViewById(R.id.contact_nbRoot);
        headLayout= (LinearLayout) pageHost.findViewById(R.id.ll_head);
        // Runs only after rootLayout and headLayout are found, since it changes both.
        adjustForStatusBar();
    }

    // With a translucent status bar, push the title bar and header below it
    private void adjustForStatusBar() {
        // Example: with a status bar 24 px high, a root top padding of 0 becomes 24 and a head 48
        // px high becomes 72, so the header keeps its own height below the bar. The host's
        // status-bar padding flag is then set to false.
        if (pageHost.canApplyStatusBar()) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(),
                    rootLayout.getPaddingTop() + pageHost.getStatusBarHeight(),
                    rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
            pageHost.setStatusBarPadding(false);
            LinearLayout.LayoutParams tvparams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
            tvparams.height += pageHost.getStatusBarHeight();
            headLayout.setLayoutParams(tvparams);
        }
    }

    @Override
    public void refresh() {
        // The constructor set this presenter as the model's callback, so the loaded detail is
        // shown in onValue.
        model.loadDetail(pageHost);
    }

    /**
     * Called by the constructor with this presenter, which makes onValue receive the model's
     * reports.
     */
    public void setDataListener(ValueListener callback) {
        model.setCallback(callback);
    }

    @Override
    public void onClick(View v) {
        // A listener set in clickListener takes over every click and skips all built-in actions.
        if(this.clickListener!=null){
            this.clickListener.onClick(v);
        }else {
            // Each view routed here carries an Integer action-type tag, set by addInfoRow or
            // createMenuButton.
            final int actionType = (int) v.getTag();
            // Until the detail has loaded there is nobody to call, text, chat with or mail.
            if (model.getDetail() == null) return;
            // Phone and SMS share one path; dialOrSendSms later uses actionType to decide which of
            // the two runs.
            if (actionType == MENU_PHONE || actionType == MENU_MESSAGE) {
                // A TextView source offers all usable numbers of the contact: mobile, office and
                // home, in that order, skipping empty values and values containing '*'. Example:
                // mobile "123", office "" and home "456" give two numbers and a sheet to pick one.
                // A single number is used at once, and none does nothing.
                if (v instanceof TextView) {
                    final String[] numbers;
                    List<String> tempList = new ArrayList<>();
                    UserDetailBean bean = model.getDetail();
                    if (!TextUtils.isEmpty(bean.mobile) && !bean.mobile.contains("*")) {
                        tempList.add(bean.mobile);
                    }
                    if (!TextUtils.isEmpty(bean.telephoneoffice) && !bean.telephoneoffice.contains("*")) {
                        tempList.add(bean.telephoneoffice);
                    }
                    if (!TextUtils.isEmpty(bean.telephonehome) && !bean.telephonehome.contains("*")) {
                        tempList.add(bean.telephonehome);
                    }
                    numbers = tempList.toArray(new String[tempList.size()]);
                    if (numbers.length > 1) {
                        actionSheet.setTitle(pageHost.getContext().getString(R.string.contact_select_num));
                        actionSheet.setItems(numbers);
                        actionSheet.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index, View view) {
                                dialOrSendSms(actionType, numbers[index]);
                            }
                        });
                        actionSheet.show();
                    } else if (numbers.length == 1) {
                        dialOrSendSms(actionType, numbers[0]);
                    }
                } else if (v instanceof LinearLayout) {
                    TextView infoView = (TextView) v.findViewById(R.id.tv_info);
                    final String info = infoView.getText().toString().trim();
                    // Empty text, or text containing '*', ends here without showing a sheet.
                    if (info.contains("*") || TextUtils.isEmpty(info)) {
                        return;
                    }
                    actionSheet.setTitle(info);
                    actionSheet.setItems(pageHost.getContext().getString(R.string.contact_call_phone),
                            pageHost.getContext().getString(R.string.copy),
                            pageHost.getContext().getString(R.string.contact_add_contact));
                    actionSheet.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index, View view) {
                            // The index follows the items set above: 0 goes through dialOrSendSms,
                            // 1 copies and confirms with a toast, and 2 opens the insert-contact
                            // screen with the detail's name and this number.
                            if (index == 0) {
                                dialOrSendSms(actionType, info);
                            } else if (index == 1) {
                                ClipboardUtil.copy(pageHost.getContext(), info);
                                pageHost.showToast(pageHost.getContext().getString(R.string.copy_success));
                            } else if (index == 2) {
                                insertContact(model.getDetail().displayname, info);
                            }
                        }
                    });
                    actionSheet.show();
                }
            } else if (actionType == MENU_CHAT) {
                UserDetailBean bean = model.getDetail();
                // Chat needs a sequence id for both the signed-in account and this user; if either
                // is empty, a data error toast is shown instead.
                if (TextUtils.isEmpty(AppSession.getInstance().getAccount().sequenceid) || TextUtils.isEmpty(bean.sequenceid)) {
                    pageHost.showToast(pageHost.getContext().getString(R.string.status_data_error));
                } else {
                    // Chatting with oneself is refused by comparing the two user guids.
                    if (TextUtils.equals(bean.userguid, AppSession.getInstance().getAccount().userguid)) {
                        pageHost.showToast(pageHost.getContext().getString(R.string.contact_chatto_self_warning));
                    } else {
                        IMPluginApi api = IMPluginApi.getInstance();
                        IIMHandle handle = api.getInvoke().getHandle();
                        handle.goChatToPersonActivity(pageHost.getContext(), bean.sequenceid);
                        // The detail page is closed once the chat page has been opened.
                        pageHost.getActivity().finish();
                    }
                }

            } else if (actionType == MENU_EMAIL) {
                // Recipient parameters are appended with '?' or '&', depending on whether the URL
                // already has a query. Example: "base/send" with guid G and name N becomes
                // "base/send?touserguid=G&tousername=N".
                String url = model.getMailSendUrl();
                url += (url.contains("?") ? "&" : "?");
                url += "touserguid=" + model.getDetail().userguid;
                url += "&tousername=" + model.getDetail().displayname;
                EJSPluginApi api = EJSPluginApi.getInstance();
                IEJSHandle handle = api.getInvoke().getHandle();
                handle.openPage(pageHost.getContext(), url);
            } else if(actionType == MENU_COPY) {
                // Copy rows read the text they show, and nothing happens when it is empty.
                final String text = ((TextView) v.findViewById(R.id.tv_info)).getText().toString();
                if(!TextUtils.isEmpty(text)){
                    actionSheet.setTitle(text);
                    // setItems replaces the sheet's earlier items, so index 0 is the copy item.
                    actionSheet.setItems(pageHost.getContext().getString(R.string.copy));
                    actionSheet.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index, View view) {
                            if(index == 0){
                                ClipboardUtil.copy(pageHost.getContext(), text);
                                pageHost.showToast(pageHost.getContext().getString(R.string.copy_success));
                            }
                        }
                    });
                    actionSheet.show();
                }
            }
        }
    }

    @Override
    public void onValue(Object arg) {
        // The rows are rebuilt from the current detail. The first addInfoRow call clears the
        // earlier rows, so repeated reports do not stack rows.
        UserDetailBean bean = model.getDetail();
        if (bean != null) {
            nameText.setText(bean.displayname);
            // Sex is compared with the localized man and woman strings; any other value leaves the
            // name without a tag icon. The icons are 18 dp square.
            if (TextUtils.equals(pageHost.getContext().getString(R.string.contact_man), bean.sex)) {
                nameText.setDrawable(R.mipmap.img_boy_tag, 3, DensityUtil.dp2px(pageHost.getContext(), 18), DensityUtil.dp2px(pageHost.getContext(), 18));
            } else if (TextUtils.equals(pageHost.getContext().getString(R.string.contact_woman), bean.sex)) {
                nameText.setDrawable(R.mipmap.img_girl_tag, 3, DensityUtil.dp2px(pageHost.getContext(), 18), DensityUtil.dp2px(pageHost.getContext(), 18));
            }
            // The photo is loaded only when a URL is present, after the session resolves it;
            // otherwise the head image is left unchanged.
            if (!TextUtils.isEmpty(bean.photourl)) {
                ImageLoader.getInstance().displayImage(AppSession.getInstance().resolvePhotoUrl(bean.photourl), headImage, AppContext.getImageOptions(0, R.mipmap.img_head_default_address_bg, true, true));
            }
            String deptName;
            // Example: base unit "A" and unit "B" give "A-B". If either is empty, the two are
            // joined without a dash, so only the present one shows.
            if(!TextUtils.isEmpty(bean.baseouname) && !TextUtils.isEmpty(bean.ouname)){
                deptName = bean.baseouname + "-" + bean.ouname;
            }else {
                deptName = bean.baseouname + bean.ouname;
            }
            // Row order is mobile, office, home, mail, department, each parent unit, then title.
            // Mobile is SECTION_FIRST, so it clears the container, and title is SECTION_LAST, so
            // it alone shows the bottom divider.
            addInfoRow(SECTION_FIRST, pageHost.getContext().getString(R.string.contact_mobile_num), bean.mobile, true, MENU_PHONE);
            addInfoRow(SECTION_MIDDLE, pageHost.getContext().getString(R.string.contact_office_num), bean.telephoneoffice, true, MENU_PHONE);
            addInfoRow(SECTION_MIDDLE, pageHost.getContext().getString(R.string.contact_home_num), bean.telephonehome, true, MENU_PHONE);
            addInfoRow(SECTION_MIDDLE, pageHost.getContext().getString(R.string.contact_mail_address), bean.email, true, MENU_COPY);
            addInfoRow(SECTION_MIDDLE, pageHost.getContext().getString(R.string.contact_dept), deptName, true, MENU_COPY);
            // Each parent unit adds another department row, and a null or empty list adds none.
            List<OUBean> parentList = model.getParentOus();
            if(parentList != null && !parentList.isEmpty()){
                for(OUBean parentOu: parentList){
                    addInfoRow(SECTION_MIDDLE, pageHost.getContext().getString(R.string.contact_dept), parentOu.ouname, true, MENU_COPY);
                }
            }
            addInfoRow(SECTION_LAST, pageHost.getContext().getString(R.string.contact_duty), bean.title, true, MENU_COPY);
        }
    }

    /**
     * MENU_PHONE dials; any other type, which here means MENU_MESSAGE, sends an SMS.
     */
    private void dialOrSendSms(int actionType, String number) {
        if (actionType == MENU_PHONE) {
            DeviceUtil.callPhone(pageHost.getContext(), number);
        } else {
            DeviceUtil.sendSms(pageHost.getContext(), number);
        }
        // Every call or SMS sent from this page also puts the user among the recent contacts.
        model.addToRecentContacts();
    }

    /**
     * Message and phone buttons always appear. Chat appears only when the IM plugin is enabled,
     * and mail only when the model has a mail URL, matching the branches in onClick.
     */
    private void addMenuButtons() {
        menuContainer.addView(createMenuButton(pageHost.getContext().getString(R.string.contact_message), R.mipmap.img_note_address_btn, MENU_MESSAGE));
        menuContainer.addView(createMenuButton(pageHost.getContext().getString(R.string.contact_phone), R.mipmap.img_phone_address_btn, MENU_PHONE));
        if (IMPluginApi.getInstance().pluginEnable()) {
            menuContainer.addView(createMenuButton(pageHost.getContext().getString(R.string.contact_im), R.mipmap.img_micro_msg_address_btn, MENU_CHAT));
        }
        String url = model.getMailSendUrl();
        if(!TextUtils.isEmpty(url)){
            menuContainer.addView(createMenuButton(pageHost.getContext().getString(R.string.contact_mail), R.mipmap.img_email_address_btn, MENU_EMAIL));
        }
    }

    /**
     * Inflates one row, tags its clickable part with actionType for onClick and appends it to
     * infoContainer. A null title or info becomes an empty string, so the row never shows the text
     * null. With arrow false, the row is made unclickable.
     */
    private void addInfoRow(int section, String title, String info, boolean arrow, int actionType) {
        View view = View.inflate(pageHost.getContext(), R.layout.wpl_textinfo_adapter, null);
        View button = view.findViewById(R.id.ll_btn);
        View lineLayout = view.findViewById(R.id.ll_line_middle);
        View bottomLineLayout = view.findViewById(R.id.ll_line_bottom);
        TextView titleText = ((TextView) view.findViewById(R.id.tv_title));
        TextView infoText = ((TextView) view.findViewById(R.id.tv_info));
        if (title == null) {
            title = "";
        }
        if (info == null) {
            info = "";
        }
        titleText.setText(title);
        infoText.setText(info);
        button.setTag(actionType);
        if (arrow) {
            button.setOnClickListener(this);
        } else {
            button.setClickable(false);
        }
        // The first row clears the container; the last row shows the bottom divider
        if (section == SECTION_FIRST) {
            infoContainer.removeAllViews();
            lineLayout.setVisibility(View.VISIBLE);
            bottomLineLayout.setVisibility(View.GONE);
        } else if (section == SECTION_LAST) {
            lineLayout.setVisibility(View.GONE);
            bottomLineLayout.setVisibility(View.VISIBLE);
        } else {
            lineLayout.setVisibility(View.VISIBLE);
            bottomLineLayout.setVisibility(View.GONE);
        }
        infoContainer.addView(view);
    }

    /**
     * Builds one bottom-menu button with a 40 dp icon, 13 sp grey text and 10 dp vertical padding,
     * tagged with actionType so onClick can branch on it. The compound drawable padding of 10 is
     * in raw pixels, not converted from dp.
     */
    private DrawableText createMenuButton(String text, int drawableId, int actionType) {
        int padding;
        DrawableText button = new DrawableText(pageHost.getContext(), text, drawableId, 1, DensityUtil.dp2px(pageHost.getContext(), 40), DensityUtil.dp2px(pageHost.getContext(), 40));
        padding = DensityUtil.dp2px(pageHost.getContext(), 10);
        button.setCompoundDrawablePadding(10);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(pageHost.getContext().getResources().getColor(R.color.text_grey));
        button.setTag(actionType);
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.frm_click_listitem_bg);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, padding, 0, padding);
        return button;
    }
    /**
     * Opens the system contact-insert screen prefilled with the name and number; the user confirms
     * the save there.
     */
    private void insertContact(String name, String mobile){
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
        pageHost.getContext().startActivity(intent);
    }
}
