/*
 * Holds one user's directory data and is Serializable. equals compares six fields (id, login,
 * name, order number, title, photo) and ignores the department, sequence, pinyin and base unit
 * fields. compareTo sorts by ordernumber, higher first, and breaks ties with pinyininitials.
 */
package com.quaralia.core.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

public class UserBean implements Serializable, Comparable<UserBean> {
	public String userguid;// 用户标识
	public String loginid;// 登录名
	public String displayname;// 用户姓名
	public String ordernumber;// 用户排序号
	public String ouguid;// 所在部门GUID
	public String ouname;// 所在部门名称
	public String title;// 主任职
	public String photourl;// 头像
	public String sequenceid;
	public String pinyininitials;
	public String baseouname;

	public boolean equals(UserBean bean) {
		if (!TextUtils.equals(userguid, bean.userguid))
			return false;
		if (!TextUtils.equals(loginid, bean.loginid))
			return false;
		if (!TextUtils.equals(displayname, bean.displayname))
			return false;
		if (!TextUtils.equals(ordernumber, bean.ordernumber))
			return false;
		if (!TextUtils.equals(title, bean.title))
			return false;
		if (!TextUtils.equals(photourl, bean.photourl))
			return false;
		return true;
	}

	@Override
	public int compareTo(@NonNull UserBean another) {
		// Null ordernumber and pinyininitials are replaced by empty strings on both beans, so
		// sorting changes the objects being compared.
		if (ordernumber == null) {
			ordernumber = "";
		}
		if (another.ordernumber == null) {
			another.ordernumber = "";
		}
		if (pinyininitials == null) {
			pinyininitials = "";
		}
		if (another.pinyininitials == null) {
			another.pinyininitials = "";
		}
		if (TextUtils.equals(ordernumber, another.ordernumber)) {
			return pinyininitials.compareTo(another.pinyininitials);
		}
		try {
			Long order = Long.parseLong(ordernumber);
			Long anotherOrder = Long.parseLong(another.ordernumber);
			long diff = anotherOrder - order;
			// Mapping the long difference to -1, 0 or 1 avoids the sign loss of casting it to int;
			// e.g. 10 against 2 gives diff -8 and returns -1, so 10 sorts first.
			return diff == 0 ? 0 : diff > 0 ? 1 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			// Non-numeric text falls back to reversed string order; e.g. empty against 3 gives a
			// positive result and puts the empty one later.
			return another.ordernumber.compareTo(ordernumber);
		}
	}
}
