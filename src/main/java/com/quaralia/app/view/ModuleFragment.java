/*
 * Module tab that shows its cards as web card views stacked in a vertical container. Cards tagged
 * "module" are skipped. Every other card gets a view loaded with its page URL, sized from its
 * height unit and linked to the outer scroll view. Its back action opens the personal page.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmV4FragmentActivity;
import com.quaralia.core.bean.CardBean;
import com.quaralia.core.ui.widget.ObservableScrollView;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.workplatform.view.WpModuleFragment;

import java.util.List;

public class ModuleFragment extends WpModuleFragment
{

    @Override
    public void initPresenter() {
        super.initPresenter();
    }

    public static ModuleFragment newInstance(String title) {
        ModuleFragment fragment = new ModuleFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showCards(List<CardBean> cardList, ObservableScrollView scrollView) {
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        // Views are appended in list order after whatever ll_container already holds.
        for (CardBean card : cardList) {
            // TextUtils.equals treats a null nativetag as a non-match, so such cards are shown.
            if(TextUtils.equals("module",card.nativetag)){
                continue;
            }
            EJSCardView cardView = new EJSCardView(getContext());
            EJSBean bean = new EJSBean(card.pageurl);
            cardView.showNotice(card.title, card.iconurl);
            int initRatio = cardView.getInitRatio(card.heightunit);
            cardView.showPage(getActivity(), bean, initRatio);
            cardView.webView.setParentScrollView(scrollView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Full width and content height, with a bottom margin from wpl_card_item_marginbottom
            // to space the cards apart.
            lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wpl_card_item_marginbottom));
            cardView.setLayoutParams(lp);
            llContainer.addView(cardView);
        }
    }



    @Override
    public void onNbBack() {
        // Opens PersonalFragment inside a generic fragment-hosting activity.
        FrmV4FragmentActivity.go(getActivity(),PersonalFragment.class);
    }
}
