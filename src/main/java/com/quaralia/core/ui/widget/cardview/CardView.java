/*
 * Builds a card widget from an inflated layout holding a notice bar, a tip line, a scrollable
 * content area and an action bar of up to three buttons. Every constructor ends in the
 * four-argument one, which sets flatStyle, minHeight and cornerRadius before initViews inflates
 * the layout and caches the child views, so the other methods rely on those views being present.
 * Showing or hiding either bar also rewrites the content container's padding. Content goes in
 * either as a view or as a fragment.
 */
package com.quaralia.core.ui.widget.cardview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.ObservableScrollView;
import com.quaralia.core.util.misc.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CardView extends LinearLayout implements CardLayout {
	public ImageView noticeIcon;
	public TextView noticeTitle, noticeButton;
	public RelativeLayout noticeLayout;

	public LinearLayout tipLayout;
	public TextView tipText;

	public LinearLayout[] buttonLayouts = new LinearLayout[3];
	public TextView[] buttonTexts = new TextView[3];

	// found by tag, then given a generated id
	public FrameLayout contentContainer;
	public ObservableScrollView scrollView;

	public LinearLayout actionLayout;
	public ImageView overturnButton;

	public boolean flatStyle = true;
	/**
	 * Counter shared by all cards; each initViews increments it and gives the result to its
	 * content container, which is the id setContentFragment adds fragments into.
	 */
	public static int lastViewId;
	/**
	 * Smallest content height in pixels, 50dp scaled by screen density; setContent raises smaller
	 * heights to it.
	 */
	public int minHeight;
	private int cornerRadius;

	public CardView(Context context, AttributeSet attrs, int defStyle, boolean flatStyle) {
		super(context, attrs, defStyle);
		// Set before initViews, since inflateLayout chooses the flat or float layout from it.
		this.flatStyle = flatStyle;
		minHeight = DensityUtil.dp2px(this.getContext(), 50.0F);
		cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.frm_card_radius);
		initViews();
	}

	public CardView(Context context) {
		this(context, null, true);
	}

	public CardView(Context context, boolean flatStyle) {
		this(context, null, flatStyle);
	}

	public CardView(Context context, AttributeSet attrs, boolean flatStyle) {
		this(context, attrs, 0, flatStyle);
	}

	/**
	 * Every lookup expects the inflated layout to provide that id or tag; the button texts are
	 * tagged 0 to 2 so clicks can report which button fired.
	 */
	public void initViews() {
		inflateLayout();

		noticeLayout = (RelativeLayout) findViewById(R.id.rl_nv);
		noticeIcon = (ImageView) findViewById(R.id.iv_nv_icon);
		noticeTitle = (TextView) findViewById(R.id.tv_nv_title);
		noticeButton = (TextView) findViewById(R.id.tv_nv_btn);

		tipLayout = (LinearLayout) findViewById(R.id.ll_nv_tip);
		tipText = (TextView) findViewById(R.id.tv_nv_tip);

		contentContainer = (FrameLayout) findViewWithTag("fl_content");
		contentContainer.setId(++lastViewId);

		actionLayout = (LinearLayout) findViewById(R.id.ll_action);
		buttonLayouts[0] = (LinearLayout) findViewById(R.id.ll_btn1);
		buttonLayouts[1] = (LinearLayout) findViewById(R.id.ll_btn2);
		buttonLayouts[2] = (LinearLayout) findViewById(R.id.ll_btn3);

		buttonTexts[0] = (TextView) findViewById(R.id.tv_btn1);
		buttonTexts[0].setTag(0);
		buttonTexts[1] = (TextView) findViewById(R.id.tv_btn2);
		buttonTexts[1].setTag(1);
		buttonTexts[2] = (TextView) findViewById(R.id.tv_btn3);
		buttonTexts[2].setTag(2);

		overturnButton = (ImageView) findViewById(R.id.iv_overturn_btn);

		scrollView = (ObservableScrollView) findViewById(R.id.sv_content);
	}

	/**
	 * Runs from the constructor via initViews, so an override runs before its subclass's own
	 * fields are initialised.
	 */
	public void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(
				flatStyle ? R.layout.frm_card_flat_view : R.layout.frm_card_float_view, this);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	public void showNoticeBar() {
		noticeLayout.setVisibility(View.VISIBLE);
		// Top padding follows the notice bar: 0 while it shows, cornerRadius while it is hidden;
		// bottom padding does the same for the action bar, and left and right are always reset to
		// 0.
		contentContainer.setPadding(0, 0, 0, contentContainer.getPaddingBottom());
	}

	@Override
	public void hideNoticeBar() {
		noticeLayout.setVisibility(View.GONE);
		contentContainer.setPadding(0, cornerRadius, 0, contentContainer.getPaddingBottom());
	}

	public void showActionBar() {
		actionLayout.setVisibility(View.VISIBLE);
		contentContainer.setPadding(0, contentContainer.getPaddingTop(), 0, 0);
	}

	@Override
	public void hideActionBar() {
		actionLayout.setVisibility(View.GONE);
		contentContainer.setPadding(0, contentContainer.getPaddingTop(), 0, cornerRadius);
	}

	/**
	 * An icon id of 0 or less leaves the icon view as it was.
	 */
	public void showNoticeRes(String title, int iconId) {
		showNoticeBar();
		noticeTitle.setText(title);
		if (iconId > 0) {
			noticeIcon.setImageResource(iconId);
			noticeIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showNotice(String title, String urlicon) {
		showNoticeBar();
		noticeTitle.setText(title);
		// A null or empty URL skips loading and leaves the icon's visibility as it was.
		if (!TextUtils.isEmpty(urlicon)) {
			ImageLoader.getInstance()
					.displayImage(urlicon, noticeIcon, AppContext.getImageOptions(R.mipmap.img_apply_common_tag));
			noticeIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setNoticeButton(String text, View.OnClickListener onClickListener) {
		noticeButton.setVisibility(View.VISIBLE);
		noticeButton.setText(text);
		noticeButton.setOnClickListener(onClickListener);
	}

	/**
	 * A null array changes nothing. Otherwise the action bar shows and labels fill buttons by
	 * index; only indexes 0 to 2 are used, and buttons beyond the array length are left as they
	 * were, so two labels leave the third button untouched.
	 */
	@Override
	public void setButtons(String buttons[], final ButtonClickListener listener) {
		if (buttons != null) {
			showActionBar();
			for (int i = 0; i < buttons.length; ++i) {
				if (i < 3) {
					buttonLayouts[i].setVisibility(View.VISIBLE);
					buttonTexts[i].setText(buttons[i]);
					buttonTexts[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								// The position comes from the tag set in initViews; with a null
								// listener clicks are ignored.
								listener.onButtonClick(v, (Integer) v.getTag());
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void showTip(String message) {
		tipLayout.setVisibility(View.VISIBLE);
		tipText.setText(message);
	}

	@Override
	public void hideTip() {
		tipLayout.setVisibility(View.GONE);
	}

	public FrameLayout getContentContainer() {
		return contentContainer;
	}

	/**
	 * Heights from 0 up to minHeight, or below WRAP_CONTENT (-2), become minHeight with an error
	 * log, while MATCH_PARENT and WRAP_CONTENT pass through; with minHeight 100px, both 60 and -5
	 * become 100. A null view still clears the container but leaves the scroll view's size alone.
	 */
	public void setContent(View view, int height) {
		if (contentContainer != null) {
			contentContainer.removeAllViews();
		}
		if ((height >= 0 && height < minHeight) || height < LayoutParams.WRAP_CONTENT) {
			height = minHeight;
			Log.e(this.getClass().getName(), "卡片高度设置不能低于最小单位：" + minHeight);
		}

		if (view != null) {
			scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
			contentContainer.addView(view);
		}
	}

	/**
	 * Uses the same height rule as setContent; the fragment is added into the container by its
	 * generated id, and commit schedules the transaction rather than running it at once.
	 */
	public void setContentFragment(Activity activity, Fragment fragment, int height, String tag) {
		if (contentContainer != null) {
			contentContainer.removeAllViews();
		}
		if ((height >= 0 && height < minHeight) || height < LayoutParams.WRAP_CONTENT) {
			height = minHeight;
			Log.e(this.getClass().getName(), "卡片高度设置不能低于最小单位：" + minHeight);
		}

		if (activity != null && fragment != null) {
			scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
			activity.getFragmentManager().beginTransaction()
					.add(contentContainer.getId(), fragment, tag).commit();
		}
	}

	/**
	 * For example, unit 3 gives 3 × minHeight; any unit of 1 or more passes setContent's minimum
	 * check.
	 */
	public int getUnitHeight(int unit) {
		return minHeight * unit;
	}

	public interface ButtonClickListener {
		public void onButtonClick(View v, int position);
	}
}
