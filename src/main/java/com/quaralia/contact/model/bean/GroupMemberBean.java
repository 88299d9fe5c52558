/*
 * Holds one group membership: group guid, member guid, member name and order.
 */
package com.quaralia.contact.model.bean;

public class GroupMemberBean {
	public String groupguid;
	public String objectguid;
	public String objectname;
	public String ordernumber;
}
