/*
 * Shows the people and organisational units currently held in the shared SelectedPersons
 * selection, in two lists. Users appear in a list that can be reordered by dragging, and units
 * appear in a second list whose container is hidden while no unit is selected. The nav-bar button,
 * labelled as clear, asks for confirmation and then empties both selections and redraws both
 * lists. The go helper only starts this screen and returns no result.
 */
package com.quaralia.contact.chooseperson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.contact.R;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.workplatform.widget.ImageLoadScrollListener;

public class ChooseOrderActivity extends FrmBaseActivity {
    public SelectedPersonAdapter personAdapter;
    public SelectedOuAdapter ouAdapter;
    private RecyclerView personRecycler;
    private RecyclerView ouRecycler;
    private LinearLayout ouContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_choose_order_activity);
        setNbTitle(getString(R.string.choose_person_checked));
        // initAdapters has to run before initViews, because initViews hands personAdapter and
        // ouAdapter to the recyclers and to the drag callback, and they would still be null in the
        // other order.
        initAdapters();
        initViews();
    }

    private void initViews() {
        getNbViewHolder().tvRight[0].setText(getString(R.string.clear));
        getNbViewHolder().tvRight[0].setVisibility(View.VISIBLE);

        personRecycler = (RecyclerView) findViewById(R.id.choose_order_person_rv);
        ouRecycler = (RecyclerView) findViewById(R.id.choose_order_ou_rv);
        ouContainer = (LinearLayout) findViewById(R.id.choose_order_ou_ll);

        ouRecycler.setLayoutManager(new LinearLayoutManager(this));
        ouRecycler.setAdapter(ouAdapter);

        personRecycler.addOnScrollListener(new ImageLoadScrollListener());
        personRecycler.setHasFixedSize(true);
        personRecycler.setNestedScrollingEnabled(false);
        personRecycler.setLayoutManager(new LinearLayoutManager(this));
        personRecycler.setAdapter(personAdapter);

        // The drag callback is given the same selectedUsers list object that the person adapter
        // was built on, so a drag and the adapter work on one list.
        new ItemTouchHelper(new DragMoveCallback(SelectedPersons.getInstance().selectedUsers,
                personAdapter)).attachToRecyclerView(personRecycler);

        updateOuVisibility();
    }

    private void initAdapters() {
        personAdapter = new SelectedPersonAdapter(this, SelectedPersons.getInstance().selectedUsers);
        ouAdapter = new SelectedOuAdapter(this);
    }

    /**
     * Hides the unit container when selectedOus is empty (a size of 0 or less) and shows it
     * otherwise. It runs once at start-up and again after a clear.
     */
    public void updateOuVisibility() {
        if (SelectedPersons.getInstance().selectedOus.size() <= 0) {
            ouContainer.setVisibility(View.GONE);
        } else {
            ouContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNbRight(View view, int id) {
        super.onNbRight(view, id);
        // Only the positive-button listener clears anything, so dismissing the dialog leaves the
        // selection unchanged.
        DialogUtils.showConfirmDialog(this, getString(R.string.confirm), getString(R.string.choose_person_confrim_clear), true, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Units are cleared directly on the list, while users go through clearUsers. The
                // unit container's visibility is recomputed before both adapters are told to
                // redraw.
                SelectedPersons.getInstance().selectedOus.clear();
                SelectedPersons.getInstance().clearUsers();
                updateOuVisibility();
                personAdapter.notifyDataSetChanged();
                ouAdapter.notifyDataSetChanged();
            }
        }, null);
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, ChooseOrderActivity.class);
        context.startActivity(intent);
    }
}
