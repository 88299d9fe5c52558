/*
 * Callback that receives the index of each tab selected in ActionBarSeg.
 */
package com.quaralia.core.ui.widget.segbar;

/**
 * 选中监听
 */
public interface OnItemSelectedListener {

	void onItemSelected(int idx);

}
