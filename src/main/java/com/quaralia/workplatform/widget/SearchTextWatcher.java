/*
 * Extends the search title bar with an optional condition label placed before its text field. Each
 * text change is forwarded to a SearchView: trimmed text becomes the keyword, and empty or blank
 * text clears the search.
 */
package com.quaralia.workplatform.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.text.TextUtils;

import com.quaralia.baseapp.baseactivity.delegate.SearchTitleBar;
import com.quaralia.baseapp.component.search.SearchView;
import com.quaralia.core.ui.app.NavBar;

public class SearchTextWatcher extends SearchTitleBar {

    private SearchView searchHandler;

    /**
     * 搜索条件，设置了条件才显示
     */
    public TextView conditionView;

    public SearchTextWatcher(Context context, NavBar.Handler view, SearchView searchHandler) {
        super(context, view);
        this.searchHandler = searchHandler;
        // Hidden label inserted at index 0 of the text field's parent, so it sits before the
        // field. editText comes from the parent class and must already have a parent when this
        // runs.
        conditionView = new TextView(context);
        conditionView.setPadding(20, 0, 10, 0);
        conditionView.setVisibility(View.GONE);
        ((ViewGroup) editText.getParent()).addView(conditionView, 0);
    }

    public void setCondition(String condition) {
        conditionView.setText(condition);
        // Once shown, the label stays visible; later calls only replace its text.
        conditionView.setVisibility(View.VISIBLE);
    }

    public View getNavBarView() {
        return getView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int cour) {
        super.onTextChanged(s, start, before, cour);
        // Blank text such as "   " clears the search instead of searching for spaces.
        if (TextUtils.isEmpty(s.toString().trim())) {
            searchHandler.clearSearch();
        } else {
            searchHandler.setKeyword(s.toString().trim());
        }
    }
}
