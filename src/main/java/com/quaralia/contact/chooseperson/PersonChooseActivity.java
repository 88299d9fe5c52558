/*
 * Hosts the person picker. It reads the launch extras and, in an AsyncJob, loads the preselected
 * and locked guids into SelectedPersons and fetches recent contacts from ContactDao for a
 * PersonAdapter list. Entry rows open OrganizationChooseActivity or GroupChooseActivity with
 * request code 0. An OK result from those screens, or the confirm button on BottomActionBar, calls
 * submitResult, which returns the selection and finishes. The selection lives in the
 * SelectedPersons singleton, so onResume rebinds the list and the bar to pick up changes made on
 * other screens.
 */
package com.quaralia.contact.chooseperson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.contact.R;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.bean.UserBean;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.common.StorageUtil;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.widget.ImageLoadScrollListener;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonChooseActivity extends FrmBaseActivity implements View.OnClickListener, PersonAdapter.OnItemCheckListener, SelectionListener, AdapterListeners.OnItemClickListener {
    private LinearLayout orgLayout;
    private LinearLayout myDeptLayout;
    private LinearLayout customGroupLayout;
    private LinearLayout publicGroupLayout;
    private RecyclerView personList;
    private LinearLayout frequentLayout;
    private TextView frequentText;
    /**
     * Set from the "from" extra, and decides which result format submitResult uses.
     */
    private boolean fromEjs = false;
    public PersonAdapter personAdapter;
    /**
     * Stays -1 when the extra is absent. It is only forwarded to OrganizationChooseActivity.
     */
    private int dataSource;
    public BottomActionBar bottomBar;

    @Override
    protected boolean useDefaultPageSetting() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_person_choose_activity);
        setNbTitle(getString(R.string.choose_person_title));
        initViews();
        loadData();
    }

    public void initViews() {
        orgLayout = (LinearLayout) findViewById(R.id.ll_choose_person_zzjg);
        myDeptLayout = (LinearLayout) findViewById(R.id.ll_choose_person_wdbm);
        customGroupLayout = (LinearLayout) findViewById(R.id.ll_choose_person_zdyfz);
        publicGroupLayout = (LinearLayout) findViewById(R.id.ll_choose_person_ggfz);
        personList = (RecyclerView) findViewById(R.id.choose_person_rv);
        frequentLayout = (LinearLayout) findViewById(R.id.choose_person_cylxr_ll);
        frequentText = (TextView) findViewById(R.id.choose_person_cylxr_tv);
        personList.setLayoutManager(new LinearLayoutManager(this));
        personList.addOnScrollListener(new ImageLoadScrollListener());
        personList.setItemAnimator(new DefaultItemAnimator());
        bottomBar = new BottomActionBar(this, findViewById(R.id.bottom_action_bar), this);
        orgLayout.setOnClickListener(this);
        myDeptLayout.setOnClickListener(this);
        customGroupLayout.setOnClickListener(this);
        publicGroupLayout.setOnClickListener(this);
    }

    public void loadData() {
        if ("ejs".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
            fromEjs = true;
        }
        dataSource = getIntent().getIntExtra("dataSource", -1);
        // Only the exact string "1" turns on single-select. The flag is stored on SelectedPersons
        // before any row is bound.
        SelectedPersons.getInstance().singleSelect = TextUtils.equals(getIntent().getStringExtra("singleSelect"), "1");
        showLoading();
        AsyncJob job = new AsyncJob();
        job.task = new Producer<List<Object>>() {
            @Override
            public Object compute() {
                return loadUsers();
            }

            public List<Object> loadUsers() {
                String userguids = getIntent().getStringExtra(
                        "userguids");
                // When go was given a null preSelect or lockedGuid, the extra is absent and these
                // calls receive null.
                SelectedPersons.getInstance().loadUsersFromJson(userguids);

                String unableSelect = getIntent().getStringExtra("unableSelect");
                SelectedPersons.getInstance().loadLockedGuidsFromJson(unableSelect);

                List recentContacts = ContactDao.getCurrentContacts();

                for (int i = 0; i < recentContacts.size(); i++) {
                    // Each cached contact is swapped for the full UserBean from ContactDao, looked
                    // up by userguid; one no longer in the directory stays as cached. The list is
                    // mutated in place, so its size and order stay the same.
                    UserBean item = ContactDao.getUser(((UserBean) recentContacts.get(i)).userguid);
                    if (item != null) {
                        recentContacts.set(i, item);
                    }
                }

                return recentContacts;

            }
        };
        job.callback = new ResultCallback<List<Object>>() {
            @Override
            public void onResult(List<Object> list) {
                hideLoading();
                // A null or empty result hides the frequent-contacts area and never creates the
                // adapter, so personAdapter stays null, which onResume checks for.
                if (list == null || list.isEmpty()) {
                    frequentLayout.setVisibility(View.INVISIBLE);
                    frequentText.setVisibility(View.INVISIBLE);
                } else {
                    frequentLayout.setVisibility(View.VISIBLE);
                    frequentText.setVisibility(View.VISIBLE);
                    // The adapter is built once around the first list. Later results only rebind
                    // the list the adapter already holds.
                    if (personAdapter == null) {
                        personAdapter = new PersonAdapter(getContext(), list);
                        personAdapter.setCheckListener(PersonChooseActivity.this);
                        personAdapter.setItemClickListener(PersonChooseActivity.this);
                        personList.setAdapter(personAdapter);
                    } else {
                        personAdapter.notifyDataSetChanged();
                    }
                }
                // Passing false keeps the select-all area hidden on this screen.
                bottomBar.refresh(false);
            }
        };
        job.execute();
    }


    @Override
    public void onConfirm() {
        submitResult();
    }

    @Override
    public void onClick(View v) {
        if (v == orgLayout) {
            // Request code 0 is the code onActivityResult checks, so an OK result from any of
            // these screens submits this one too.
            OrganizationChooseActivity.go(this, getString(R.string.org_title), "", dataSource, 0);
        } else if (v == myDeptLayout) {
            // My department opens the organisation browser at the signed-in account's unit,
            // instead of the root reached with an empty guid.
            OrganizationChooseActivity.go(this, AppSession.getInstance().getAccount().ouname,
                    AppSession.getInstance().getAccount().ouguid, dataSource, 0);
        } else if (v == publicGroupLayout) {
            // The first int picks the group kind: 1 for the public group entry and 0 for the
            // custom one.
            GroupChooseActivity.go(this, 1, 0);
        } else if (v == customGroupLayout) {
            GroupChooseActivity.go(this, 0, 0);
        }
    }


    @Override
    public void onItemChecked(int position, boolean checked) {
        // Only user rows update the selection here. Any other item type is ignored.
        Object item = personAdapter.getItem(position);
        if (item instanceof UserBean) {
            bottomBar.setUserChecked(((UserBean) item), checked, personAdapter);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (personAdapter != null) {
            // Rebinding on resume shows selections changed on child screens, since every screen
            // shares SelectedPersons.
            personAdapter.notifyDataSetChanged();
        }
        bottomBar.refresh(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            submitResult();
        }
    }


    public void submitResult() {
        Intent intent = getIntent();
        List<UserBean> selectedUsers = SelectedPersons.getInstance().getAllSelectedUsers();
        if (!fromEjs) {
            //返回model
            intent.putExtra("users", (Serializable) selectedUsers);
            setResult(RESULT_OK, intent);
        } else {
            //给EJS返回json
            List<List<String>> userInfoColumns = SelectedPersons.getInstance().getUserInfoColumns(selectedUsers);
            List<String> userguids = userInfoColumns.get(0);
            List<String> usernames = userInfoColumns.get(1);
            List<String> ouguids = userInfoColumns.get(2);
            JSONArray array = new JSONArray();
            for (int i = 0; i < userguids.size(); i++) {
                JSONObject user = new JSONObject();
                try {
                    user.put("userguid", userguids.get(i));
                    user.put("username", usernames.get(i));
                    user.put("ouguid", ouguids.get(i));
                    array.put(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // In this branch no result code is set, so the caller receives Android's default
            // RESULT_CANCELED. The JSON is passed only through StorageUtil.
            StorageUtil.save(this, array.toString());
        }
        // The selection is not cleared here, unlike the discard path in onNbBack.
        finish();
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {

    }


    @Override
    public void onNbBack() {
        // With nothing selected, leaving needs no prompt. Otherwise the dialog's positive button
        // clears SelectedPersons before finishing.
        boolean isEmpty = SelectedPersons.getInstance().isSelectionEmpty();
        if (isEmpty) {
            super.onNbBack();
        } else {
            DialogUtils.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SelectedPersons.getInstance().clearAll();
                    finish();
                }
            }, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through the same confirm-before-discard path as the
        // title-bar back button.
        onNbBack();
    }

    /**
     * @param activity
     * @param preSelect  json数据，可以为null
     * @param lockedGuid
     * @param requestCode
     */
    public static void go(Activity activity, boolean fromEjs, boolean singleSelect, String preSelect, String lockedGuid, int requestCode) {
        go(activity, fromEjs, singleSelect, preSelect, lockedGuid, -1, requestCode);
    }

    /**
     * Extras are added only when given, so loadData sees null guids and a dataSource of -1 for
     * omitted values. singleSelect is always written as "1" or "0".
     */
    public static void go(Activity activity, boolean fromEjs, boolean singleSelect, String preSelect, String lockedGuid, int dataSource, int requestCode) {
        Intent intent = new Intent(activity, PersonChooseActivity.class);
        intent.putExtra("from", fromEjs ? "ejs" : "");
        if (preSelect != null) {
            intent.putExtra("userguids", preSelect);
        }
        if (lockedGuid != null) {
            intent.putExtra("unableSelect", lockedGuid);
        }
        intent.putExtra("singleSelect", singleSelect ? "1" : "0");
        if (dataSource > -1) {
            intent.putExtra("dataSource", dataSource);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
