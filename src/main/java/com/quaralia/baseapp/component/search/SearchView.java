/*
 * Contract the search page uses on its presenter: handling keyword changes, searching, switching
 * to results, clearing, recording history and exposing the contact list view.
 */
package com.quaralia.baseapp.component.search;

import android.view.View;

/**
 * 搜索Activity的View接口
 */
public interface SearchView {
    View getContactList();

    void recordHistory(String keyword);

    void onSearch(String keyword);

    void showResults();

    void clearSearch();

    void setKeyword(String keyword);


}
