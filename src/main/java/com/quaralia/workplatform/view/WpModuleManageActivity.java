/*
 * Edits which modules are favourites and in what order. Two lists are loaded from ModuleDao,
 * favourites with "1" and the rest with "0", and each is shown in a grid of spanCount columns.
 * Tapping an item moves it to the other list, and an ItemTouchHelper is attached to the favourite
 * grid. The adapters and drag callback are built on the same list objects that onItemClick
 * mutates, so a notifyDataSetChanged makes them show the change. The right button writes both
 * lists back with fresh flags and orders and returns RESULT_OK. The left button writes nothing and
 * returns RESULT_CANCELED.
 */
package com.quaralia.workplatform.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.workplatform.adapter.ModuleEditAdapter;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.widget.ModuleDragCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理界面
 */
public class WpModuleManageActivity extends FrmBaseActivity implements AdapterListeners.OnItemClickListener {

    /**
     * Column count used by both grids, taken from the "spanCount" extra.
     */
    private int spanCount;
    private RecyclerView rvFav;
    private RecyclerView rvOther;
    /**
     * These two lists are the live state of the screen: both adapters and the drag callback
     * receive these same references.
     */
    private List<com.quaralia.core.bean.ModuleBean> favList;
    private List<com.quaralia.core.bean.ModuleBean> otherList;
    private ModuleEditAdapter favAdapter;// 快捷应用adapter
    private ModuleEditAdapter otherAdapter;// 其他应用adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.wpl_modulemanage_activity);
        initView();
    }

    public void initView() {
        setNbTitle(getString(R.string.module_manage));
        rvFav = (RecyclerView) findViewById(R.id.rv_fav);
        rvOther = (RecyclerView) findViewById(R.id.rv_other);
        getNbViewHolder().backButton.setVisibility(View.GONE);

        getNbViewHolder().tvRight[0].setText(getString(R.string.finish));
        getNbViewHolder().tvRight[0].setVisibility(View.VISIBLE);
        getNbViewHolder().tvLeft.setText(getString(R.string.cancel));
        getNbViewHolder().tvLeft.setVisibility(View.VISIBLE);
        // Falls back to 3 columns when the caller passed no "spanCount" extra.
        spanCount = getIntent().getIntExtra("spanCount", 3);

        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);

        favList = ModuleDao.getFavModules("1");
        otherList = ModuleDao.getFavModules("0");

        boolean isOldStyle = "0".equals(getString(R.string.app_style));
        // The third argument is true only for the favourite adapter; the fourth is false when
        // app_style is "0".
        favAdapter = new ModuleEditAdapter(pageControl.getContext(), favList, true, !isOldStyle);
        favAdapter.setOnItemClickListener(this);
        rvFav.setItemAnimator(new DefaultItemAnimator());
        rvFav.setLayoutManager(new GridLayoutManager(pageControl.getContext(), spanCount));
        rvFav.setAdapter(favAdapter);

        otherAdapter = new ModuleEditAdapter(pageControl.getContext(), otherList, false, !isOldStyle);
        otherAdapter.setOnItemClickListener(this);
        rvOther.setItemAnimator(new DefaultItemAnimator());
        rvOther.setLayoutManager(new GridLayoutManager(pageControl.getContext(), spanCount));
        rvOther.setAdapter(otherAdapter);

        // 拖拽
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ModuleDragCallback(favList, favAdapter));
        itemTouchHelper.attachToRecyclerView(rvFav);
    }

    @Override
    public void onNbRight(View view, int MenuIndex) {
        super.onNbRight(view, MenuIndex);

        // 保存排序到数据库
        List<com.quaralia.core.bean.ModuleBean> moduleBeans = new ArrayList<>();
        // Orders count down from the total so every favourite ranks above every other module: with
        // 2 favourites and 3 others, favourites get 5 and 4, others get 3, 2 and 1.
        int order = favList.size() + otherList.size();
        for (com.quaralia.core.bean.ModuleBean item : favList) {
            // isFav is rewritten from list membership, so items moved by onItemClick are saved
            // with their new flag.
            item.isFav = 1;
            item.orderNum = order;
            moduleBeans.add(item);
            order--;
        }
        for (com.quaralia.core.bean.ModuleBean item : otherList) {
            item.isFav = 0;
            item.orderNum = order;
            moduleBeans.add(item);
            order--;
        }
        // One batch update carries every module from both lists.
        ModuleDao.updateModuleOrderAndFav(moduleBeans);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);

        // Nothing is written to ModuleDao, so toggles and drags made on this screen are not
        // persisted.
        setResult(RESULT_CANCELED);
        finish();
    }

    // 快捷应用与其他应用间的toggle
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The tapped view's tag is a Boolean: true means position indexes favList, false means it
        // indexes otherList. The item is appended to the end of the other list. Both adapters are
        // refreshed because both lists changed.
        if ((Boolean) view.getTag()) {
            com.quaralia.core.bean.ModuleBean moduleBean = favList.get(position);
            favList.remove(position);
            otherList.add(moduleBean);
        } else {
            com.quaralia.core.bean.ModuleBean moduleBean = otherList.get(position);
            otherList.remove(position);
            favList.add(moduleBean);
        }
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }

    /**
     * The caller fragment receives RESULT_OK or RESULT_CANCELED for requestCode in its
     * onActivityResult.
     */
    public static void start(Fragment fragment, int spanCount, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), WpModuleManageActivity.class);
        intent.putExtra("spanCount", spanCount);
        fragment.startActivityForResult(intent, requestCode);
    }
}
