/*
 * Builds a page in code that lists downloaded files: a RelativeLayout holding a state container
 * and a RecyclerView, exposed as a ViewProvider. The constructor creates the views, and
 * initAdapter must be called afterwards to attach a DownloadFileAdapter over the given file list;
 * getAdapter returns null until then. The ViewStateController is handed both the container and the
 * RecyclerView, and the container holds the controller's own view.
 */
package com.quaralia.workplatform.main;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.ui.widget.viewpager.ViewProvider;
import com.quaralia.workplatform.adapter.DownloadFileAdapter;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.widget.ViewStateController;

import java.io.File;
import java.util.List;

public class FileListPage implements ViewProvider {
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private DownloadFileAdapter adapter;
    private ViewStateController stateController;
    
    private ActivityHost page;

    public FileListPage(ActivityHost page) {
        this.page = page;
        rootLayout = new RelativeLayout(page.getContext());
        FrameLayout viewStateContainer = new FrameLayout(page.getContext());
        recyclerView = new RecyclerView(page.getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(page.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        stateController = new ViewStateController(page, viewStateContainer, recyclerView);
        viewStateContainer.addView(stateController.getView());
        // The list is added after the state container, so the RelativeLayout draws it on top
        // wherever the two overlap.
        rootLayout.addView(viewStateContainer);
        rootLayout.addView(recyclerView);
    }

    public void initAdapter(Handler handler, List<File> datas,
                            AdapterListeners.OnItemClickListener listener,
                            AdapterListeners.OnItemChildClickListener deleteListener) {
        // Each call creates a new adapter and replaces the one the RecyclerView had.
        adapter = new DownloadFileAdapter(page.getContext(), handler, datas);
        adapter.setOnItemClickListener(listener);
        // The child-click listener passed as deleteListener is registered as the long-click
        // handler, so a long press on a row triggers it.
        adapter.setOnItemLongClickListener(deleteListener);
        recyclerView.setAdapter(adapter);
    }

    public ViewStateController getStateController() {
        return stateController;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public DownloadFileAdapter getAdapter() {
        return adapter;
    }
    
    // ViewProvider
    
    @Override
    public View getView() {
        // Returns the root layout built by the constructor, so every call yields the same view
        // tree.
        return getRootLayout();
    }
}
