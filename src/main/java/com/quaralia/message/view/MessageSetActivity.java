/*
 * Settings screen for one message type, with switches for pinning and do-not-disturb and a row for
 * clearing messages. The activity only finds these views and exposes them through the
 * MessageSetView getters. A ChatSettingsPresenter is built around the activity, and its loadState
 * is called right after creation.
 */
package com.quaralia.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.message.presenter2.ChatSettingsActions;
import com.quaralia.message.presenter2.ChatSettingsPresenter;
import com.suke.widget.SwitchButton;

public class MessageSetActivity extends FrmBaseActivity implements MessageSetView<ChatSettingsActions> {
    public SwitchButton topSwitch;
    public ChatSettingsActions presenter;
    public SwitchButton noDisturbSwitch;
    public RelativeLayout clearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messageset_activity);
        initViews();
        // Views must be bound before the presenter is created, because bindView() reads them through
        // the getters.
        ChatSettingsPresenter presenter = new ChatSettingsPresenter(pageControl, this);
        setPresenter(presenter);
        presenter.loadState();
    }

    public void initViews() {
        setNbTitle(getContext().getString(R.string.msg_set));
        topSwitch = (SwitchButton) findViewById(R.id.tb_message_top);
        noDisturbSwitch = (SwitchButton) findViewById(R.id.tb_message_nodisturb);
        clearLayout = (RelativeLayout) findViewById(R.id.rl_message_clear);
    }

    public void setPresenter(ChatSettingsActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public SwitchButton getTopSwitch() {
        return topSwitch;
    }

    @Override
    public SwitchButton getNoDisturbSwitch() {
        return noDisturbSwitch;
    }

    @Override
    public RelativeLayout getClearLayout() {
        return clearLayout;
    }

    /**
     * The type id travels as the "moduleTypeId" extra, not as "typeid" as in
     * MessageHistoryActivity. The screen is started for a result, so the caller's onActivityResult
     * receives requestCode, for example 1 from the history screen.
     */
    public static void go(Activity parentActivity, String typeid, int requestCode) {
        Intent intent = new Intent(parentActivity, MessageSetActivity.class);
        intent.putExtra("moduleTypeId", typeid);
        parentActivity.startActivityForResult(intent, requestCode);
    }
}
