/*
 * Contract for the settings screen of one message type. It reads the type id from the Intent,
 * loads and changes the type's pin and notify state on the server, and clears all its messages,
 * reporting results and failures through two listeners.
 */
package com.quaralia.message.presenter;

import android.content.Intent;

import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.contract2.ObjectConsumer;

public interface MessageTypePresenter {
    void readIntent(Intent intent);

    void setListener(ValueListener listener);

    void setErrorListener(ObjectConsumer errorListener);

    MessageBean getMessageBean();

    void setTop(ActivityHost host, boolean isChangeTop);

    void loadState(ActivityHost host);

    void clearType(ActivityHost host);

    void setNotify(ActivityHost host, Boolean isChecked);
}
