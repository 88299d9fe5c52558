/*
 * Browses the organisation tree to pick units or people into the shared SelectedPersons selection.
 * The model holds the path of opened units, which the horizontal parent list shows, and the items
 * of the current level, which the vertical list shows. Tapping a unit row pushes it onto the path,
 * tapping a path entry trims the path back to it, and back removes the last entry. Every path
 * change goes through refreshOuView, which asks the model to reload, and the model reports
 * completion through onValue. The search button opens ChoosePersonSearchActivity, and confirm
 * returns RESULT_OK.
 */
package com.quaralia.contact.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.contact.R;
import com.quaralia.contact.model.OrgListModel;
import com.quaralia.contact.model.OrgListModelImpl;
import com.quaralia.contact.view.adapter.OUListAdapter;
import com.quaralia.core.bean.OUBean;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.widget.ImageLoadScrollListener;
import com.quaralia.workplatform.widget.ViewStateController;

import java.util.List;

public class OrganizationChooseActivity extends FrmBaseActivity implements PersonAdapter.OnItemCheckListener, SelectionListener, ValueListener<Integer> {
    public OrgListModel model;
    public OUListAdapter parentAdapter;
    public PersonAdapter adapter;
    public BottomActionBar actionBar;
    private RecyclerView parentRecycler;
    private RecyclerView listRecycler;
    /**
     * Set to true in initData so that the resume which directly follows creation skips the redraw.
     * Any later resume, for example after returning from the search screen, redraws the confirm
     * text and the rows.
     */
    private boolean firstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_organization_choose_activity);
        setNbTitle(getString(R.string.choose_person_title));
        // initData has to come first, because initViews relies on model and parentAdapter.
        initData();
        initViews();
    }

    public void initData() {
        firstLoad = true;
        String parentOu = getIntent().getStringExtra("ouguid");
        String parentOuname = getIntent().getStringExtra("ouname");
        // The datasource extra defaults to 3 and is passed to model.setMode.
        int dataSource = getIntent().getIntExtra("datasource", 3);

        OUBean parent = null;
        // When there is no ouguid extra, parent stays null and null is passed to addOrg.
        if (!TextUtils.isEmpty(parentOu)) {
            parent = new OUBean();
            parent.ouguid = parentOu;
            // A missing name becomes an empty string.
            parent.ouname = parentOuname == null ? "" : parentOuname;
        }

        model = new OrgListModelImpl();
        model.addOrg(parent);
        model.setMode(dataSource);
        model.setCallback(this);
        // The parent adapter is given model.getOrgs() itself, so pushes and pops on that list
        // appear after notifyDataSetChanged.
        parentAdapter = new OUListAdapter(this, model.getOrgs());
    }

    public void initViews() {
        getNbViewHolder().nbRight[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        actionBar = new BottomActionBar(this, findViewById(R.id.bottom_action_bar), this);
        parentRecycler = (RecyclerView) findViewById(R.id.rv_parentou);
        listRecycler = (RecyclerView) findViewById(R.id.rv_list);
        FrameLayout flStatus = (FrameLayout) findViewById(R.id.fl_status);
        ViewStateController controller = new ViewStateController(pageControl, flStatus, listRecycler);
        flStatus.addView(controller.getView());
        pageControl.setStatusView(controller);
        initParentList();
        initList();
        refreshOuView();
        actionBar.updateAll();
    }

    @Override
    public void onBackPressed() {
        // With one entry or none in the path, back leaves the screen. Otherwise it drops the
        // deepest unit and reloads the level above.
        if (model.getOrgs().size() <= 1) {
            super.onBackPressed();
        } else {
            model.getOrgs().remove(model.getOrgs().size() - 1);
            refreshOuView();
        }
    }

    @Override
    protected boolean useDefaultPageSetting() {
        return false;
    }

    @Override
    public void onConfirm() {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        if (selectAll) {
            SelectedPersons.getInstance().addItems(model.getItems());
        } else {
            SelectedPersons.getInstance().removeItems(model.getItems());
        }
        adapter.notifyDataSetChanged();
        actionBar.updateConfirmText();
    }

    private void initParentList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        parentAdapter.setItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                List<OUBean> parentList = model.getOrgs();
                // Removes every entry after the tapped one. For example, with a path of 4 and a
                // tap on position 1, size is 4-1-1 = 2, which leaves positions 0 and 1. Tapping
                // the last entry removes nothing but still reloads.
                int size = parentList.size() - position - 1;
                for (int i = 0; i < size; i++) {
                    parentList.remove(parentList.size() - 1);
                }
                refreshOuView();
            }
        });
        parentRecycler.setLayoutManager(manager);
        parentRecycler.setAdapter(parentAdapter);
    }

    private void initList() {
        adapter = new PersonAdapter(this, model.getItems());
        adapter.setItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                // Only unit rows open a deeper level, and user rows react only through their check
                // boxes.
                if (model.getItems().get(position) instanceof OUBean) {
                    OUBean ou = (OUBean) model.getItems().get(position);
                    model.getOrgs().add(ou);
                    refreshOuView();
                }
            }
        });
        adapter.setCheckListener(this);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        listRecycler.addOnScrollListener(new ImageLoadScrollListener());
        listRecycler.setAdapter(adapter);
    }

    private void refreshOuView() {
        parentAdapter.notifyDataSetChanged();
        parentRecycler.smoothScrollToPosition(parentAdapter.getItemCount() - 1);
        reloadItems();
        // The select-all box is reset on every level change, because the new level's items have
        // not been selected as a whole.
        actionBar.selectAllCheckBox.setChecked(false);
    }

    public void reloadItems() {
        // The old level's rows are removed and redrawn away before loading. The redraw is skipped
        // when the list is already empty.
        if (!model.getItems().isEmpty()) {
            model.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        model.loadData(pageControl);
    }

    @Override
    public void onValue(Integer status) {
        if (parentAdapter == null) {
            initParentList();
        } else {
            parentAdapter.notifyDataSetChanged();
            parentRecycler.smoothScrollToPosition(parentAdapter.getItemCount() - 1);
        }
        adapter.notifyDataSetChanged();
        // The empty page appears only when status is 1 and no items were loaded. Any other status
        // hides the status view.
        if (status == 1 && model.getItems().isEmpty()) {
            pageControl.getStatusView().showPage(R.mipmap.img_person_none_bg, getString(R.string.org_user_empty));
        } else {
            pageControl.getStatusView().hideError();
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Both unit and user items are passed to the action bar, which updates the shared
        // selection and the rows.
        actionBar.setItemChecked(model.getItems().get(position), isChecked, adapter);
    }

    @Override
    public void onNbRight(View v, int id) {
        super.onNbRight(v, id);
        ChoosePersonSearchActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstLoad) {
            actionBar.updateConfirmText();
            adapter.notifyDataSetChanged();
        }
        firstLoad = false;
    }

    public static void go(Activity activity, String parentOuName, String parentOu, int requestCode) {
        // Uses data source 3 by default.
        go(activity, parentOuName, parentOu, 3, requestCode);
    }

    public static void go(Activity activity, String parentOuName, String parentOu, int source, int requestCode) {
        Intent intent = new Intent(activity, OrganizationChooseActivity.class);
        intent.putExtra("ouname", parentOuName);
        intent.putExtra("ouguid", parentOu);
        // A negative source leaves out the extra, so initData falls back to 3. For example, a
        // source of -1 gives data source 3.
        if (source > -1)
            intent.putExtra("datasource", source);
        activity.startActivityForResult(intent, requestCode);
    }
}
