/*
 * Holds one pushed message, its display flags and an optional resolved module, and offers two
 * services. toContentValues maps the fields to table columns, serialising pushinfo to JSON with
 * Gson and storing isenable under IsNotify. compareTo gives the order used when message lists are
 * sorted.
 */
package com.quaralia.core.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 推送消息对象
 */

public class MessageBean implements Comparable<MessageBean> {
	/**
	 * 消息标识，唯一
	 */
	public String messageguid;
	/**
	 * 消息所属类型标识,typename为空时，可以用作类型显示
	 */
	public String typeid = "";
	/**
	 * 消息所属类型名称
	 */
	public String typename = "";
	/**
	 * 消息所属模块标识，可以通过模块信息查询到模块其他信息
	 */
	public String moduleguid;
	/**
	 * 消息内容
	 */
	public PushInfoBean pushinfo;
	/**
	 * 消息推送时间
	 */
	public String sendtime;
	/**
	 * 发信人标识,目前可能是邮件发信，消息转发是发信人不放在这里
	 */
	public String fromusername;
	/**
	 * 是否置顶 0=否 1=是
	 */
	public int istop = 0;
	/**
	 * 是否可关闭通知 0=否 1=是
	 */
	public int isenable = 1;
	/**
	 * 应用标脚标 0=否 >0=条数-1 =-1无数据
	 */
	public int tips = 0;
	public int isShow = 1;
	public ModuleBean moduleBean;

	/**
	 * 转化为ContentValues
	 * 
	 * @return
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("MessageId", messageguid);
		cv.put("TypeId", typeid);
		cv.put("TypeName", typename);
		cv.put("ModuleId", moduleguid);
		cv.put("PushInfo", new Gson().toJson(pushinfo, PushInfoBean.class));
		cv.put("Sendtime", sendtime);
		cv.put("FromUsername", fromusername);
		cv.put("IsTop", istop);
		cv.put("IsNotify", isenable);
		cv.put("Tips", tips);
		cv.put("IsShow", isShow);
		return cv;
	}

	@Override
	public int compareTo(@NonNull MessageBean messageBean) {

		// Messages whose typeid starts with im_ sort after all others; if either typeid is null,
		// this step is skipped.
		if (typeid != null && messageBean.typeid != null) {
			if (typeid.startsWith("im_")
					&& !messageBean.typeid.startsWith("im_"))
				return 1;
			if (!typeid.startsWith("im_")
					&& messageBean.typeid.startsWith("im_"))
				return -1;
		}

		// Next, pinned messages come first: istop 1 against 0 gives -1, so the pinned one is
		// earlier.
		if (istop != messageBean.istop)
			return messageBean.istop - istop;

		// Last comes sendtime in descending string order, so the newest is first only if the text
		// sorts chronologically.
		return messageBean.sendtime.compareTo(sendtime);
	}

}
