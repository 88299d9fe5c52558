package com.quaralia.message.presenter2;

import android.content.DialogInterface;
import android.content.Intent;

import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.workflow.WorkflowPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.bean.ParamBean;
import com.quaralia.core.bean.PushInfoBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.message.presenter.MessageListPresenter;
import com.quaralia.message.presenter.MessageListPresenterImpl;
import com.quaralia.message.view.MessageHistoryView;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.session.ModuleLauncher;

/**
 * 公告消息列表 Presenter
 * 持有 Model 引用，封装点击 / 删除动作
 */
public class PushMessagePresenter implements PushMessageActions, ValueListener {

    private ActivityHost page;

    private MessageHistoryView view;

    private MessageListPresenter model;

    private ModuleLauncher loader;

    private int pendingIndex = -1;

    private boolean isFirstLoad = true;

    public PushMessagePresenter(ActivityHost page, MessageHistoryView view) {
        this.page = page;
        this.view = view;
        model = new MessageListPresenterImpl();
        loader = new ModuleLauncher(page);
        setListener(this);
    }

    /**
     * 从 Intent 读取参数 + 设置页面标题 + 加载消息列表
     */
    @Override
    public void loadFromIntent(Intent intent) {
        pendingIndex = -1;

        String title = intent.getStringExtra("typename");
        page.setTitle(title);
        model.readIntent(intent);
        reloadMessages();
    }

    /**
     * 重新加载消息列表
     */
    public void reloadMessages() {
        model.refresh(page);
    }

    /**
     * 处理上次打开的消息条目
     */
    @Override
    public void handlePendingPush() {
        if (pendingIndex >= 0) {
            model.removeMessage(page, pendingIndex);
            pendingIndex = -1;
        }
    }

    public void setListener(ValueListener listener) {
        model.setListener(listener);
    }

    /**
     * 打开公告详情
     */
    @Override
    public void openPushItem(int position) {
        pendingIndex = position;
        MessageBean message = model.getMessages().get(position);

        PushInfoBean pushInfo = message.pushinfo;
        if (pushInfo == null) {
            return;
        }

        String url = pushInfo.url;
        if (url.startsWith("http://")) {
            //跳转页面
            if (message.typeid.contains("waithandle")) {
                //如果是工作流，打开工作流
                if (WorkflowPluginApi.getInstance().pluginEnable()) {
                    WorkflowPluginApi.getInstance().getInvoke().getHandle().openPage(page.getContext(), url);
                }
            } else {
                EJSPluginApi.getInstance()
                        .getInvoke()
                        .getHandle().openPage(page.getContext(), url);
            }
        } else if (url.startsWith("android://")) {
            //跳转activity
            try {
                Class<?> launch = Class.forName(url.substring("android://".length()));
                if (launch != null) {
                    Intent intent = new Intent(page.getContext(), launch);
                    for (ParamBean paramBean : pushInfo.params) {
                        intent.putExtra(paramBean.name, paramBean.value);
                    }
                    page.getContext().startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            //跳转其他模块
            ModuleBean moduleBean = message.moduleBean;
            if (moduleBean != null) {
                loader.launchModule(moduleBean.loadBean);
            }
        }
    }

    /**
     * 删除公告确认弹窗
     */
    @Override
    public void confirmDelete(final int position) {
        String[] items = new String[]{page.getContext().getString(R.string.delete)};
        DialogUtils.showListDialog(page.getContext(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    model.deleteMessage(page, position);
                }
            }
        });
    }

    /**
     * 处理 Model 回调
     */
    @Override
    public void onValue(Object param) {
        view.showMessages(isFirstLoad, model.hasMore(), model.getMessages());
        if (model.getPage() == 1) {
            isFirstLoad = true;
        } else {
            isFirstLoad = false;
        }
    }

    /**
     * 释放 Model 资源
     */
    @Override
    public void release() {
        model.clearAll(page);
    }

    /**
     * 下拉时加载下一页，必要时重新加载消息列表
     *
     * @return 是否开始了加载
     */
    @Override
    public boolean loadMore() {
        if (model.hasMore()) {
            model.refresh(page);
            return true;
        }
        if (model.getPage() == 1) {
            model.refresh(page);
            return true;
        }
        return false;
    }
}
