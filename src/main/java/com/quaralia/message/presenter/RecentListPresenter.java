/*
 * Contract for a home list that shows either stored message-type summaries or recent IM chats. It
 * switches modes, loads either list, and pins, deletes or marks read an item by position, with
 * messageList choosing which list the position refers to.
 */
package com.quaralia.message.presenter;

import com.quaralia.baseapp.pluginapi.im.IIMRecent;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.List;

public interface RecentListPresenter {
    boolean isRecentEnabled();

    void setMode(ActivityHost host, int mode);

    void setRecentSource(IIMRecent recentSource);

    void loadRecent();

    int setTop(ActivityHost host, boolean messageList, int position);

    long deleteItem(ActivityHost host, boolean messageList, int position);

    long ignoreUnread(ActivityHost host, boolean messageList, int position);

    void setListener(ValueListener listener);

    List<MessageBean> getMessages();

    List<MessageBean> getRecentMessages();
}
