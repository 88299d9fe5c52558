/*
 * Hosts the search page: it sets the layout and creates a SearchPresenter on pageControl, which
 * builds the search bar and the history tags. On a non-empty search it stores the selected
 * condition and keyword as JSON through StorageUtil and closes. Callers open it with go, passing a
 * search type that becomes the history key and condition labels the presenter reads back from the
 * intent.
 */
package com.quaralia.baseapp.component.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.util.common.StorageUtil;
import com.quaralia.workplatform.widget.SearchTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索Activity通用模板<br/>
 * 使用 CommonSearchActivity.go(Context context) 可跳转到搜索Activity
 */
public class CommonSearchActivity extends FrmBaseActivity {
    /**
     * Declared as the SearchView interface; initPresenter is a separate public method, so
     * overriding it changes which implementation the page uses.
     */
    public SearchView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.wpl_search_activity);

        // Must follow setLayout because the presenter looks up its views in the inflated layout.
        initPresenter();
    }

    public void initPresenter() {
        presenter = new SearchPresenter(pageControl);
    }

    @Override
    public void onNbRight(View v, int itemId) {
        // The first right title item is the cancel button the presenter shows, so pressing it
        // closes the page.
        super.onNbRight(v, itemId);
        finish();
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        // An empty keyword is ignored: nothing is saved and the page stays open.
        if (keyword.length() == 0) {
            return;
        }

        presenter.showResults();

        returnSearchResult(keyword);
    }

    public void returnSearchResult(String keyword) {
        JSONObject resultObj = new JSONObject();
        try {
            // The cast holds because the presenter installs a SearchTextWatcher as the title bar;
            // the saved JSON looks like {"condition":"<selected label>","keyWord":"abc"}.
            resultObj.put("condition", ((SearchTextWatcher) pageControl.getTitleBar()).conditionView.getText().toString());
            resultObj.put("keyWord", keyword);
            StorageUtil.saveSearchResult(this, resultObj.toString());
        } catch (JSONException e) {
            // If building the JSON fails, nothing is saved but the page still closes.
            e.printStackTrace();
        }
        finish();
    }

    static public void go(Context context, String searchType, String[] conditions) {
        Intent intent = new Intent(context, CommonSearchActivity.class);
        intent.putExtra("pageStyle", 2);
        intent.putExtra("searchType", searchType);
        intent.putExtra("conditions", conditions);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    static public void go(Context context) {
        // An empty searchType keeps the model's default history key, and null conditions leave the
        // condition view unset.
        go(context, "", null);
    }
}
