/*
 * Recent-conversation contract whose list, delete, top and unread calls all take the same int
 * logOrMk argument.
 */
package com.quaralia.baseapp.pluginapi.im;

import java.util.List;

public interface IIMRecent {
    void registerBC();

    void unRegisterBC();

    List getRecentList(int logOrMk);

    void deleteRecent(String targetID, int logOrMk);

    void setTop(boolean isTop, String targetID, int logOrMk);

    void ingnoreUnread(String targetID, int logOrMk);
}
