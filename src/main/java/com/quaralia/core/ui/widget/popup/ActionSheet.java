/*
 * Shows a bottom list of text choices with a cancel button, and dims the screen behind it with a
 * separate translucent mask window. Callers set an optional title, call setItems to build the
 * rows, then call show(). The title appears only if it is set before setItems. Every click goes
 * through onClick, which records in the shared cancelled flag whether a row or the cancel button
 * was hit, then dismisses. dismiss removes the mask, closes the popup and hands that flag to the
 * dismiss listener; the item listener runs afterwards, and only for rows.
 */
package com.quaralia.core.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.util.misc.DensityUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom PopupWindow
 */
public class ActionSheet extends PopupWindow implements View.OnClickListener {

	protected Activity activity;
	private LinearLayout itemContainer;
	private TextView cancelView;
	private WindowManager windowManager;
	private OnDismissListener dismissListener;
	private OnItemClickListener itemClickListener;
	/**
	 * Holds the dimming view while it is attached to the window manager, and is null otherwise;
	 * showMask and hideMask both use this as their state check.
	 */
	private View maskView;
	/**
	 * Passed to the dismiss listener. It stays true unless the last click hit an item row, and
	 * each showAtLocation resets it.
	 */
	private boolean cancelled = true;
	private String title;

	/**
	 * Height in pixels of each row and of the title header, 45dp converted in the constructor.
	 */
	private int itemHeight = 0;

	public interface OnItemClickListener {
		void onItemClick(int index, View itemView);
	}

	public interface OnDismissListener {
		void onDismiss(boolean cancelled);
	}

	@SuppressWarnings("ResourceType")
	public ActionSheet(Activity context) {
		super(context);
		this.activity = context;
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// This is computed before any setItems call can read it for row heights.
		itemHeight = DensityUtil.dp2px(activity, 45);

		setupWindow();
		createView();
	}

	@SuppressWarnings("deprecation")
	public View createView() {
		//Get the root container from layout
		@SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.frm_popup_actionsheet_menu, null);
		// Container that setItems clears and refills on each non-empty call.
		itemContainer = (LinearLayout) view.findViewById(R.id.ll_item);

		//Init the cancel button
		cancelView = (TextView) view.findViewById(R.id.tv_cancel_item);
		// onClick treats any view without a tag as a cancel; setItems gives each row an Integer
		// tag, and this view gets none here.
		cancelView.setOnClickListener(this);

		setContentView(view);
		//Set Popup Window
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Together with the non-null background below, this lets a touch outside the content
		// dismiss the sheet.
		setOutsideTouchable(true);
		setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
		//Set PopupWindow animation
		setAnimationStyle(R.style.Animations_BottomPush);
		return view;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@SuppressLint("InlinedApi")
	private void setupWindow() {
		// setWindowLayoutType exists only from API 23, the first level above LOLLIPOP_MR1, so
		// older devices keep the default popup window type.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
		}
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The mask is added first and uses the parent's window token, so parent must already be
		// attached to a window.
		showMask(parent.getWindowToken());
		super.showAtLocation(parent, gravity, x, y);
		cancelled = true;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		showMask(anchor.getWindowToken());
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void dismiss() {
		// hideMask does nothing once the mask is gone, but the dismiss listener is called on every
		// dismiss call.
		hideMask();
		super.dismiss();

		//Callback
		if (dismissListener != null) {
			dismissListener.onDismiss(cancelled);
		}
	}

	/**
	 * These convenience overloads wrap their arguments in an array for setItems(String[]).
	 */
	public void setItems(String item0) {
		setItems(new String[]{
				item0
		});
	}

	public void setItems(String item0, String item1) {
		setItems(new String[]{
				item0, item1
		});
	}

	public void setItems(String item0, String item1, String item2) {
		setItems(new String[]{
				item0, item1, item2
		});
	}

