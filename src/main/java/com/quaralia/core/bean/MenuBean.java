package com.quaralia.core.bean;

import java.util.List;

/**
 * 菜单对象
 */

public class MenuBean {
	public String menuguid;// 模块id
	public String menuname;// 模块名称
	/**
	 * Typed Object so it can hold either a name or another form; defaults to empty.
	 */
	public Object menulogo = "";// 模块logo
	public ModuleLoadBean loadBean;
	public List<ParamBean> params;// 参数
}
