/*
 * Drives the selection bar at the bottom of the person picker. It finds the select-all, edit and
 * confirm views inside a supplied bar view and writes user and organisational-unit check changes
 * into the shared SelectedPersons instance. After each change it redraws the confirm count and the
 * select-all visibility. Select-all and confirm clicks go to a SelectionListener, while the edit
 * area opens ChooseOrderActivity. The bar view must contain every id looked up, because initViews
 * runs from the constructor and calls methods on the views it finds.
 */
package com.quaralia.contact.chooseperson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quaralia.contact.R;
import com.quaralia.core.bean.OUBean;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.ui.widget.DrawableText;

public class BottomActionBar implements View.OnClickListener {

    private SelectionListener callback;
    /**
     * When false, updateSelectAllVisibility hides the select-all area even in multi-select mode.
     * setSelectAllEnabled and refresh both overwrite it.
     */
    private boolean selectAllEnabled = true;

    public Context context;
    public View barView;
    public LinearLayout selectAllLayout;
    public LinearLayout editLayout;
    public CheckBox selectAllCheckBox;
    public DrawableText confirmButton;


    public BottomActionBar(Context c, View barView, SelectionListener callback) {
        this.context = c;
        this.barView = barView;
        this.callback = callback;
        initViews();
    }

    public void initViews() {
        selectAllCheckBox = (CheckBox) barView.findViewById(R.id.choose_person_all_cb);
        selectAllLayout = (LinearLayout) barView.findViewById(R.id.ll_chooseall);
        editLayout = (LinearLayout) barView.findViewById(R.id.choose_person_edit_ll);
        confirmButton = (DrawableText) barView.findViewById(R.id.choose_person_confirm_dt);
        confirmButton.setClickAnimation(true);
        editLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The edit branch returns early. The select-all branch falls through, but v cannot also be
        // confirmButton, so each click fires at most one callback.
        if (v == editLayout) {
            ChooseOrderActivity.go(this.context);
            return;
        } else if (v == selectAllLayout) {//全选按钮点击
            // The checkbox itself gets no listener here, so a tap on the surrounding layout
            // toggles it by hand and then reports the new state.
            selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
            if (callback != null) {
                callback.onSelectAllChanged(selectAllCheckBox.isChecked());
            }
        }

        if (v == confirmButton) {//确定按钮点击
            if (this.callback != null) {
                callback.onConfirm();
            }
        }
    }

    /**
     * Items that are neither UserBean nor OUBean are ignored, leaving the selection and the bar
     * unchanged.
     */
    public void setItemChecked(Object item, boolean checked, RecyclerView.Adapter adapter) {
        if (item instanceof UserBean) {
            setUserChecked(((UserBean) item), checked, adapter);
        } else if (item instanceof OUBean) {
            setOuChecked(((OUBean) item), checked, adapter);
        }
    }

    public void setUserChecked(UserBean item, boolean checked, RecyclerView.Adapter adapter) {
        if (checked) {
            SelectedPersons.getInstance().addUser(item);
            // In single-select mode the whole list is rebound so every row rereads its checked
            // state from SelectedPersons. In multi-select mode only the tapped row changed, so no
            // rebind is done.
            if (SelectedPersons.getInstance().singleSelect) {
                adapter.notifyDataSetChanged();
            }
        } else {
            SelectedPersons.getInstance().removeUser(item);
        }
        // Keeps the confirm count in step with SelectedPersons, and also unticks the select-all
        // checkbox, as updateSelectAllVisibility always does.
        updateAll();
    }

    public void setOuChecked(OUBean item, boolean checked, RecyclerView.Adapter adapter) {
        if (checked) {
            SelectedPersons.getInstance().addOu(item);
        } else {
            SelectedPersons.getInstance().removeOu(item);
        }
        updateAll();
    }

    public void setSelectAllEnabled(boolean selectAllEnabled) {
        this.selectAllEnabled = selectAllEnabled;
    }

    /**
     * Unlike setSelectAllEnabled, which only stores the flag, refresh applies it to the views at
     * once.
     */
    public void refresh(boolean selectAllEnabled) {
        this.selectAllEnabled = selectAllEnabled;
        updateConfirmText();
        updateSelectAllVisibility();
    }

    public void updateAll() {
        updateConfirmText();
        updateSelectAllVisibility();
    }

    public void updateConfirmText() {
        int count = SelectedPersons.getInstance().getSelectedCount();
        // Example: with 3 selected the button shows the confirm string followed by "(3)". With 0
        // selected the count suffix is left out.
        if (count > 0) {
            confirmButton.setText(this.context.getString(R.string.confirm) + "(" + count + ")");
        } else {
            confirmButton.setText(this.context.getString(R.string.confirm));
        }
    }

    public void updateSelectAllVisibility() {
        if (SelectedPersons.getInstance().singleSelect || !selectAllEnabled) {
            selectAllLayout.setVisibility(View.INVISIBLE);
        } else {
            selectAllLayout.setVisibility(View.VISIBLE);
        }
        // This runs whether the area is shown or hidden, so any selection change resets select-all
        // to unticked.
        selectAllCheckBox.setChecked(false);
    }


}
