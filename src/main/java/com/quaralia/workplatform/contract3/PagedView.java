package com.quaralia.workplatform.contract3;

import com.quaralia.workplatform.contract2.FragmentHost;

/**
 * 上拉加载更多
 */
public interface PagedView<T> {
    void refresh();

    void onPageState(int type, int pageNo);

    boolean hasMore();

    FragmentHost getPresenter();
}
