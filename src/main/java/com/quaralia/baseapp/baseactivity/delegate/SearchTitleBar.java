/*
 * Title bar with a search box and a voice button. It inflates frm_nb_search and keeps a ViewHolder
 * with back, left text and one right-text view. It listens for clicks, text changes and keyboard
 * actions, and passes them to a NavBar.Handler. Voice input runs through the speech plugin, and
 * the recognised text is written into the box. That write can trigger a clear through the text
 * watcher, but never a search.
 */
package com.quaralia.baseapp.baseactivity.delegate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.ifly.ISpeechHandle;
import com.quaralia.baseapp.pluginapi.ifly.SpeechPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.NavBar;
import com.quaralia.core.ui.page.TitleBar;
import com.quaralia.workplatform.contract2.ValueListener;

/**
 * 新式标题栏：返回、搜索框和语音按钮
 */
public class SearchTitleBar implements TitleBar, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    public EditText editText;
    public ImageView voiceButton;

    private Context context;
    private View rootView;
    private ViewHolder viewHolder;
    /**
     * Receives every navigation callback. It is never checked for null, so it must be supplied.
     */
    private NavBar.Handler handler;

    public SearchTitleBar(Context context, NavBar.Handler handler) {
        this.context = context;
        this.handler = handler;
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_search, new LinearLayout(context), false);
        editText = (EditText) rootView.findViewById(R.id.nb_search_input);
        voiceButton = (ImageView) rootView.findViewById(R.id.nb_voice);
        viewHolder = new ViewHolder();
        viewHolder.root = rootView;
        viewHolder.backButton = (ImageView) rootView.findViewById(R.id.nb_back);
        viewHolder.tvLeft = (TextView) rootView.findViewById(R.id.nb_left_text);
        // There is only one right-text view, so onClick always reports index 0 for it.
        viewHolder.tvRight = new TextView[]{(TextView) rootView.findViewById(R.id.nb_right_text0)};
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.tvLeft.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        viewHolder.tvRight[0].setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 标题作为搜索框提示
     */
    @Override
    public void setTitle(String title) {
        editText.setHint(title);
    }

    @Override
    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Branch order matters: a voice click while the bar is detached is deferred before the
        // speech-plugin branch is tried.
        if (v == viewHolder.backButton) {
            handler.onNbBack();
        } else if (v == viewHolder.tvLeft) {
            handler.onNbLeft(v);
        } else if (v == viewHolder.tvRight[0]) {
            handler.onNbRight(v, 0);
        } else if (v == voiceButton && rootView.getParent() == null) {
            // 页面创建时按下：页面装好后本栏仍在页面上（未被替换）才开始
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    // If the bar has a parent by the time this posted run executes, calling
                    // onClick again takes the speech branch. If the bar is still detached, the
                    // click is dropped and not retried.
                    if (rootView.getParent() != null) {
                        onClick(voiceButton);
                    }
                }
            });
        } else if (v == voiceButton && SpeechPluginApi.getInstance().pluginEnable()) {
            // 语音识别结果填入搜索框
            ISpeechHandle speech = SpeechPluginApi.getInstance().getInvoke().getHandle();
            // A handle is created with this bar's context on each press. The completion listener
            // is set before startSpeech begins.
            speech.create(context);
            speech.setSpeechComplete(new ValueListener<String>() {
                @Override
                public void onValue(String value) {
                    // Setting the text also fires onTextChanged, so an empty or blank result
                    // clears the search; it never submits one.
                    editText.setText(value);
                }
            });
            speech.startSpeech();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 输入为空时清除搜索；按输入搜索由键盘的搜索键发起
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Because of trim, whitespace-only input counts as empty. This runs on every edit, so each
        // change that leaves the box blank calls the clear again.
        if (TextUtils.isEmpty(s.toString().trim())) {
            handler.onNbSearchClear();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action submits. Returning false for any other action leaves
        // it to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // The keyword is trimmed before it is passed on, so a spaces-only entry submits an empty
        // string.
        handler.onNbSearch(editText.getText().toString().trim());
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
