/*
 * Keeps a paged list's rows and fetches pages through SimpleRequest, appending each result and
 * then notifying the ListCallback. pageIndex is shared with the caller: it is set before each
 * load, decides in addData whether rows are replaced, and is stepped back after a failed page.
 */
package com.quaralia.baseapp.component.template.listview;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.quaralia.core.R;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.ActivityHost;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: ListDataModel
 */

public class ListDataModelImpl implements ListDataModel {
    private ActivityHost host;
    private ListCallback callback;

    /**
     * Rows accumulate across pages; getDataList returns this list itself.
     */
    @SuppressWarnings("rawtypes")
    private List dataList = new ArrayList<>();

    private int pageIndex = 1;
    /**
     * Fixed at 20; the activity compares row counts with pageSize times pageIndex to tell whether
     * more pages exist.
     */
    private int pageSize = 20;
    private String keyword;

    public ListDataModelImpl(ActivityHost host, ListCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void addData(List dataList) {
        if (dataList != null) {
            // Page 1 replaces the rows and any later page appends, so page 2 with 20 rows after a
            // full page 1 gives 40. A null result changes nothing.
            if (pageIndex == 1) {
                this.dataList.clear();
            }
            this.dataList.addAll(dataList);
        }
    }

    @Override
    public List getDataList() {
        return dataList;
    }

    @Override
    public void loadData(retrofit2.Call<ResponseBody> request, Type responseType, boolean isShowDialog) {
        // With no request nothing is sent and neither callback method is called.
        if (request == null) {
            return;
        }
        new SimpleRequest(host, request, new RequestCallback<List>() {
            @Override
            public void onSuccess(List response) {
                // The indicator stops first; updateList then reads the already updated list.
                callback.stopRefresh();
                addData(response);
                callback.updateList();
            }

            @Override
            public void onError(int errorCode, String message, JsonObject detailInfo) {
                callback.stopRefresh();
                // A failed next page goes back to the loaded one, so scrolling to the end asks again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // With no message, a non-null detailInfo shows the data-error string, and a null
                // one shows the server-error string.
                if (TextUtils.isEmpty(message)) {
                    host.showToast(detailInfo != null ? host.getActivity().getString(
                            R.string.status_data_error)
                            : host.getActivity().getString(
                            R.string.status_server_error));
                } else {
                    host.showToast(message);
                }
            }
        }).setListType(responseType).call();
    }
}
