/*
 * Holds one contact group's guid, name, order number and address count.
 */
package com.quaralia.contact.model.bean;

public class GroupBean {
	public String groupguid;
	public String groupname;
	public String ordernumber;
	public String addresscount = "";
}
