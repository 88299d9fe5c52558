/*
 * View contract that receives a list of card beans together with the scroll view they are shown
 * in.
 */
package com.quaralia.workplatform.contract3;

import com.quaralia.core.bean.CardBean;
import com.quaralia.core.ui.widget.ObservableScrollView;

import java.util.List;

public interface CardListView extends ProgressView {
    void showCards(List<CardBean> cards, ObservableScrollView scrollView);
}
