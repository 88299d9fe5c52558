/*
 * SearchModel backed by SearchRecordDao. It keeps the history for one key as an in-memory list,
 * loaded lazily and ordered newest first, and mirrors each add or clear into the store. It also
 * holds the current keyword.
 */
package com.quaralia.baseapp.component.search;

import com.quaralia.workplatform.database.SearchRecordDao;

import java.util.List;

public class SearchHistoryModel implements SearchModel {
    /**
     * The default empty key is used when the page gets no searchType.
     */
    private String historyKey = "";
    private String keyword;
    private List<String> history;

    @Override
    public List<String> getHistory() {
        // Loaded only once, so setHistoryKey must be called before the first getHistory; a later
        // key change does not reload the list.
        if (null == history) {
            history = SearchRecordDao.getSearchKeywords(historyKey);
        }
        return history;
    }

    @Override
    public void setHistoryKey(String key) {
        historyKey = key;
    }


    @Override
    public void addHistory(String keyword) {
        // 避免保存相同的记录
        if (!history.isEmpty() && history.get(0).equals(keyword)) {
            return;
        }
        SearchRecordDao.saveSearchRecord(keyword, historyKey);
        // Remove then insert moves an existing entry to the front: for [b, a, c], adding "c" gives
        // [c, b, a].
        history.remove(keyword);
        history.add(0, keyword);
    }

    @Override
    public long clearHistory() {
        // 清空搜索记录
        long result = SearchRecordDao.clearSearchRecords(historyKey);
        // The list in memory is emptied only when the store reports that rows were deleted.
        if (result > 0) {
            history.clear();
        }
        return result;
    }

    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
