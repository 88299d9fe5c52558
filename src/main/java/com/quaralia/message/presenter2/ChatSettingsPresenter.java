package com.quaralia.message.presenter2;

import android.content.DialogInterface;
import android.view.View;

import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.message.presenter.MessageTypePresenter;
import com.quaralia.message.presenter.MessageTypePresenterImpl;
import com.quaralia.message.view.MessageSetView;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.contract2.ObjectConsumer;
import com.suke.widget.SwitchButton;

/**
 * 会话设置 Presenter
 * 持有 Model 引用，维护开关同步标志和 UI 绑定逻辑
 */
public class ChatSettingsPresenter implements ChatSettingsActions, ObjectConsumer, ValueListener {

    private ActivityHost page;

    private MessageSetView view;

    private MessageTypePresenter model;

    private Boolean ignoreTopToggle = false;

    private Boolean ignoreEnableToggle = false;

    private Boolean ignoreTopCallback = false;

    private Boolean ignoreEnableCallback = false;

    public ChatSettingsPresenter(ActivityHost page, MessageSetView view) {
        this.page = page;
        this.view = view;
        model = new MessageTypePresenterImpl();
        model.readIntent(page.getActivity()
                .getIntent());
        model.setErrorListener(this);
        model.setListener(this);
        bindView();
    }

    /**
     * 绑定 UI 事件 & 初始化开关状态
     */
    private void bindView() {
        page.setTitle(page.getContext()
                .getString(R.string.msg_set));
        final MessageBean messageBean = model.getMessageBean();

        //初始化消息免打扰开关状态
        if (view.getNoDisturbSwitch()
                .isChecked() == (messageBean.isenable == 1)) {
            view.getNoDisturbSwitch()
                    .setChecked(messageBean.isenable != 1);
        }

        //初始化置顶开关状态
        if (view.getTopSwitch()
                .isChecked() == (messageBean.istop == 0)) {
            view.getTopSwitch()
                    .setChecked(messageBean.istop != 0);
        }

        view.getClearLayout()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(page.getContext(),
                                page.getContext()
                                        .getString(R.string.prompt),
                                page.getContext()
                                        .getString(R.string.msg_clear_history_remind),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        model.clearType(page);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });

        view.getTopSwitch()
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        if (ignoreTopCallback) {
                            ignoreTopCallback = false;
                            return;
                        }
                        if (ignoreTopToggle) {
                            ignoreTopToggle = false;
                            return;
                        }
                        model.setTop(page, isChecked);
                    }
                });

        view.getNoDisturbSwitch()
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        if (ignoreEnableCallback) {
                            ignoreEnableCallback = false;
                            return;
                        }
                        if (ignoreEnableToggle) {
                            ignoreEnableToggle = false;
                            return;
                        }
                        model.setNotify(page, isChecked);
                    }
                });
    }

    /**
     * 更新开关 UI 状态
     */
    public void updateSettings(MessageBean messageBean) {
        if (view.getNoDisturbSwitch()
                .isChecked() == (messageBean.isenable == 1)) {
            ignoreEnableCallback = true;
            view.getNoDisturbSwitch()
                    .toggle(false);
        } else {
            ignoreEnableCallback = false;
        }

        if (view.getTopSwitch()
                .isChecked() == (messageBean.istop == 0)) {
            ignoreTopCallback = true;
            view.getTopSwitch()
                    .toggle(false);
        } else {
            ignoreTopCallback = false;
        }
    }

    /**
     * 处理 Model 错误回调
     */
    @Override
    public void accept(Object param) {
        int type = (int) param;
        if (type == MessageTypePresenterImpl.ERROR_LOAD) {
            //do nothing
        } else if (type == MessageTypePresenterImpl.ERROR_NOTIFY) {
            ignoreEnableToggle = true;
            view.getNoDisturbSwitch()
                    .toggle();
        } else if (type == MessageTypePresenterImpl.ERROR_TOP) {
            ignoreTopToggle = true;
            view.getTopSwitch()
                    .toggle();
        }
    }

    /**
     * 处理 Model 数据回调
     */
    @Override
    public void onValue(Object param) {
        updateSettings((MessageBean) param);
    }

    /**
     * 从服务端读取开关状态
     */
    @Override
    public void loadState() {
        model.loadState(page);
    }
}
