package com.quaralia.message.presenter2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.quaralia.baseapp.baseactivity.delegate.LifecycleCallback;
import com.quaralia.baseapp.baseactivity.delegate.ResumeListener;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.baseapp.pluginapi.im.BAVideoPluginApi;
import com.quaralia.baseapp.pluginapi.im.IIMHandle;
import com.quaralia.baseapp.pluginapi.im.IIMRecent;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.baseapp.pluginapi.message.MessagePluginApi;
import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.message.presenter.RecentListPresenter;
import com.quaralia.message.presenter.RecentListPresenterImpl;
import com.quaralia.message.view.MessageHistoryActivity;
import com.quaralia.message.view.MessageListView;
import com.quaralia.workplatform.contract2.ValueListener;

/**
 * 消息聊天列表 Presenter
 * 持有两个消息源引用（通用消息 + IM），
 * 封装点击 / 删除 / 置顶 / 忽略通知等动作
 */
public class MessageListPresenter implements LifecycleCallback,
        ResumeListener,
        FrmBroadcastReceiver.OnReceiveListener, MessageListActions, ValueListener {

    private ActivityHost page;

    private MessageListView view;

    private RecentListPresenter model;

    private IIMHandle imHandle;

    private IIMRecent imRecent;

    private FrmBroadcastReceiver receiver;

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (view != null) {
                view.onData(countUnread());
            }
        }
    };

    public MessageListPresenter(ActivityHost page, MessageListView view) {
        this.page = page;
        this.view = view;
        model = new RecentListPresenterImpl();
        page.setResumeListener(this);
        page.setLifecycleCallback(this);

        //是否启动IM
        if (model.isRecentEnabled()) {
            imHandle = IMPluginApi.getInstance().getInvoke().getHandle();
            imRecent = imHandle.getRecentPresenter(page.getContext());
            model.setRecentSource(imRecent);
        }

        setListener(this);
    }

    /**
     * 刷新消息列表
     */
    @Override
    public void loadMessages() {
        model.setMode(page, RecentListPresenterImpl.MODE_RECENT);
    }

    /**
     * 删除消息项
     */
    public void deleteItem(boolean messageList, final int position) {
        model.deleteItem(page, messageList, position);
    }

    /**
     * 切换消息项置顶状态
     */
    public void setTop(boolean messageList, final int position) {
        model.setTop(page, messageList, position);
    }

    /**
     * 忽略通知
     */
    public void ignoreUnread(boolean messageList, int position) {
        model.ignoreUnread(page, messageList, position);
    }

    /**
     * 计算未读消息总数
     */
    public int countUnread() {
        int count = 0;
        for (MessageBean messageBean : model.getMessages()) {
            count += messageBean.tips;
        }

        if (model.isRecentEnabled()) {
            for (MessageBean messageBean : model.getRecentMessages()) {
                count += messageBean.tips;
            }
        }

        return count;
    }

    /**
     * 打开消息分类详情
     */
    @Override
    public void onItemClick(int position) {
        if (model.getMessages().isEmpty()) {
            return;
        }

        MessageBean message = model.getMessages().get(position);
        if ("7.2.2".compareTo("7.2.10") >= 0) {
            MessageHistoryActivity.go(page.getContext(),
                    message.typeid,
                    message.typename,
                    message.moduleguid);
        } else {
            MessagePluginApi.getInstance().getInvoke().getHandle()
                    .goMessageHistoryActivity(page.getContext(), message);
        }
    }

    /**
     * 打开会话详情，按类型后缀分发到对应页面
     */
    @Override
    public void openConversation(int position) {
        if (model.getRecentMessages().isEmpty()) {
            return;
        }

        MessageBean message = model.getRecentMessages().get(position);
        if (!message.typeid.endsWith("1") && !message.typeid.endsWith("7")) {
            if (message.typeid.endsWith("2")) {
                imHandle.goChatToGroupActivity(page.getContext(), message.messageguid);
            } else if (message.typeid.endsWith("3")) {
                imHandle.goChatToDiscussActivity(page.getContext(), message.messageguid);
            } else if (message.typeid.endsWith("6")) {
                if (BAVideoPluginApi.getInstance().getInvoke() != null) {
                    BAVideoPluginApi.getInstance().getInvoke().getHandle()
                            .goBAMeetingListActivity(page.getContext());
                }
            } else if (message.typeid.endsWith("9")) {
                imHandle.goContactFriendInviteActivity(page.getContext());
            } else if (message.typeid.endsWith("5")) {
                imHandle.goMassMsgListActivity(page.getContext());
            }
        } else {
            imHandle.goChatToPersonActivity(page.getContext(), message.messageguid);
        }
    }

    /**
     * 显示消息项操作菜单（删除 / 置顶）
     */
    @Override
    public void showMessageMenu(final int position) {
        String[] items;

        String typename = model.getMessages().get(position).typename;
        boolean hasTop = model.getMessages().get(position).istop == 1;

        if (hasTop) {
            items = new String[]{page.getContext().getString(R.string.delete),
                    page.getContext().getString(R.string.msg_cancel_top)};
        } else {
            items = new String[]{page.getContext().getString(R.string.delete),
                    page.getContext().getString(R.string.msg_top)};
        }

        DialogUtils.showListDialog(page.getContext(), typename, true, items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    deleteItem(true, position);
                } else if (which == 1) {
                    setTop(true, position);
                } else if (which == 2) {
                    ignoreUnread(true, position);
                }
            }
        });
    }

    /**
     * 显示会话项操作菜单（移除 / 置顶 / 忽略）
     */
    @Override
    public void showIgnoreMenu(final int position) {
        String[] items;

        String typename = model.getRecentMessages().get(position).typename;
        boolean hasTop = model.getRecentMessages().get(position).istop == 1;

        if (hasTop) {
            items = new String[]{page.getContext().getString(R.string.msg_remove),
                    page.getContext().getString(R.string.msg_cancel_top),
                    page.getContext().getString(R.string.msg_ingnore)};
        } else {
            items = new String[]{page.getContext().getString(R.string.msg_remove),
                    page.getContext().getString(R.string.msg_top),
                    page.getContext().getString(R.string.msg_ingnore)};
        }

        DialogUtils.showListDialog(page.getContext(), typename, true, items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    deleteItem(false, position);
                } else if (which == 1) {
                    setTop(false, position);
                } else if (which == 2) {
                    ignoreUnread(false, position);
                }
            }
        });
    }

    public void setListener(ValueListener listener) {
        model.setListener(listener);
    }

    /**
     * 处理 Model 回调
     */
    @Override
    public void onValue(Object param) {
        page.hideLoading();
        view.showModuleList(model.getMessages());
        view.stopRefresh();
        if (model.isRecentEnabled()) {
            view.showImList(model.getRecentMessages());
        }

        if (model.getMessages().isEmpty() || model.getRecentMessages().isEmpty()) {
            view.hidePartingLine();
        } else {
            view.showPartingLine();
        }

        if (model.getMessages().isEmpty() && model.getRecentMessages().isEmpty()) {
            page.getStatusView().showPage(R.mipmap.img_msg_none_bg, page.getContext().getString(R.string.msg_empty));
        } else {
            page.getStatusView().hideError();
        }

        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onResume() {
        if (imRecent != null) {
            imRecent.registerBC();
        }

        registerReceiver();
    }

    @Override
    public void onPause() {
        if (imRecent != null) {
            imRecent.unRegisterBC();
        }

        unregisterReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.quaralia.message.DATA_CHANGED".equals(action)) {
                if ("im".equalsIgnoreCase(intent.getStringExtra("ACTION_FROM")) && model.isRecentEnabled()) {
                    model.loadRecent();
                } else {
                    loadMessages();
                }
                return;
            }

            if ("com.quaralia.basecore.ONRESUME".equals(action)) {
                if ("im".equalsIgnoreCase(intent.getStringExtra("ACTION_FROM")) && model.isRecentEnabled()) {
                    model.loadRecent();
                } else {
                    loadMessages();
                }
                return;
            }

            if ("com.quaralia.mqtt.RECEIVE_MESSAGE".equals(action)) {
                loadMessages();
            }
        }
    }

    private void registerReceiver() {
        if (receiver == null) {
            receiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quaralia.message.DATA_CHANGED");
            filter.addAction("com.quaralia.basecore.ONRESUME");
            filter.addAction("com.quaralia.mqtt.RECEIVE_MESSAGE");
            page.getContext().registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            page.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
