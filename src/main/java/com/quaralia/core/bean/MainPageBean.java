/*
 * Describes one home-page tab: its Fragment, title, icon resource ids and a tips count.
 */
package com.quaralia.core.bean;

import android.support.v4.app.Fragment;

/**
 * 首页bean
 */
public class MainPageBean {
	public Fragment fragment;
	public String title;
	public int whiteImageId = 0;
	public int selectedImageId;
	public int unselectedImageId;
	public int tips = 0;
}
