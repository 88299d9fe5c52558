/*
 * Searches contacts by keyword and lets the user tick results into the shared SelectedPersons
 * selection. Each search runs ContactDao.searchUsers in an AsyncJob. Its callback refills the
 * results list that the adapter reads and shows either the rows or an empty page. Every check
 * change adds or removes that user in the selection and adjusts a local counter, and the counter
 * switches the nav-bar button text between cancel and confirm. The start helper opens this screen
 * with the pageStyle extra set to 2.
 */
package com.quaralia.contact.chooseperson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.baseapp.component.search.CommonSearchActivity;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.R;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonSearchActivity extends CommonSearchActivity implements PersonAdapter.OnItemCheckListener {
    public List<Object> results;
    public PersonAdapter resultAdapter;
    private RecyclerView resultRecycler;
    /**
     * Counts checks and unchecks made on this screen only, starting at 0, rather than the size of
     * the shared selection. It is only compared with zero to choose the button text.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbViewHolder().tvRight[0].setText(getString(R.string.cancel));
        getNbViewHolder().tvRight[0].setVisibility(View.VISIBLE);
        results = new ArrayList<>();
        resultAdapter = new PersonAdapter(this, results, "{ouname}");
        resultRecycler = (RecyclerView) presenter.getContactList();
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.setCheckListener(this);
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Rows holding an OUBean never change the selection, but the button text below is still
        // refreshed for them.
        if (!(results.get(position) instanceof OUBean)) {
            if (isChecked) {
                selectedCount++;
                SelectedPersons.getInstance().addUser((UserBean) results.get(position));
                // In single-select mode every row is rebound after the add, not just the row that
                // was ticked.
                if (SelectedPersons.getInstance().singleSelect) {
                    resultAdapter.notifyDataSetChanged();
                }
            } else {
                // Because only the sign is tested, one check followed by one uncheck brings the
                // count from 1 back to 0, and the button goes back to cancel.
                selectedCount--;
                SelectedPersons.getInstance().removeUser((UserBean) results.get(position));
            }
        }
        if (selectedCount > 0) {
            getNbViewHolder().tvRight[0].setText(getString(R.string.confirm));
        } else {
            getNbViewHolder().tvRight[0].setText(getString(R.string.cancel));
        }
    }

    @Override
    public void returnSearchResult(final String keyword) {
        AsyncJob job = new AsyncJob();
        job.task = new Producer() {
            @Override
            public Object compute() {
                // Only the search runs in the background; the list the adapter reads is refilled in
                // the callback, on the main thread.
                return ContactDao.searchUsers(keyword);
            }
        };
        job.callback = new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The list is cleared even when the search returns null, so a null result leaves
                // no rows and shows the no-result page.
                results.clear();
                if (obj != null) {
                    results.addAll((List<UserBean>) obj);
                }
                resultAdapter.notifyDataSetChanged();
                if (results.isEmpty()) {
                    pageControl.getStatusView().showPage(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                } else {
                    pageControl.getStatusView().hideError();
                }
            }
        };
        job.execute();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ChoosePersonSearchActivity.class);
        intent.putExtra("pageStyle", 2);
        context.startActivity(intent);
    }
}
