/*
 * Contract through which the message-list presenter fills the module and conversation lists,
 * toggles the divider and stops refreshing.
 */
package com.quaralia.message.view;

import com.quaralia.core.bean.MessageBean;
import com.quaralia.workplatform.contract3.ProgressView;

import java.util.List;

public interface MessageListView<T> extends ProgressView {
    void showModuleList(List<MessageBean> moduleList);

    void showImList(List<MessageBean> imList);

    void showPartingLine();

    void hidePartingLine();

    void stopRefresh();

}
