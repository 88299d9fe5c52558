/*
 * Drives the search page's prompt area: the search bar, the wrapped rows of history tags, the
 * condition drop-down and the switch between prompt and results. The constructor builds the model,
 * then the views, and loads the history for the intent's searchType. Typing goes through
 * setKeyword, which waits 500 ms and cancels the wait on every change before calling onSearch. A
 * tag tap goes through applyKeyword and searches at once. Both paths end in the page's onNbSearch
 * handler.
 */
package com.quaralia.baseapp.component.search;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.popup.FullWidthDropDownMenu;
import com.quaralia.core.ui.widget.popup.ItemSelectListener;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.widget.SearchTextWatcher;

/**
 * 搜索Activity逻辑控制
 * 包含：搜索历史、搜索提示等
 */
public class SearchPresenter implements View.OnClickListener, SearchView, ValueListener {

    /**
     * Activity宿主
     */
    public ActivityHost view;

    /**
     * 搜索框和键盘的事件监听
     */
    public SearchTextWatcher searchBar;

    // 避免输入法快速输入时，快速进入onTextChanged
    public Handler searchHandler = new Handler() {
        // Receives the delayed keyword messages posted by setKeyword; because every change cancels
        // the pending message, only the last keyword in a burst arrives.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已关闭（键盘的搜索键已搜索）
            if (view.getActivity().isFinishing()) {
                return;
            }
            onSearch(msg.obj.toString());
        }
    };

    /**
     * View相关属性
     */
    public EditText searchInput;
    public LinearLayout resultTitleLayout;
    public LinearLayout promptLayout;
    public LinearLayout recordLayout;
    public LinearLayout historyContainer;
    public RecyclerView moduleList;
    public RecyclerView contactList;
    public LinearLayout moduleLayout;
    public ScrollView resultScroll;
    public ImageView clearButton;

    /**
     * Width in pixels, read once, that limits how many history tags fit on one row.
     */
    public int screenWidth;
    /**
     * 数据Model，默认使用搜索记录为数据源
     */
    public SearchModel model;

    // 搜索类型选择
    public String[] conditions;

    public SearchPresenter(ActivityHost host) {
        view = host;
        screenWidth = DeviceUtil.getScreenWidth(host.getActivity());
        // The model must exist before initViews, which sets its history key and reads its history.
        initModel();
        initViews();
    }

    public void initModel() {
        model = new SearchHistoryModel();
    }

    public void initViews() {
        // 初始化搜索框
        searchBar = new SearchTextWatcher(view.getContext(), view.getPageParams(), this);
        view.setTitleBar(searchBar);
        // The first right title item becomes the cancel button that CommonSearchActivity's
        // onNbRight closes the page with.
        searchBar.getViewHolder().tvRight[0].setVisibility(View.VISIBLE);
        searchBar.getViewHolder().tvRight[0].setText(view.getContext().getString(R.string.cancel));
        searchInput = searchBar.editText;

        moduleList = (RecyclerView) view.findViewById(R.id.rv_module);
        contactList = (RecyclerView) view.findViewById(R.id.rv_contact);
        promptLayout = (LinearLayout) view.findViewById(R.id.ll_prompt);
        moduleLayout = (LinearLayout) view.findViewById(R.id.ll_module);
        resultScroll = (ScrollView) view.findViewById(R.id.sv_result);
        recordLayout = (LinearLayout) view.findViewById(R.id.ll_record);
        historyContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        clearButton = (ImageView) view.findViewById(R.id.iv_clear);
        resultTitleLayout = (LinearLayout) view.findViewById(R.id.ll_result_title);

        moduleList.setHasFixedSize(true);
        moduleList.setNestedScrollingEnabled(false);

        contactList.setHasFixedSize(true);
        contactList.setNestedScrollingEnabled(false);

        clearButton.setOnClickListener(this);

        String searchType = view.getActivity().getIntent().getStringExtra("searchType");
        // The key is set before refreshHistory below, so the first lazy load reads the records for
        // this search type.
        if (!TextUtils.isEmpty(searchType)) {
            model.setHistoryKey(searchType);
        }
        // View属性设置
        conditions = view.getActivity().getIntent().getStringArrayExtra("conditions");
        if (null != conditions && conditions.length > 0) {
            // The first label is shown at start; the view's tag stays null, so the drop-down also
            // starts at index 0.
            searchBar.setCondition(conditions[0]);
        }
        searchBar.conditionView.setOnClickListener(this);

        refreshHistory();
        // 语音搜索：按下页面最终显示的这个搜索栏的语音按钮
        if (view.getActivity().getIntent().getIntExtra("pageStartVioce", 0) == 1) {
            searchBar.onClick(searchBar.voiceButton);
        }
    }

    @Override
    public View getContactList() {
        return contactList;
    }

    @Override
    public void onSearch(String keyword) {
        // 清空消息
        searchHandler.removeCallbacksAndMessages(null);

        if (keyword.length() == 0) {
            return;
        }

        // 默认为直接返回关键字
        view.getPageParams().onNbSearch(keyword);
    }

    /**
     * Used by history tag taps; it puts the text into the box only when it differs, places the
     * cursor at the end, then searches at once.
     */
    public void applyKeyword(String keyword) {
        // 判空
        if (keyword.length() == 0) {
            return;
        }

        // 设置搜索关键字
        if (!TextUtils.equals(keyword, searchInput.getText().toString())) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }

        // 搜索
        view.getPageParams().onNbSearch(keyword);
    }

    @Override
    public void setKeyword(String keyword) {
        // The stored keyword is already trimmed while the incoming one is not, so "abc " counts as
        // a change from "abc" and sets a new timer.
        if (!TextUtils.equals(model.getKeyword(), keyword)) {
            model.setKeyword(keyword.trim());

            // 避免输入法快速输入时，快速进入onTextChanged
            searchHandler.removeCallbacksAndMessages(null);
            Message msg = new Message();
            msg.obj = keyword.trim();
            // Debounce example: typing a, ab, abc within 500 ms cancels the first two messages,
            // and only "abc" reaches onSearch.
            searchHandler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void clearSearch() {
        // Cancels any pending search and resets the keyword before showing the history again.
        searchHandler.removeCallbacksAndMessages(null);
        model.setKeyword("");
        refreshHistory();
    }

    public void refreshHistory() {
        // 创建一个测量，用来测量childView的尺寸，以便于动态addChildView
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // 先清除搜索历史
        historyContainer.removeAllViews();

        if (model.getHistory().isEmpty()) {
            promptLayout.setBackgroundResource(R.color.base_bg);
        } else {
            promptLayout.setBackgroundResource(R.color.white);

            LinearLayout tagRow = null;
            for (String text : model.getHistory()) {
                // 先测量tagRow的尺寸
                if (historyContainer.getChildCount() > 0) {
                    tagRow = (LinearLayout) historyContainer.getChildAt(historyContainer.getChildCount() - 1);
                    tagRow.measure(spec, spec);
                }
                // 再测量模拟的标签的尺寸
                TextView tag = createTag(text);
                tag.measure(spec, spec);
                // 如果宽度不够，更换tagRow
                if (null == tagRow || (tag.getMeasuredWidth() + tagRow.getMeasuredWidth()) > (screenWidth - 40)) {
                    tagRow = new LinearLayout(view.getContext());
                    tagRow.setOrientation(LinearLayout.HORIZONTAL);
                    tagRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    historyContainer.addView(tagRow);
                }
                tagRow.addView(tag);
            }
        }

        // Rebuilding the tags always ends back in the prompt state.
        updateVisibility();
    }

    public void updateVisibility() {
        // Resets to the prompt state: any error hidden, results hidden, and the history section
        // shown only when there are entries.
        view.getStatusView().hideError();
        resultScroll.setVisibility(View.GONE);
        promptLayout.setVisibility(View.VISIBLE);
        // 检查搜索记录情况

        if (model.getHistory().isEmpty()) {
            // 搜索记录为空，隐藏
            recordLayout.setVisibility(View.GONE);
        } else {
            recordLayout.setVisibility(View.VISIBLE);
        }
    }


    public void clearHistory() {
        // Rebuilds the tags from the model's list, which is emptied only when the store deleted
        // rows.
        model.clearHistory();
        refreshHistory();
    }

    @Override
    public void showResults() {
        promptLayout.setVisibility(View.GONE);
        resultScroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void recordHistory(String keyword) {
        // Relies on the history list already being loaded, which refreshHistory does while the
        // views are built.
        model.addHistory(keyword);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            clearHistory();
        } else if (v == searchBar.conditionView) {
            // 获取搜索条件
            int index = 0;
            // The tag holds the last picked index; it is null until the first pick, so 0 matches
            // the label shown at start.
            if (null != searchBar.conditionView.getTag()) {
                index = (int) searchBar.conditionView.getTag();
            }
            new FullWidthDropDownMenu(view.getActivity(), searchBar.getNavBarView(), conditions, null,
                    index, new ItemSelectListener() {
                @Override
                public void onItemSelected(int id) {
                    // Storing the id lets the next drop-down open with this entry selected.
                    searchBar.conditionView.setTag(id);
                    searchBar.conditionView.setText(conditions[id]);
                }
            }).show();
        }
    }

    @Override
    public void onValue(Object value) {

    }

    public TextView createTag(String text) {
        // 设置layoutParams
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right and bottom margins of 10 keep the tags apart within a row and between rows.
        layoutParams.setMargins(0, 0, 10, 10);

        TextView tag = new TextView(view.getContext());
        tag.setBackgroundResource(R.drawable.frm_searchbar_bg);
        tag.setSingleLine();
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setText(text);
        tag.setTextColor(view.getContext().getResources().getColor(R.color.text_black));
        tag.setTextSize(16);
        tag.setPadding(15, 10, 15, 10);
        tag.setLayoutParams(layoutParams);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The tag text is trimmed and searched right away, without the typing delay.
                String keyword = tv.getText().toString().trim();
                applyKeyword(keyword);
            }
        });
        return tag;
    }
}