	public void setItems(String[] itemArr) {
		// Null or empty input returns before clearing, so rows from an earlier call stay in place.
		if (itemArr == null || itemArr.length == 0) {
			return;
		}
		List<String> items = Arrays.asList(itemArr);

		// Clearing first lets setItems be called again without stacking old rows or a second
		// title.
		itemContainer.removeAllViews();

		//Add titleHeader
		if (!TextUtils.isEmpty(title)) {
			addTitleHeader();
		}

		int size = items.size();
		for (int index = 0; index < size; index++) {
			// Each row after the first is preceded by a 1-pixel divider in the line color.
			if (index > 0) {// Add Line
				LinearLayout layout = new LinearLayout(activity);
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				layout.setBackgroundResource(R.color.line);
				itemContainer.addView(layout);
			}
			//use different drawable for different positions;
			int bg = items.size() == 1 && TextUtils.isEmpty(title) ? R.drawable.frm_click_card_bg
					: (index == 0 && items.size() > 1 && TextUtils.isEmpty(title) ? R.drawable.frm_click_cardtop_bg
					: (index >= items.size() - 1 ? R.drawable.frm_click_cardbottom_bg : R.drawable.frm_click_listitem_bg));

			// The background chosen above rounds the outer edges. With no title, a single item
			// gets the full card, and three items get top, plain, bottom. With a title, the header
			// already takes the top, so every item gets plain except the last, which gets bottom,
			// even when it is the only one.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
			TextView textView = new TextView(activity);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(params);
			textView.setBackgroundResource(bg);
			textView.setTextSize(16);
			textView.setText(items.get(index));
			textView.setTextColor(activity.getResources().getColor(R.color.text_blue));
			// The tag is the row's index in itemArr, and onClick passes it to the item listener;
			// the header and dividers get neither a tag nor a click listener.
			textView.setTag(index);
			textView.setOnClickListener(this);
			itemContainer.addView(textView);
		}
	}

	private void addTitleHeader() {
		//Title Container
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		TextView textView = new TextView(activity);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(params);
		textView.setBackgroundResource(R.drawable.frm_click_cardtop_bg);
		textView.setTextSize(14);
		textView.setText(title);
		textView.setTextColor(activity.getResources().getColor(R.color.text_grey));
		itemContainer.addView(textView);
		//divider Container
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		linearLayout.setBackgroundResource(R.color.line);
		itemContainer.addView(linearLayout);
	}


	/**
	 * Show ActionSheet PopupWindow at the bottom of the screen
	 */
	public void show() {
		// The decor view spans the whole activity window, so bottom gravity with zero offsets puts
		// the sheet on the bottom edge.
		Window window = activity.getWindow();
		View rootView = window.getDecorView();
		showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// This stays -1 for the cancel view, but the item listener is skipped in that case, so it
		// never receives -1.
		int index = -1;

		if (v.getTag() != null) {
			index = (Integer) v.getTag();
			cancelled = false;
		} else {
			cancelled = true;
		}

		// cancelled is set before dismiss so the dismiss listener sees what was clicked; the item
		// listener runs only after the sheet has closed.
		dismiss();

		if (itemClickListener != null && v.getTag() != null) {
			itemClickListener.onItemClick(index, v);
		}
	}

	private void showMask(IBinder windowToken) {
		// Already shown: the mask stays as it is, one for the sheet.
		if (maskView != null) {
			return;
		}
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;//透明
		// The panel type plus the parent's token make the mask a child window of that activity
		// window.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		layoutParams.token = windowToken;

		layoutParams.windowAnimations = android.R.style.Animation_Toast;

		maskView = new View(activity);
		// Black at alpha 0x7F, about half opacity.
		maskView.setBackgroundColor(0x7F000000);
		maskView.setFitsSystemWindows(false);
		//Listen if press back key and not touch the popupWindow content
		maskView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed and counted as a cancel; other keys are not handled here.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancelled = true;
					dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager.addView(maskView, layoutParams);
	}

	private void hideMask() {
		if (maskView != null && windowManager != null) {
			// The view is removed synchronously and nulled so the next show adds a fresh mask
			// instead of hitting the early return in showMask.
			windowManager.removeViewImmediate(maskView);
			maskView = null;
		}
	}
}
