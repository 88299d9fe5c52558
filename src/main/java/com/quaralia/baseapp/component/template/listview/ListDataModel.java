/*
 * Paged list state: page index, a page size with no setter, a keyword, and the accumulated rows,
 * plus a load that appends fetched results.
 */
package com.quaralia.baseapp.component.template.listview;

import okhttp3.ResponseBody;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 描述: ListDataModel
 */

public interface ListDataModel {
    void setPageIndex(int pageIndex);

    int getPageIndex();

    int getPageSize();

    void setKeyword(String keyword);

    void addData(List dataList);

    List getDataList();

    void loadData(retrofit2.Call<ResponseBody> request, Type responseType, boolean isShowDialog);
}
