/*
 * Contract for a paged host view: it prompts a password change, sets per-tab badge counts, reports
 * whether it has a bottom bar and exposes a fragment host.
 */
package com.quaralia.workplatform.contract3;

import com.quaralia.workplatform.contract2.FragmentHost;

/**
 * 主页：底部标签栏及其角标
 */
public interface PagedView<T> {
    void showModifyPwdPrompt();

    void setTabBadge(int pageIndex, int count);

    boolean hasBottomBar();

    FragmentHost getPresenter();
}
