/*
 * Holds one application module's display data, load settings and parameters. toContentValues maps
 * eight fields to table columns and keeps the Froward spelling also used by toString; params and
 * loadBean are not stored. compareTo orders modules when a list is sorted.
 */
package com.quaralia.core.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 应用对象
 */

public class ModuleBean implements Comparable<ModuleBean> {
	public String moduleguid;// 模块id
	public String modulename;// 模块名称
	public String logo = "";// 模块logo
	public String type = "";// 模块类型
	public String forward = "";// 接口转向
	public int isFav = 1; // 是否收藏 1=没有收藏 0=已经收藏
	public int orderNum = 0;// 排序
	public int tips = 0;// 脚标 ：0=不显示；大于0=显示数字；-1=显示红点
	public ModuleLoadBean loadBean;
	public List<ParamBean> params;// 参数

	@Override
	public String toString() {
		return "ModuleId:" + moduleguid + " Name:" + modulename + " IconUrl:" + logo + " Type:" + type + " Froward:"
		        + forward + " OrderNum:" + orderNum + " Tips:" + tips + " IsFav:" + isFav + " params:" + params;
	}

	/**
	 * 转化为ContentValues
	 * 
	 * @return
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("ModuleId", moduleguid);
		cv.put("Name", modulename);
		cv.put("IconUrl", logo);
		cv.put("Type", type);
		cv.put("Froward", forward);
		cv.put("OrderNum", orderNum);
		cv.put("IsFav", isFav);
		cv.put("Tips", tips);
		return cv;

	}

	@Override
	public int compareTo(@NonNull ModuleBean another) {
		// Higher isFav sorts first, then higher orderNum; e.g. isFav 1 against 0 returns -1, and
		// orderNum 5 against 2 returns -3.
		if (another.isFav == this.isFav)
			return another.orderNum - this.orderNum;
		else
			return another.isFav - this.isFav;
	}

}
