package com.quaralia.workplatform.widget;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.baseapp.baseactivity.delegate.NavigationFragment;
import com.quaralia.baseapp.component.search.SearchView;
import com.quaralia.core.ui.app.NavBar;

public class SearchTextWatcher extends NavigationFragment {

    private SearchView searchHandler;

    public SearchTextWatcher(Context context, NavBar.Handler view, SearchView searchHandler) {
        super(context, view);
        this.searchHandler = searchHandler;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int cour) {
        super.onTextChanged(s, start, before, cour);
        if (TextUtils.isEmpty(s.toString().trim())) {
            searchHandler.clearSearch();
        } else {
            searchHandler.setKeyword(s.toString().trim());
        }
    }
}
