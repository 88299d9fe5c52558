/*
 * Data source contract for the search page: history read and cleared under a key (clearing returns
 * a count), new entries added, and the current keyword kept.
 */
package com.quaralia.baseapp.component.search;

import java.util.List;

/**
 * 搜索的数据源接口
 */
public interface SearchModel {
    List<String> getHistory();

    void setHistoryKey(String key);

    long clearHistory();

    void addHistory(String keyword);

    String getKeyword();

    void setKeyword(String keyword);
}
