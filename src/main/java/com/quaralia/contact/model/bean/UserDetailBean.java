/*
 * Carries one user's directory record as public string fields plus a list of secondary org units.
 * getContentValues turns the strings into a ContentValues row keyed by column names. equals
 * compares two records field by field with TextUtils.equals, so a caller can tell whether two
 * copies of a record differ.
 */
package com.quaralia.contact.model.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quaralia.core.bean.SecondOUBean;

import java.util.List;

public class UserDetailBean {
	public String	userguid;
	public String	loginid;
	public String	displayname;
	public String	ouguid;
	public String	ouname;
	/**
	 * Starts as an empty string, so against a bean holding null here the records compare unequal,
	 * because TextUtils.equals("", null) is false.
	 */
	public String	baseouname = "";
	public String	ordernumber;
	public String	title;
	public String	telephoneoffice;
	public String	telephonehome;
	public String	mobile;
	public String	email;
	public String	sex;
	public String	fax;
	public String	postaladdress;
	public String	postalcode;
	public String	sequenceid;
	public String	shortmobile;
	public String	photourl;
	public String	pinyininitials;

	/**
	 * Neither written by getContentValues nor compared by equals.
	 */
	public List<SecondOUBean> secondoulist;

	/**
	 * Fills a new ContentValues with all twenty string fields, one key each; a null field is
	 * stored as a null value rather than skipped.
	 */
	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();

		values.put("UserGuid", userguid);
		values.put("LoginId", loginid);
		values.put("DisplayName", displayname);
		values.put("OuGuid", ouguid);
		values.put("OuName", ouname);
		values.put("OrderNumber", ordernumber);
		values.put("Title", title);
		values.put("Telephoneoffice", telephoneoffice);
		values.put("Telephonehome", telephonehome);
		values.put("Mobile", mobile);
		values.put("Email", email);
		values.put("Sex", sex);
		values.put("Fax", fax);
		values.put("PostalAddress", postaladdress);
		values.put("PostalCode", postalcode);
		values.put("SequenceId", sequenceid);
		values.put("ShortMobile", shortmobile);
		values.put("PhotoUrl", photourl);
		values.put("PinYinInitials", pinyininitials);
		values.put("BaseOuName", baseouname);
		return values;
	}

	/**
	 * Returns false for null, then checks the same twenty string fields in turn and stops at the
	 * first difference; two nulls count as equal. Example: both mobiles null passes, but "123"
	 * against null returns false.
	 */
	public boolean equals(UserDetailBean bean){
		if (bean == null){
			return false;
		}
		if (!TextUtils.equals(userguid, bean.userguid)){
			return false;
		}
		if (!TextUtils.equals(loginid, bean.loginid)){
			return false;
		}
		if (!TextUtils.equals(displayname, bean.displayname)){
			return false;
		}
		if (!TextUtils.equals(ouguid, bean.ouguid)){
			return false;
		}
		if (!TextUtils.equals(ouname, bean.ouname)){
			return false;
		}
		if (!TextUtils.equals(baseouname, bean.baseouname)){
			return false;
		}
		if (!TextUtils.equals(ordernumber, bean.ordernumber)){
			return false;
		}
		if (!TextUtils.equals(title, bean.title)){
			return false;
		}
		if (!TextUtils.equals(telephoneoffice, bean.telephoneoffice)){
			return false;
		}
		if (!TextUtils.equals(telephonehome, bean.telephonehome)){
			return false;
		}
		if (!TextUtils.equals(mobile, bean.mobile)){
			return false;
		}
		if (!TextUtils.equals(email, bean.email)){
			return false;
		}
		if (!TextUtils.equals(sex, bean.sex)){
			return false;
		}
		if (!TextUtils.equals(fax, bean.fax)){
			return false;
		}
		if (!TextUtils.equals(postaladdress, bean.postaladdress)){
			return false;
		}
		if (!TextUtils.equals(postalcode, bean.postalcode)){
			return false;
		}
		if (!TextUtils.equals(sequenceid, bean.sequenceid)){
			return false;
		}
		if (!TextUtils.equals(shortmobile, bean.shortmobile)){
			return false;
		}
		if (!TextUtils.equals(photourl, bean.photourl)){
			return false;
		}
		if (!TextUtils.equals(pinyininitials, bean.pinyininitials)){
			return false;
		}
		return true;
	}
}
