/*
 * Contract returning a raw List of contacts for an id and a type.
 */
package com.quaralia.baseapp.pluginapi.im;

import java.util.List;

public interface IIMContactList {
    List getContacts(String id, int type);
}
