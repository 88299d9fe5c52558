/*
 * Lists the files under a folder, taken from the "path" extra or else the app's download folder,
 * in four tabs: documents, media, archives and others. From each file the user can open it, send
 * it or delete it, or, in select mode, hand its path back to the caller. loadFiles drives the
 * data. An empty key clears and refills the four lists through scanFiles and sortFiles, and a
 * non-empty key filters only the current tab's list in place. The four lists, fileGroups and
 * pageItems stay index-aligned with the tab tags 0 to 3, and currentIndex picks the tab that
 * clicks and counts act on. View tags hold small state: orderView 0 means newest first and 1
 * oldest first, selectView is the select-all flag, and selectedCountView holds the running
 * selection count.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.delegate.PageSearchBar;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.viewpager.EpointViewPager;
import com.quaralia.core.ui.widget.viewpager.ViewPagerAdapter;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.common.StorageUtil;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.adapter.DownloadFileAdapter;
import com.quaralia.workplatform.contract2.AdapterListeners;
import com.quaralia.workplatform.main.FileListPage;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.widget.ViewStateController;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 页面Activity
 */
public class WpDownloadfileActivity extends FrmBaseActivity implements View.OnClickListener,
        AdapterListeners.OnItemClickListener, AdapterListeners.OnItemChildClickListener
{
    private EpointViewPager viewPager;

    private int tabWidth;

    /**
     * Holds one FileListPage per tab, in the same order as fileGroups, so pageItems.get(i) shows
     * fileGroups.get(i).
     */
    List<Object> pageItems;

    private ViewPagerAdapter pagerAdapter;

    private TextView promptView;

    private DrawableText deleteView;

    private DrawableText orderView;

    private TextView countView;

    private TextView selectedCountView;

    private View normalView;

    private View actionView;

    private TextView wordView;

    private TextView mediaView;

    private TextView zipView;

    private TextView otherView;

    private DrawableText selectView;

    private Button deleteButton;

    private View slideView;

    private String path;

    /**
     * Rebuilt by sortFiles as [wordFiles, mediaFiles, zipFiles, otherFiles], so it holds four
     * entries after each full load.
     */
    private List<List<File>> fileGroups = new ArrayList<List<File>>();

    private List<File> wordFiles = new ArrayList<File>();

    private List<File> mediaFiles = new ArrayList<File>();

    private List<File> zipFiles = new ArrayList<File>();

    private List<File> otherFiles = new ArrayList<File>();

    private boolean isSelect = false;

    /**
     * Index of the tab being shown; every item position is looked up in
     * fileGroups.get(currentIndex).
     */
    private int currentIndex = 0;

    /**
     * 更新已选文件数量
     */
    private Handler handler = new Handler()
    {
        
        // Receives selection changes from the page adapters, which get this handler in loadFiles.
        // arg1 is added to the stored count; a negative arg1 means a file was deselected, so
        // select-all is cleared. Example: a tag of 3 with arg1 -1 gives 2 and an unchecked
        // select-all box.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int count = (int) selectedCountView.getTag() + msg.arg1;
            if (msg.arg1 < 0)
            {
                selectView.setTag(0);
                selectView.setDrawable(R.mipmap.img_unchecked_btn, 2);
            }
            selectedCountView.setTag(count);
            selectedCountView.setText(getString(R.string.myfile_selected_count, "" + count));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_downloadfile_activity);
        initViews();
        initData();
    }

    public void initViews()
    {

        // One quarter of the screen width per tab; the indicator is this wide and moves by whole
        // multiples of it.
        tabWidth = DeviceUtil.getScreenWidth(this) / 4;

        //设置搜索按钮
        PageSearchBar searchBar = new PageSearchBar(this.pageControl);
        searchBar.init();
        searchBar.setButtonListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both search buttons open the search page with request code 1, which
                // onActivityResult checks. Only the action button sets the voice-start flag.
                if (v == searchBar.actionButton) {
                    WpDownloadfileSearchActivity.go(getActivity(), isSelect,
                            path, true,1);
                } else {
                    WpDownloadfileSearchActivity.go(getActivity(), isSelect,
                            path, false,1);
                }
            }
        });

        // The left navbar text becomes "cancel"; enterEditMode shows it and onNbLeft uses it to
        // leave edit mode.
        getNbViewHolder().tvLeft.setText(getString(R.string.cancel));

        viewPager = (EpointViewPager) findViewById(R.id.vp);
        // Swiping is turned off, so pages change only through selectPage, which keeps
        // currentIndex, the indicator and the tab colours in step.
        viewPager.setCanSlide(false);

        normalView = findViewById(R.id.rl_normal);

        slideView = findViewById(R.id.view_slide);
        slideView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        promptView = (TextView) findViewById(R.id.tv_prompt);
        deleteView = (DrawableText) findViewById(R.id.tv_delete);
        orderView = (DrawableText) findViewById(R.id.tv_order);
        orderView.setText(getString(R.string.myfile_reverse));
        orderView.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
        // Tag 0 means newest first. The sortFiles comparator reads it and toggleOrder flips it.
        orderView.setTag(0);

        countView = (TextView) findViewById(R.id.tv_count);
        selectedCountView = (TextView) findViewById(R.id.tv_selectedcount);
        // Starts at 0; the handler adds each selection change to it.
        selectedCountView.setTag(0);

        actionView = findViewById(R.id.rl_action);
        selectView = (DrawableText) findViewById(R.id.tv_select);
        selectView.setTag(0);
        deleteButton = (Button) findViewById(R.id.btn_del);

        wordView = (TextView) findViewById(R.id.tv_word);
        // The tags 0 to 3 are tab indexes matching the order of fileGroups and pageItems; onClick
        // passes them to selectPage.
        wordView.setTag(0);
        mediaView = (TextView) findViewById(R.id.tv_media);
        mediaView.setTag(1);
        zipView = (TextView) findViewById(R.id.tv_zip);
        zipView.setTag(2);
        otherView = (TextView) findViewById(R.id.tv_other);
        otherView.setTag(3);

        selectView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        wordView.setOnClickListener(this);
        mediaView.setOnClickListener(this);
        zipView.setOnClickListener(this);
        otherView.setOnClickListener(this);
    }

    public void initData()
    {

        String title = getIntent().getStringExtra("title");
        setNbTitle(TextUtils.isEmpty(title) ? getString(R.string.myfile_title) : title);
        // Only the four-argument go overload sets this; the other launches browse files instead of
        // returning one.
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path))
        {
            path = AppPathUtil.getDownloadPath();
        }
        // An empty key triggers a full scan and, on the first call, builds the pager and its
        // pages.
        loadFiles("");
    }

    @Override
    public void onClick(View view)
    {
        if (view == wordView || view == mediaView || view == zipView || view == otherView)
        {
            selectPage((int) view.getTag());
        } else if (view == deleteView)
        {
            enterEditMode();
        } else if (view == orderView)
        {
            toggleOrder();
        } else if (view == deleteButton)
        {
            confirmDelete();
        } else if (view == selectView)
        {
            // The flag is flipped before toggleSelectAll, which reads it to choose between
            // selecting all and clearing all.
            int tag = (int) selectView.getTag();
            tag = tag == 0 ? 1 : 0;
            selectView.setTag(tag);
            toggleSelectAll();
        }
    }

    @Override
    public void onNbLeft(View leftView)
    {
        super.onNbLeft(leftView);
        exitEditMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The search page returns the chosen path under "resultData"; this page passes it on and
        // closes as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("resultData"))
        {
            String path = data.getStringExtra("resultData");
            finishWithResult(path);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position)
    {
        if (isSelect)
        {
            // position indexes the current tab's list, the same list object given to that tab's
            // adapter in loadFiles.
            File file = fileGroups.get(currentIndex).get(position);
            finishWithResult(file.getAbsolutePath());
        } else
        {
            FileUtil.openFile(pageControl.getContext(),
                    fileGroups.get(currentIndex).get(position));
        }
    }
    
    /**
     * 文件操作菜单：打开、发送、删除
     */
    @Override
    public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position)
    {
        DialogUtils.showListDialog(pageControl.getContext(), "", true,
                new String[] { getString(R.string.myfile_open), getString(R.string.send), getString(R.string.delete) },
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        if (which == 0) {
                            FileUtil.openFile(pageControl.getContext(),
                                    fileGroups.get(currentIndex).get(position));
                        } else if (which == 1) {
                            FileUtil.sendFile(pageControl.getContext(), fileGroups.get(currentIndex).get(position));
                        } else if (which == 2) {
                            // The entry leaves the list only if the file was deleted on disk;
                            // otherwise the list is left unchanged and a toast is shown.
                            if (fileGroups.get(currentIndex).get(position).delete()) {
                                fileGroups.get(currentIndex).remove(position);
                                adapter.notifyDataSetChanged();
                                if (fileGroups.isEmpty()) {
                                    pageControl.getStatusView().showPage(R.mipmap.img_file_none_bg,
                                            getString(R.string.myfile_empty));
                                }
                            } else {
                                toast(getString(R.string.myfile_delete_fail));
                            }
                        }
                    }
                });
    }

    @Override
    public void onNbSearch(String key)
    {
        super.onNbSearch(key);
        // Narrows the current tab by name, as described at loadFiles.
        loadFiles(key);
    }

    @Override
    public void onNbSearchClear()
    {
        super.onNbSearchClear();
        // A full rescan brings back the files that earlier filtering removed from the lists.
        loadFiles("");
    }
    
    /**
     * 回调父页面
     * @param path
     */
    private void finishWithResult(String path)
    {
        StorageUtil.returnFilePath(this, path);
        finish();
    }

    /**
     * Walks the folder tree depth-first and appends each file to one of the four lists by its
     * lowercased extension; the first matching group wins. The lists are not cleared here, so
     * callers must clear them first, as loadFiles does. Example: "Report.PDF" becomes "report.pdf"
     * and goes to wordFiles, while "notes" with no extension goes to otherFiles.
     */
    private void scanFiles(String path)
    {
        File file = new File(path);
        // listFiles returns null for a folder that cannot be read, even though it exists; such a
        // folder is skipped.
        File[] children = file.listFiles();
        if (file.exists() && children != null)
        {
            for (File childFile : children)
            {
                String name = childFile.getName().toLowerCase();
                // Files ending in ".temp" are skipped entirely, neither listed nor checked for
                // expiry.
                if (childFile.isFile() && !name.endsWith(".temp"))
                {
                    // Expiry is checked before classification, so an expired file is deleted from
                    // disk whatever its type.
                    if (isExpired(childFile))
                    {
                        // 超过保留时间的文件删除，不再列出
                        childFile.delete();
                    } else if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt") ||
                            name.endsWith(".html") || name.endsWith(".htm") || name.endsWith(".xml") ||
                            name.endsWith(".ppt") || name.endsWith(".xls") || name.endsWith(".xlsx") ||
                            name.endsWith(".pdf"))
                    {
                        wordFiles.add(childFile);
                    } else if (name.endsWith(".mp4") || name.endsWith(".mp3") || name.endsWith(".rm") || name.endsWith(".mov") ||
                            name.endsWith(".wmv") || name.endsWith(".avi") || name.endsWith(".3gp") ||
                            name.endsWith(".amv") || name.endsWith(".dmv") || name.endsWith(".flv") ||
                            name.endsWith(".asf") || name.endsWith(".swf") || name.endsWith(".dat") ||
                            name.endsWith(".mkv") || name.endsWith(".mts") || name.endsWith(".ts") ||
                            name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ||
                            name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".gif"))
                    {
                        mediaFiles.add(childFile);
                    } else if (name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".7z") ||
                            name.endsWith(".cab") || name.endsWith(".iso") || name.endsWith(".tar") ||
                            name.endsWith(".lzh") || name.endsWith(".jar") || name.endsWith(".aar") ||
                            name.endsWith(".arj") || name.endsWith(".bz") || name.endsWith(".gzip"))
                    {
                        zipFiles.add(childFile);
                    } else
                    {
                        otherFiles.add(childFile);
                    }
                } else if (childFile.isDirectory() && !childFile.getAbsolutePath().contains(".thumnail"))
                {
                    scanFiles(childFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 文件是否超过下载设置中的保留天数；未设置（永久保留）时不过期
     */
    private boolean isExpired(File file)
    {
        // The setting is a day count stored as a string, and an empty value means files never
        // expire. Long.parseLong makes the product long arithmetic, so large day counts do not
        // overflow int. Example: "7" gives 604,800,000 ms, so a file last modified eight days ago
        // is expired.
        String days = KeyValueStore.get("SET_ExpireTime");
        return !TextUtils.isEmpty(days)
                && System.currentTimeMillis() - file.lastModified() > Long.parseLong(days) * 24 * 60 * 60 * 1000;
    }

    /**
     * 确定删除
     */
    private void confirmDelete()
    {
        // On confirm, deletes the selected files of all four tabs, not only the current one.
        // Failed deletes are not reported, and the rescan afterwards shows what is actually left
        // on disk.
        DialogUtils.showConfirmDialog(pageControl.getContext(),
                getResources().getString(R.string.prompt), getString(R.string.myfile_delete_confirm),
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            for (Object item : pageItems)
                            {
                                FileListPage page = (FileListPage)item;
                                List<File> selectedFiles = page.getAdapter().getSelectedFiles();
                                for (File file : selectedFiles)
                                {
                                    file.delete();
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Edit mode is left first so that the selection state and count are reset
                        // before the lists are rebuilt.
                        exitEditMode();
                        loadFiles("");
                    }
                }, null);
    }
    
    /**
     * 全选/取消全选
     */
    private void toggleSelectAll()
    {
        // Applies only to the current tab's adapter; tag 0 clears every selection and tag 1
        // selects every file.
        FileListPage page = (FileListPage) pageItems.get(currentIndex);
        DownloadFileAdapter adapter = page.getAdapter();
        int tag = (int) selectView.getTag();
        if (tag == 0) {
            selectView.setDrawable(R.mipmap.img_unchecked_btn, 2);
            adapter.setAllSelected(false);
        } else {
            selectView.setDrawable(R.mipmap.img_checked_btn, 2);
            adapter.setAllSelected(true);
        }
    }
    
    /**
     * 修改排序
     */
    private void toggleOrder()
    {
        // Flips the order state and its label and icon, then reverses each list in place. This
        // matches a re-sort because each list is already sorted the other way. The new tag also
        // decides the order on later full loads.
        int tag = (int) orderView.getTag();
        if (tag == 0) {
            orderView.setTag(1);
            orderView.setText(getString(R.string.myfile_order));
            orderView.setDrawable(R.mipmap.img_positive_sequence_btn, 2, -1, -1);
        } else {
            orderView.setTag(0);
            orderView.setText(getString(R.string.myfile_reverse));
            orderView.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
        }
        for (int i = 0; i < fileGroups.size(); i++) {
            Collections.reverse(fileGroups.get(i));
            FileListPage page = (FileListPage) pageItems.get(i);
            page.getAdapter().notifyDataSetChanged();
        }
        
    }
    
    /**
     * 文件排序
     */
    private void sortFiles()
    {
        // The lists are added in tab order 0 to 3. This relies on loadFiles having cleared
        // fileGroups first; otherwise the same lists would be added again.
        fileGroups.add(wordFiles);
        fileGroups.add(mediaFiles);
        fileGroups.add(zipFiles);
        fileGroups.add(otherFiles);
        //如果想修改排序，可以修改比较器的返回数即可（>0,=0,<0） ,输出结果按照从小到大的方式排列
        for (List<File> list : fileGroups)
        {
            // Sorts each tab by lastModified, in the direction set by orderView's tag.
            Collections.sort(list, new Comparator()
            {
                @Override
                public int compare(Object obj1,Object obj2)
                {
                    return compareFiles((File) obj1, (File) obj2);
                }
                
                public int compareFiles(File file1, File file2)
                {
                    long diff = 0;
                    int tag = (int) orderView.getTag();
                    if (tag == 1)
                    {
                        diff = file1.lastModified() - file2.lastModified();
                    } else
                    {
                        diff = file2.lastModified() - file1.lastModified();
                    }
                    // signum keeps the sign of the long difference without casting it to int.
                    // Example: with tag 0, file1 at 2000 and file2 at 1000 give diff -1000 and
                    // return -1, so the newer file1 comes first.
                    return Long.signum(diff);
                }
            });
        }
    }

    /**
     * With an empty key, clears and refills the four list fields rather than replacing them, so
     * the list objects given to the pages at creation stay the ones being refilled. With a key,
     * removes from the current tab every file whose name does not contain the trimmed key. That
     * match is case-sensitive: key " rep " becomes "rep" and drops "Report.pdf".
     */
    private void loadFiles(String key)
    {
        if (TextUtils.isEmpty(key))
        {
            fileGroups.clear();
            wordFiles.clear();
            mediaFiles.clear();
            zipFiles.clear();
            otherFiles.clear();

            scanFiles(path);
            sortFiles();
        } else
        {
            for (Iterator<File> it = fileGroups.get(currentIndex).iterator(); it.hasNext();)
            {
                File file = it.next();
                if (!file.getName().contains(key.trim()))
                {
                    it.remove();
                }
            }
        }

        // The count label always shows the size of the current tab.
        countView.setText(getString(R.string.myfile_count, "" + fileGroups.get(currentIndex).size()));

        // The pager and its four pages are built only on the first load; later loads refresh
        // through the adapters.
        if (pagerAdapter == null)
        {
            pageItems = new ArrayList<Object>();
            for (int i = 0; i < fileGroups.size(); i++)
            {
                FileListPage page = new FileListPage(pageControl);
                page.initAdapter(handler,fileGroups.get(i), WpDownloadfileActivity.this, WpDownloadfileActivity.this);
                pageItems.add(page);
            }
            pagerAdapter = new ViewPagerAdapter(pageItems);
            // A limit of size minus one, which is 3, keeps all four pages created, so each page in
            // pageItems keeps its adapter.
            viewPager.setOffscreenPageLimit(fileGroups.size() - 1);
            viewPager.setAdapter(pagerAdapter);
        } else
        {
            FileListPage page = (FileListPage) pageItems.get(currentIndex);
            page.getAdapter().notifyDataSetChanged();
        }

        // Shows or hides each tab's empty state according to whether its list is empty.
        for (int i = 0; i < fileGroups.size(); i++)
        {
            FileListPage page = (FileListPage) pageItems.get(i);
            ViewStateController controller = page.getStateController();
            if (fileGroups.get(i).isEmpty())
            {
                controller.showPage(R.mipmap.img_file_none_bg, getString(R.string.myfile_empty));
            } else
            {
                controller.hideError();
            }
        }
    }

    /**
     * 更换页面选择
     * @param nextIndex
     */
    private void selectPage(int nextIndex)
    {
        // Returns at once when the tab is already current, so the indicator does not move and the
        // tab is not reset.
        if (currentIndex == nextIndex) return;

        // Runs before currentIndex changes because the slide distance needs both the old and the
        // new index.
        slideIndicator(currentIndex, nextIndex);
        currentIndex = nextIndex;
        viewPager.setCurrentItem(currentIndex);

        countView.setText(getString(R.string.myfile_count, "" + fileGroups.get(currentIndex).size()));

        // Puts all four tabs back to the unselected colour, then marks only the chosen one blue.
        wordView.setTextColor(Color.parseColor("#848a99"));
        mediaView.setTextColor(Color.parseColor("#848a99"));
        zipView.setTextColor(Color.parseColor("#848a99"));
        otherView.setTextColor(Color.parseColor("#848a99"));
        switch (currentIndex)
        {
        case 0:
            wordView.setTextColor(getResources().getColor(R.color.text_blue));
            break;
        case 1:
            mediaView.setTextColor(getResources().getColor(R.color.text_blue));
            break;
        case 2:
            zipView.setTextColor(getResources().getColor(R.color.text_blue));
            break;
        case 3:
            otherView.setTextColor(getResources().getColor(R.color.text_blue));
            break;
        default:
            break;
        }

        FileListPage page = (FileListPage) pageItems.get(nextIndex);
        DownloadFileAdapter adapter = page.getAdapter();
        // In edit mode, sets the select-all flag from the new tab's state and reapplies it, so the
        // checkbox matches the tab being shown.
        if (adapter.isEditMode()) {
            selectView.setTag(adapter.isAllSelected() ? 1 : 0);
            toggleSelectAll();
        }
    }

    /**
     * 移动指示线
     * @param fromItem
     * @param toItem
     */
    private void slideIndicator(int fromItem, int toItem)
    {
        // The move is relative to the indicator's current offset, so it assumes fromItem is where
        // the indicator sits now. Example: going from tab 2 to tab 1 moves it left by one tabWidth
        // over 200 ms.
        ViewPropertyAnimator.animate(slideView).setDuration(200).translationXBy(tabWidth * (toItem - fromItem));
    }
    
    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Swaps the back button for "cancel", shows the action bar and puts every page into edit
        // mode.
        getNbViewHolder().tvLeft.setVisibility(View.VISIBLE);
        getNbViewHolder().backButton.setVisibility(View.GONE);
        normalView.setVisibility(View.INVISIBLE);
        promptView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.VISIBLE);
        
        for (Object item : pageItems)
        {
            FileListPage page = (FileListPage)item;
            page.getAdapter().setEditMode(true);
        }
    }
    
    
    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Clears the selection on every page and resets the count tag to 0, which the handler adds
        // to.
        getNbViewHolder().tvLeft.setVisibility(View.GONE);
        getNbViewHolder().backButton.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.VISIBLE);
        promptView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        
        for (Object item : pageItems)
        {
            FileListPage page = (FileListPage)item;
            page.getAdapter().setEditMode(false);
            page.getAdapter().setAllSelected(false);
        }
        
        selectedCountView.setTag(0);
        selectedCountView.setText(getString(R.string.myfile_selected_count, "0"));
        selectView.setTag(0);
        selectView.setDrawable(R.mipmap.img_unchecked_btn, 2);
    }

    /**
     * 页面启动入口
     * @param context
     */
    public static void go(Context context)
    {
        // Browse mode with no extras, so initData falls back to the download folder and the
        // default title.
        Intent pIntent = new Intent(context, WpDownloadfileActivity.class);
        context.startActivity(pIntent);
    }
    
    /**
     * 页面启动入口
     * @param activity
     * @param requestCode
     */
    public static void go(Activity activity, int requestCode)
    {
        // Select mode with an empty path and title; initData replaces both with the defaults.
        go(activity, "", "", requestCode);
    }

    /**
     * 页面启动入口
     * @param context
     * @param path
     * @param title
     */
    public static void go(Context context, String path, String title)
    {
        Intent pIntent = new Intent(context, WpDownloadfileActivity.class);
        pIntent.putExtra("path", path);
        pIntent.putExtra("title", title);
        context.startActivity(pIntent);
    }

    /**
     * 页面回调入口
     * @param activity
     * @param path
     * @param title
     * @param requestCode
     */
    public static void go(Activity activity, String path, String title, int requestCode)
    {
        Intent pIntent = new Intent(activity, WpDownloadfileActivity.class);
        pIntent.putExtra("isSelect", true);
        pIntent.putExtra("path", path);
        pIntent.putExtra("title", title);
        // isSelect is true here, so tapping a file hands its path back through finishWithResult
        // instead of opening it.
        activity.startActivityForResult(pIntent, requestCode);
    }

}
