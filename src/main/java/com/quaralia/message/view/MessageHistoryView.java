/*
 * Contract through which a presenter hands a message list to the history screen, with flags
 * cleared and isLoadNew that steer how the list is laid out.
 */
package com.quaralia.message.view;

import com.quaralia.core.bean.MessageBean;

import java.util.List;

public interface MessageHistoryView<T> {
    /**
     * 显示消息
     *
     * @param messages  消息列表
     */
    void showMessages(boolean cleared, boolean isLoadNew, List<MessageBean> messages);

}
