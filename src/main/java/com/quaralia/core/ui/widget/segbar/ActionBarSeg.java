/*
 * Builds a segmented tab bar from an array of titles and reports taps through
 * OnItemSelectedListener. build() stacks two equally sized horizontal rows in the center of this
 * RelativeLayout. The back row holds indicator cells, and only the first cell carries the
 * highlight drawable. The front row holds transparent text buttons, one per title. A tap recolors
 * the button texts and calls selectItem, which slides the highlight cell under the chosen button
 * with a TranslateAnimation and notifies the listener. The three-argument constructor must be used
 * and build() called before the bar is shown, because all sizes and both rows are created there.
 */
package com.quaralia.core.ui.widget.segbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.R;
import com.quaralia.core.util.misc.DensityUtil;

/**
 * 导航栏里的控件
 */
public class ActionBarSeg extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * 文字标签
	 */
	private String[] titles;

	/**
	 * 每个标签的宽度，单位dp
	 */
	private int tabWidth = 90;

	/**
	 * 每个标签的高度，单位dp
	 */
	private int tabHeight = 28;

	/**
	 * 滑动一项的宽度
	 */
	private int stepWidth;

	/**
	 * 标签项字号
	 */
	private float textSize = 17;

	/**
	 * 标签项字体颜色
	 */
	private int textColor = R.color.text_blue;

	// 回调监听
	private OnItemSelectedListener listener;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 当前选中索引
	 */
	private int selectedIndex;

	/**
	 * 标签容器
	 */
	private LinearLayout tabContainer;

	/**
	 * 指示器
	 */
	private View indicatorView;

	/**
	 * 每个选项的实际宽度
	 */
	private int itemWidth;

	/**
	 * 每个选项的实际高度
	 */
	private int itemHeight;

	/**
	 * 指示灯动画位移
	 */
	private float indicatorOffset;

	public ActionBarSeg(Context context) {
		super(context);
	}

	public ActionBarSeg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor sets context, titles and listener, which build(), onClick and
	 * selectItem all read. Selection starts at index 0 to match the first cell holding the
	 * highlight.
	 */
	public ActionBarSeg(Context context, String[] titles,
			OnItemSelectedListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.titles = titles;
		this.selectedIndex = 0;
		// Both dimensions are read back in dp, the unit that initLayout() turns into pixels.
		float density = context.getResources().getDisplayMetrics().density;
		// For example, a 180 px dimension at density 2.0 gives 90, which initLayout() scales back
		// to pixels.
		tabWidth = Math.round(context.getResources().getDimension(
				R.dimen.frm_nb_tab_width) / density);
		tabHeight = Math.round(context.getResources().getDimension(
				R.dimen.frm_nb_tab_height) / density);
	}

	/**
	 * Returns null for an empty titles array, so callers must check the result. Otherwise it
	 * returns this for chaining.
	 */
	public ActionBarSeg build() {
		final int count = titles.length;
		if (count < 1) {
			return null;
		}
		// Must run first: itemWidth and itemHeight, used by both loops below, are computed there.
		initLayout();

		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER);

		final int btnBg = R.drawable.frm_nav_tab_btn_bg;

		// 指示灯布局
		View view;
		LinearLayout indicatorContainer = new LinearLayout(context);
		indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		indicatorContainer.setGravity(Gravity.CENTER);
		// One cell per title keeps this row exactly as wide as the button row, so cell i lies
		// under button i.
		for (int i = 0; i < count; i++) {
			// 加入一个indicator view
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			view = new View(context);
			view.setPadding(0, 0, 0, 0);
			// Only cell 0 is visible and stored as indicatorView. The transparent cells exist just
			// to give the row its width.
			if (i != 0) {
				view.setBackgroundColor(Color.TRANSPARENT);
			} else {
				view.setBackgroundResource(btnBg);
				indicatorView = view;
			}
			view.setLayoutParams(llp);
			indicatorContainer.addView(view);
		}

		// Both rows are centered with the same rule so they overlap. The row added later is drawn
		// on top, so the buttons sit above the indicator and receive the taps.
		LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rl.addRule(CENTER_IN_PARENT, TRUE);
		addView(indicatorContainer, rl);

		Button tab;
		for (int i = 0; i < count; i++) {
			// 加入一个Tab Button
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, itemHeight);

			tab = new Button(context);
			tab.setPadding(0, 0, 0, 0);
			tab.setBackgroundColor(Color.TRANSPARENT);
			tab.setOnClickListener(this);
			tab.setLayoutParams(llp);

			// 字号和字体颜色
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tab.setGravity(Gravity.CENTER);
			tab.setText(titles[i]);
			// White text marks the initially selected tab, matching the highlight at cell 0.
			if (i == 0) {
				tab.setTextColor(Color.WHITE);
			} else {
				tab.setTextColor(getResources().getColor(textColor));
			}
			tabContainer.addView(tab);
		}

		addView(tabContainer, rl);
		return this;
	}

	/**
	 * Finds the tapped button by identity among the row's children, selects its index and turns
	 * its text white, while every other button goes back to textColor. Tapping the current tab
	 * still calls selectItem, with zero shift, and fires the listener again.
	 */
	@Override
	public void onClick(View v) {
		Button btn;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			btn = (Button) tabContainer.getChildAt(i);
			if (v == btn) {
				selectItem(i);
				btn.setTextColor(Color.WHITE);
			} else {
				btn.setTextColor(getResources().getColor(textColor));
			}
		}
	}

	/**
	 * 模拟选中一项
	 * 
	 * @param idx
	 *            选中的项索引
	 */
	public void selectItem(int idx) {
		// The shift is relative to the last selection. With stepWidth 180, going from 0 to 2 gives
		// 0 + 2*180 = 360, and then going to 1 gives 360 + (1-2)*180 = 180.
		float offset = indicatorOffset + (idx - selectedIndex) * stepWidth;
		animateIndicator(200, indicatorOffset, offset);
		// The animation only moves the drawing, not the view's layout position. The offset must
		// therefore be remembered so the next animation starts where this one visually ended.
		indicatorOffset = offset;
		selectedIndex = idx;
		listener.onItemSelected(idx);
	}

	private void initLayout() {
		itemWidth = DensityUtil.dp2px(context, tabWidth);
		itemHeight = DensityUtil.dp2px(context, tabHeight);
		// Cells are laid side by side with no margins, so one step of the indicator equals one
		// cell width.
		stepWidth = itemWidth;

		// The height is fixed to one cell and the width wraps the rows. Gravity only takes effect
		// when the parent is a FrameLayout.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
		flp.gravity = Gravity.CENTER;
		setLayoutParams(flp);
		// The bar background drawable is applied only for one or two titles.
		if (titles.length < 3) {
			setBackgroundResource(R.drawable.frm_nav_tab_bg);
		}
	}

	private void animateIndicator(long duration, float fromx, float tox) {
		// Moves only along X. fillAfter keeps the indicator at tox after the animation ends.
		TranslateAnimation animation = new TranslateAnimation(fromx, tox, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(duration);
		animation.setFillAfter(true);

		indicatorView.startAnimation(animation);
	}
}
