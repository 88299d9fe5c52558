/*
 * Shows the pushed-message history of one message type, identified by the typeid, typename and
 * moduleguid extras set in go. PushMessagePresenter reads the intent, loads pages and calls
 * showMessages, which builds the list once and then sets direction, pull-to-refresh and scroll
 * position from two flags. The title bar's right button opens the settings screen with request
 * code 1, and when that screen returns RESULT_OK the presenter is released and the empty page is
 * shown. A tap opens an item and a child click asks to delete it, both by position through the
 * presenter.
 */
package com.quaralia.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.message.IMessageHandle;
import com.quaralia.baseapp.pluginapi.message.MessagePluginApi;
import com.quaralia.core.R;
import com.quaralia.core.bean.MessageBean;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.message.adapter.MessageHistoryAdapter;
import com.quaralia.message.presenter2.PushMessageActions;
import com.quaralia.message.presenter2.PushMessagePresenter;
import com.quaralia.workplatform.contract2.AdapterListeners;

import java.util.List;

public class MessageHistoryActivity extends FrmBaseActivity implements SwipeRefreshLayout.OnRefreshListener, MessageHistoryView<PushMessageActions>, AdapterListeners.OnItemClickListener, AdapterListeners.OnItemChildClickListener {
    public SwipeRefreshLayout refreshLayout;
    public PushMessageActions presenter;
    public MessageHistoryAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messagehistory_activity);
        initView();
        PushMessagePresenter presenter = new PushMessagePresenter(pageControl, this);
        setPresenter(presenter);
        this.presenter.loadFromIntent(getIntent());
        // The loading view stays visible until the first showMessages call hides it.
        showLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Lets the presenter switch to the new intent's type when the activity is reused instead
        // of recreated; the settings button reads the type from the stored intent.
        setIntent(intent);
        presenter.loadFromIntent(intent);
        super.onNewIntent(intent);
    }

    public void initView() {
        pageControl.getTitleBar().getViewHolder().tvRight[0].setText(getContext().getString(R.string.set_title));
        pageControl.getTitleBar().getViewHolder().tvRight[0].setVisibility(View.VISIBLE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is routed through presenter.loadMore. When that returns false,
        // nothing more loads, so the spinner is stopped here.
        if (!presenter.loadMore()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNbRight(View v, int id) {
        // Only the first right-hand title button (index 0), which initView labels as settings, is
        // handled.
        if (v instanceof NbTextView && id == 0) {

            // Both branches open MessageSetActivity for the stored typeid with request code 1,
            // which onActivityResult checks for. The second branch goes through the message
            // plugin's handle instead of calling the activity directly.
            if ("7.2.2".compareTo("7.2.10") >= 0) {
                MessageSetActivity.go(this, getIntent().getStringExtra("typeid"), 1);
            } else {
                IMessageHandle handle = MessagePluginApi.getInstance().getInvoke().getHandle();
                handle.goMessageSetActivity(this, getIntent().getStringExtra("typeid"), 1);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreate.
        presenter.handlePendingPush();
    }

    public void setPresenter(PushMessageActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessages(boolean isInit, boolean isNew, List<MessageBean> messages) {
        hideLoading();
        refreshLayout.setRefreshing(false);
        // The adapter is created once, from the first non-null list, and starts in reversed
        // layout. Later calls only notify it, so the presenter must keep changing that same list.
        if (adapter == null && messages != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setReverseLayout(true);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new MessageHistoryAdapter(getContext(), messages);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
        }
        //根据情况决定下拉刷新是否可用
        if (isInit) {
            refreshLayout.setEnabled(true);
            if (isNew) {
                //倒序
                ((LinearLayoutManager) recyclerView.getLayoutManager()).setReverseLayout(true);
                adapter.setReversed(true);
            } else {
                //正序
                ((LinearLayoutManager) recyclerView.getLayoutManager()).setReverseLayout(false);
                adapter.setReversed(false);
            }
        } else {
            if (isNew) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        //显示情况
        if (messages == null || messages.isEmpty()) {
            pageControl.getStatusView().showPage(R.mipmap.img_data_empty_bg, getContext().getString(R.string.msg_no_history));
        } else {
            pageControl.getStatusView().hideError();
            // Both branches scroll to the bottom of the screen: a reversed layout shows item 0
            // there, and a normal layout shows the last item, for example index 19 of 20 messages.
            if (isInit) {
                if (isNew) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                } else {
                    recyclerView.getLayoutManager().scrollToPosition(messages.size() - 1);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the settings screen opened in onNbRight. After release, the adapter is
        // refreshed and the empty page is shown without a new load.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            presenter.release();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageControl.getStatusView().showPage(R.mipmap.img_data_empty_bg, getContext().getString(R.string.msg_no_history));
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (isFinishing()) {
            return;
        }
        presenter.openPushItem(position);
    }

    @Override
    public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position) {
        if (isFinishing()) {
            return;
        }
        presenter.confirmDelete(position);
    }

    /**
     * onNbRight reads typeid back from this intent to open the settings screen for the same type.
     */
    public static void go(Context context, String typeid, String typename, String moduleguid) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtra("typeid", typeid);
        intent.putExtra("typename", typename);
        intent.putExtra("moduleguid", moduleguid);
        context.startActivity(intent);
    }

}
