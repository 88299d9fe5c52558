/*
 * Contract for the screen that lists the messages of one type. It reads the type from the
 * launching Intent, loads the type page by page, and removes single messages or clears the whole
 * type.
 */
package com.quaralia.message.presenter;

import android.content.Intent;

import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.List;

public interface MessageListPresenter {

    void readIntent(Intent intent);

    List<MessageBean> getMessages();

    void refresh(ActivityHost host);

    void removeMessage(ActivityHost host, int position);

    int getPage();

    boolean hasMore();

    void deleteMessage(ActivityHost host, int position);

    void clearAll(ActivityHost host);

    void setListener(ValueListener listener);
}
