package com.quaralia.core.bean;

/**
 * 多租户主题bean
 */

public class ThemeBean {
	public String themeId;// themeId 供图片名区分
	/**
	 * Typed Object so the config can give a colour in more than one form.
	 */
	public Object titleColor;// 整体色调RGB
	public Object topbarImage;// 白图顶部导航图片名
	public Object otherImage;// 传统应用logo
	public Object otherImage2;// 构件icon图片名
	public Object topbarBackImage;// 深图顶部导航图片名
	public Object topbarFilterColor;// 白图颜色参数
}
