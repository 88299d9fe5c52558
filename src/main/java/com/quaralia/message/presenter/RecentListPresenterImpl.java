/*
 * Drives a home screen with two lists. messages holds one summary per message type, read from the
 * local table; recentMessages holds chats from an IM recent source when the IM plugin is enabled.
 * The first switch into a list mode reads the table, and later switches fetch fresh summaries from
 * the server, replace the table through MessageDao.saveMessages and read it again. Loads run as
 * AsyncJob tasks and chain: a finished message load starts the recent load in MODE_RECENT, and the
 * step that ends the chain calls the listener with null. Item actions take a position into
 * whichever list the messageList flag selects.
 */
package com.quaralia.message.presenter;

import android.support.annotation.Nullable;

import com.quaralia.baseapp.pluginapi.im.IIMRecent;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.message.api.MessageApiClient;
import com.quaralia.message.db.MessageDao;
import com.quaralia.workplatform.contract2.ValueListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class RecentListPresenterImpl implements RecentListPresenter {
    /**
     * Modes accepted by setMode; MODE_NONE reloads only the recent chats.
     */
    public static final int MODE_NONE = 0, MODE_LIST = 1, MODE_RECENT = 2;
    public ValueListener listener;
    private List<MessageBean> messages = new ArrayList<>();
    private List<MessageBean> recentMessages = new ArrayList<>();
    /**
     * True until the first list-mode switch, which reads the local table instead of syncing.
     */
    private boolean firstLoad = true;
    private IIMRecent recentSource;
    private int mode;
    /**
     * Each loader is created once and reused; its task and callback are replaced before every
     * execute.
     */
    private AsyncJob messageLoader, recentLoader;
    /**
     * Kept between syncs so it can be cloned instead of rebuilt.
     */
    private Call<ResponseBody> request;
    private boolean recentEnabled;

    @Override
    public boolean isRecentEnabled() {
        return recentEnabled;
    }

    public RecentListPresenterImpl() {
        // The starting mode is MODE_RECENT when the IM plugin is enabled, otherwise MODE_LIST.
        recentEnabled = IMPluginApi.getInstance().pluginEnable();
        if (recentEnabled) {
            mode = MODE_RECENT;
        } else {
            mode = MODE_LIST;
        }
    }

    @Override
    public void setMode(ActivityHost host, int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_LIST:
            case MODE_RECENT:
                // MODE_LIST and MODE_RECENT share this path; the stored mode later decides whether
                // the recent list is reloaded.
                if (firstLoad) {
                    firstLoad = false;
                    loadMessages();
                } else {
                    syncMessages(host);
                }
                break;
            case MODE_NONE:
                if (isRecentEnabled()) {
                    loadRecent();
                }
                break;
        }
    }

    public void loadMessages() {
        if (messageLoader == null) {
            messageLoader = new AsyncJob();
        }
        messageLoader.task = new Producer() {
            @Override
            public Object compute() {
                // The rows are read and sorted off the main thread; the shown list is refilled in
                // onResult, on the main thread.
                List<MessageBean> list = MessageDao.getMessageList();
                sortMessages(list);
                return list;
            }
        };
        messageLoader.callback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result keeps the old list, and the chain continues either way.
                if (result != null) {
                    messages.clear();
                    messages.addAll((List<MessageBean>) result);
                }
                // In recent mode, notifying is left to loadRecent, which returns without notifying
                // if no recent source is set.
                if (mode == MODE_RECENT && recentEnabled) {
                    loadRecent();
                } else {
                    if (listener != null) {
                        listener.onValue(null);
                    }
                }
            }
        };
        messageLoader.execute();
    }

    @Override
    public void setRecentSource(IIMRecent recentSource) {
        this.recentSource = recentSource;
    }

    @Override
    public void loadRecent() {
        // Without the plugin, or without a source set through setRecentSource, nothing loads and
        // the listener is not called.
        if (!recentEnabled || recentSource == null)
            return;
        if (recentLoader == null) {
            recentLoader = new AsyncJob();
        }
        recentLoader.task = new Producer() {
            @Override
            public Object compute() {
                // At most 50 entries are requested. The result is copied into a new list before
                // sorting, so the source's own list keeps its order.
                List recentBeans = recentSource.getRecentList(50);
                if (recentBeans != null) {
                    recentBeans = new ArrayList<MessageBean>(recentBeans);
                    sortMessages(recentBeans);
                }
                return recentBeans;
            }
        };
        recentLoader.callback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    recentMessages.clear();
                    recentMessages.addAll((List<MessageBean>) result);
                }
                if (listener != null) {
                    listener.onValue(null);
                }
            }
        };
        recentLoader.execute();
    }

    @Override
    public int setTop(final ActivityHost host, boolean messageList, final int position) {
        if (messageList) {
            host.showLoading();
            // Toggles the pin: istop 1 becomes 0, and any other value becomes 1.
            final int top = messages.get(position).istop == 1 ? 0 : 1;
            Call<ResponseBody> request = MessageApiClient.setTop(messages.get(position).typeid, top);
            new SimpleRequest(host, request, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Only after the server accepts is the change stored, applied to the bean, and
                    // the list re-sorted so the item moves to its new place.
                    MessageDao.updateTop(messages.get(position).typeid, top);
                    messages.get(position).istop = top;
                    sortMessages(messages);
                    if (listener != null) {
                        listener.onValue(null);
                    }
                }

                @Override
                public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                    host.hideLoading();
                    host.showToast(msg);
                }
            }).call();
        } else {

            final boolean top = recentMessages.get(position).istop != 1;
            MessageBean bean = recentMessages.get(position);
            // Recent entries carry the peer id in typeid with an "im_" prefix, so "im_1024" gives
            // 1024. If the rest is not numeric, the exception is caught and the entry stays
            // unchanged.
            final String targetId = bean.typeid.replace("im_", "");
            String sessionId = bean.moduleguid;
            if (recentSource != null) {
                try {
                    recentSource.setTop(top, sessionId, Integer.parseInt(targetId));
                    // The list is reloaded from the source rather than changed in place.
                    loadRecent();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns 0 on every path; results reach the view through the listener.
        return 0;
    }

    @Override
    public long deleteItem(final ActivityHost host, boolean messageList, final int position) {
        if (messageList) {
            host.showLoading();
            // The type id is read now, before the request, while position still points at the
            // item.
            final String typeId = messages.get(position).typeid;
            Call<ResponseBody> request = MessageApiClient.deleteMessagesByType(typeId);
            new SimpleRequest(host, request, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    host.hideLoading();
                    MessageDao.deleteByType(typeId);
                    messages.remove(position);
                    if (listener != null) {
                        listener.onValue(null);
                    }
                }

                @Override
                public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                    host.hideLoading();
                    host.showToast(msg);
                }
            }).call();

        } else {
            // The value returned: 1, unless the id cannot be parsed, in which case the entry stays
            // and the listener is not called.
            long nums = 1;
            MessageBean bean = recentMessages.get(position);
            String senderId = bean.typeid.replace("im_", "");
            String sessionId = bean.moduleguid;
            if (recentSource != null) {
                try {
                    // deleteRecent gets the session id and the parsed sender id; the entry leaves
                    // the list only if that call returns normally.
                    recentSource.deleteRecent(sessionId, Integer.parseInt(senderId));
                    recentMessages.remove(position);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    nums = 0;
                }
            }
            if (nums > 0 && listener != null) {
                listener.onValue(null);
            }
            return nums;
        }
        // The message-list branch returns 1 at once; the deletion itself completes in the
        // callback.
        return 1;
    }

    @Override
    public long ignoreUnread(final ActivityHost host, boolean messageList, final int position) {
        if (messageList) {
            // An item with no unread tips returns 0 without a request; otherwise the method
            // returns 1.
            if (messages.get(position).tips <= 0) {
                return 0;
            }
            host.showLoading();
            Call<ResponseBody> request = MessageApiClient.setMessageRead(messages.get(position).messageguid);
            new SimpleRequest(host, request, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Clears the tip count in the table and on the bean, then lets the view
                    // redraw.
                    MessageDao.updateTips(messages.get(position).messageguid, 0);
                    messages.get(position).tips = 0;
                    if (listener != null) {
                        listener.onValue(null);
                    }
                }

                @Override
                public void onError(int code, @Nullable String msg, @Nullable JsonObject result) {
                    host.hideLoading();
                    host.showToast(msg);
                }
            }).call();
        } else {
            if (recentMessages.get(position).tips <= 0) {
                return 0;
            }
            MessageBean bean = recentMessages.get(position);
            String senderId = bean.typeid.replace("im_", "");
            String sessionId = bean.moduleguid;
            if (recentSource != null) {
                try {
                    // The bean's tip count is cleared only after the source call returns without a
                    // parse error.
                    recentSource.ingnoreUnread(sessionId, Integer.parseInt(senderId));
                    bean.tips = 0;
                    if (listener != null) {
                        listener.onValue(null);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    @Override
    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public List<MessageBean> getMessages() {
        return messages;
    }

    @Override
    public List<MessageBean> getRecentMessages() {
        return recentMessages;
    }

    public void syncMessages(final ActivityHost host) {
        // One request object is kept and cloned via clone() when isExecuted() is true, so repeated syncs can
        // reuse it.
        if (request == null) {
            request = MessageApiClient.queryFirstMessageEachType();
        }
        if (request != null && request.isExecuted()) {
            request = request.clone();
        }
        new SimpleRequest(host, request, new RequestCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                if (result != null) {
                    // The server list replaces the whole local table, and loadMessages reads it
                    // back, so the shown list comes from the table.
                    MessageDao.saveMessages(result);
                    loadMessages();
                } else {
                    // With a null result, or on error below, only the recent list is refreshed,
                    // and only in recent mode.
                    if (mode == MODE_RECENT && recentEnabled) {
                        loadRecent();
                    }
                }
            }

            @Override
            public void onError(int code, String msg, JsonObject result) {
                if (mode == MODE_RECENT && recentEnabled) {
                    loadRecent();
                }
                host.showToast(msg);
            }
        }).call();
    }

    public void sortMessages(List messages) {
        // Uses MessageBean's natural order, so the elements must be Comparable; both lists are
        // sorted here after each load.
        Collections.sort(messages);
    }
}
