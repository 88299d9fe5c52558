/*
 * Builds a profile page for a host activity: a user header plus bordered groups of menu rows that
 * open other screens. The constructor reads dimensions and the no-account flag, binds the header
 * and loads the row labels, so buildGroups depends on construction having finished. buildGroups
 * returns the row data, and showGroups turns each group into a panel appended to the container.
 * onClick routes a row by comparing its tag with those labels, then passes every click on to the
 * listener given through setClickListener.
 */
package com.quaralia.workplatform.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.workplatform.contract2.SettingListView;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.WpDownloadfileActivity;
import com.quaralia.workplatform.view.WpFeedbackActivity;
import com.quaralia.workplatform.view.WpSecuritySettingActivity;
import com.quaralia.workplatform.view.WpSettingActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter  implements View.OnClickListener, SettingListView{

	private ActivityHost page;
	private List<List<Map<String, String>>> groups;
	private LinearLayout container;
	/**
	 * Stays null when noAccount is set, because initViews binds it only in the account branch;
	 * loadAvatar checks for that.
	 */
	private RoundedImageView headImage;
	private String fileLabel, aboutLabel, feedbackLabel, accountLabel,
		settingLabel;
	private int marginLr, marginBottom;
	private View.OnClickListener itemClickListener;
	/**
	 * True only when the stored "app-no-account" value is exactly "1". It hides the user header,
	 * drops the account row from buildGroups and stops loadAvatar.
	 */
	private boolean noAccount;
	
	
	public MinePresenter(ActivityHost page){
		this.page = page;
		
		marginLr = this.page.getContext().getResources().
                getDimensionPixelSize(R.dimen.mine_item_marginlr);
        marginBottom = this.page.getContext().getResources().
                getDimensionPixelSize(R.dimen.mine_item_marginbottom);
		
        noAccount = "1".equals(KeyValueStore.get("app-no-account"));
        
		initViews();
	}
	
	private void initViews() {
		container = (LinearLayout)page.findViewById(R.id.ll_container);	
		if (noAccount){
			page.findViewById(R.id.rl_user_parent).setVisibility(View.GONE);
		} else {
			headImage = (RoundedImageView) page.findViewById(R.id.iv_head);
			TextView nameView = (TextView) page.findViewById(R.id.tv_name);
			TextView titleView = (TextView) page.findViewById(R.id.tv_title);
			nameView.setText(AppSession.getInstance().getAccount().displayname);
			titleView.setText(AppSession.getInstance().getAccount().ouname);
			// The edit button goes through the same onClick as the rows, so it also reaches the
			// listener set by setClickListener.
			this.page.findViewById(R.id.edit_info).setOnClickListener(this);
			RelativeLayout userParent = (RelativeLayout) this.page.findViewById(R.id.rl_user);
	        // On hosts that draw under the status bar, the header's top padding grows by the
	        // status bar height so its content is not covered.
	        if (page.canApplyStatusBar())
	            userParent.setPadding(userParent.getPaddingLeft(),
	                    userParent.getPaddingTop() + page.getStatusBarHeight(),
	                    userParent.getPaddingRight(),
	                    userParent.getPaddingBottom());
	        
		}
        // These labels are both the row text and the click keys, so onClick matches a row by the
        // same string it displays.
        accountLabel = page.getContext().getString(R.string.set_account_save);
        fileLabel = page.getContext().getString(R.string.set_myfile);
        aboutLabel = page.getContext().getString(R.string.about_title);
        feedbackLabel = page.getContext().getString(R.string.feedback_title);
        settingLabel = page.getContext().getString(R.string.mine_setting);
	}
	
	@Override
	public List<List<Map<String, String>>> buildGroups() {
		List<List<Map<String, String>>> result = new ArrayList<>();
		List<Map<String, String>> list = new ArrayList<>();
        list.add(createItem(fileLabel, R.mipmap.img_mine_file_icon));
        if (!noAccount)
           list.add(createItem(accountLabel, R.mipmap.img_mine_accont_icon));
        result.add(list);
		
        list = new ArrayList<>();
        list.add(createItem(feedbackLabel, R.mipmap.img_mine_feedback_icon));
        list.add(createItem(aboutLabel, R.mipmap.img_mine_about_icon));
        result.add(list);
        
        list = new ArrayList<>();
        list.add(createItem(settingLabel, R.mipmap.img_mine_setting_icon));
        result.add(list);
		
		return result;
	}
	
    /**
     * The icon resource id is stored as decimal text because the map holds only strings; for
     * example, id 42 becomes "42", and addGroup parses it back.
     */
    private Map<String, String> createItem(String text, int resid) {
        Map<String, String> map = new HashMap<>();
        map.put("ITEM_TEXT", text);
        map.put("ITEM_ICON", resid + "");
        return map;
    }

	@Override
	public void showGroups(List<List<Map<String, String>>> groups) {
		// Panels are appended, not replaced, so calling this twice with the same groups adds
		// duplicate panels. A null list leaves the container unchanged.
		this.groups = groups;
        if (this.groups != null) {
            for (List<Map<String, String>> group : this.groups) {
                addGroup(group);
            }
        }
	}

    public void addGroup(List<Map<String, String>> data) {
        // Null or empty groups produce no panel, so no stray pair of dividers appears.
        if (data == null || data.isEmpty())
            return;
        LayoutInflater inflater = LayoutInflater.from(page.getContext());

        LinearLayout groupPanel = new LinearLayout(page.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin separates each group panel from the one above it.
        lp.setMargins(0, marginBottom, 0, 0);
        groupPanel.setOrientation(LinearLayout.VERTICAL);
        groupPanel.setLayoutParams(lp);
        groupPanel.addView(createDivider(true));
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> temp = data.get(i);
            View view = inflater.inflate(R.layout.wpl_card_item_adapter, null);
            
            // Inset dividers go only between rows. A two-item group yields five children: full
            // divider, row, inset divider, row, full divider.
            if (i != 0)
                groupPanel.addView(createDivider(false));
            
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            // Integer.parseInt throws NumberFormatException if ITEM_ICON is missing or not
            // numeric, so every item must carry it.
            icon.setImageResource(Integer.parseInt(temp.get("ITEM_ICON")));
            TextView text = (TextView) view.findViewById(R.id.tv_text);
            text.setText(temp.get("ITEM_TEXT"));
            
            // ITEM_TIP is optional; without it the tip view keeps its layout text.
            if (!TextUtils.isEmpty(temp.get("ITEM_TIP"))) {
                TextView tip = (TextView) view.findViewById(R.id.tv_tip);
                tip.setText(temp.get("ITEM_TIP"));
            }
            
            View btn = view.findViewById(R.id.rl_btn);
            // When ITEM_TAG is present it replaces the text as the click key. buildGroups sets
            // none, so its rows are matched by label.
            if (!TextUtils.isEmpty(temp.get("ITEM_TAG")))
                btn.setTag(temp.get("ITEM_TAG"));
            else
                btn.setTag(temp.get("ITEM_TEXT"));
            btn.setOnClickListener(this);
            btn.setBackgroundResource(R.drawable.frm_click_listitem_bg);
            groupPanel.addView(view);
        }
        groupPanel.addView(createDivider(true));
        container.addView(groupPanel);
    }
    
    private View createDivider(Boolean full) {
        LinearLayout divPanel = new LinearLayout(page.getContext());
        // The divider is one pixel high. Inset dividers start marginLr from the left edge, while
        // full ones span the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (full == false)
            lp.setMargins(marginLr, 0, 0, 0);
        divPanel.setLayoutParams(lp);
        divPanel.setBackgroundResource(R.color.line);
        return divPanel;
    }

    @Override
    public void onClick(View v) {
        // Tags set by addGroup are strings; the cast would throw for a view tagged with another
        // type.
        String tag = (String) v.getTag();
        if (TextUtils.equals(tag, fileLabel)) {
            WpDownloadfileActivity.go(page.getContext());
        } else if (TextUtils.equals(tag, accountLabel)) {
        	WpSecuritySettingActivity.go(page.getContext());
        } else if (TextUtils.equals(tag, feedbackLabel)) {
        	WpFeedbackActivity.go(page.getContext());
        } else if (TextUtils.equals(tag, settingLabel)) {
            WpSettingActivity.go(page.getContext());
        }
        // This runs after any built-in navigation. It also runs for the about row, which opens no
        // screen here.
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
    
    @Override
    public void setClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

	@Override
	public void loadAvatar() {
		// The avatar loads only when the header was bound. The default head image serves as the
		// placeholder.
		if (!noAccount && headImage != null)
			ImageLoader.getInstance().displayImage(AppSession.getInstance().getPhotoUrl(), headImage,
                AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
	}

}
