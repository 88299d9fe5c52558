/*
 * Lets the user browse the file system from a root directory and pick one file, whose path is
 * handed back through StorageUtil.returnFilePath before the activity finishes. loadFiles turns a
 * directory into row maps with "type", "path", "name" and optional "icon" keys. FileListAdapter
 * renders whatever fileList holds, so every navigation step replaces fileList and then calls
 * notifyDataSetChanged. pathStack records the directories entered below the root, and goBack uses
 * it to reload the parent. The static startChooser methods try the FileUtil chooser intent for a
 * platform Fragment and open this activity otherwise.
 */
package com.quaralia.baseapp.component.filechoose;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.util.file.FileListUtil;
import com.quaralia.core.util.common.StorageUtil;
import com.quaralia.core.util.reflect.ResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在设备文件中选择文件
 *
 */
public class FileChooseActivity extends FrmBaseActivity {

    /**
     * Rows currently shown; this field is reassigned on each load, and the adapter reads it
     * directly.
     */
    private List<Map<String, Object>> fileList;
    private FileListAdapter adapter;
    private ListView listView;
    /**
     * Paths entered by tapping directories, deepest last; the root itself is never pushed, so an
     * empty stack means the root is showing.
     */
    private ArrayList<String> pathStack;
    private String rootPath;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setLayout(R.layout.frm_localfilelist_activity);
        setNbTitle(getString(R.string.file_local));
        pathStack = new ArrayList<String>();
        // Callers may pass "rootPath"; otherwise the external storage directory is used.
        rootPath = getIntent().getStringExtra("rootPath");
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        // Empty only if external storage also gave no path; the list is then empty and a toast
        // reports the missing SD card.
        if (!TextUtils.isEmpty(rootPath)) {
            fileList = loadFiles(rootPath);
        } else {
            fileList = new ArrayList<Map<String, Object>>();
            toast(getString(R.string.file_no_sdcard));
        }

        listView = ((ListView) findViewById(ResManager.getIdInt("lv")));
        adapter = new FileListAdapter(FileChooseActivity.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Row types: "dir" descends and pushes its path, "back" goes up one level, and
                    // anything else returns its path and closes. Any exception here, such as a
                    // missing key, also closes the activity.
                    if (fileList.get(position).get("type").equals("dir")) {
                        String path = fileList.get(position).get("path").toString();
                        pathStack.add(path);
                        fileList = loadFiles(path);
                        adapter.notifyDataSetChanged();
                    } else if (fileList.get(position).get("type").equals("back")) {
                        goBack();
                    } else {
                        String path = fileList.get(position).get("path").toString();
                        StorageUtil.returnFilePath(pageControl.getActivity(), path);
                        finish();
                    }
                } catch (Exception ex) {
                    finish();
                }
            }

        });
    }

    /**
     * Example: with pathStack [/root/a, /root/a/b], the list reloads /root/a and the stack becomes
     * [/root/a]. With one entry the root reloads and the stack empties; with none the activity
     * finishes.
     */
    public void goBack() {
        if (pathStack.size() == 0) {
            finish();
            return;
        }
        if (pathStack.size() == 1) {
            fileList = loadFiles(rootPath);
        } else {
            fileList = loadFiles(pathStack.get(pathStack.size() - 2));
        }
        if (pathStack.size() > 0) {
            pathStack.remove(pathStack.size() - 1);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * For a non-empty path, the first row is a "back" entry, labelled with the SD card string at
     * the root and with the directory name elsewhere. It is followed by one "dir" or "file" row
     * per entry from FileListUtil.getFiles. An empty path instead yields a single "dir" row
     * pointing at rootPath.
     */
    private List<Map<String, Object>> loadFiles(String path) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<File> files = FileListUtil.getFiles(path);

        if (path.equals("")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "dir");
            map.put("path", rootPath);
            map.put("name", getString(R.string.file_sdcard));
            map.put("icon", R.mipmap.img_fc_sdcard);
            list.add(map);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "back");
            map.put("path", "");
            map.put("name", path.equals(rootPath) ? getString(R.string.file_sdcard) : new File(path).getName());
            map.put("icon", R.mipmap.img_fc_back);
            list.add(map);
            for (File file : files) {
                if (file.isDirectory()) {
                    Map<String, Object> child = new HashMap<String, Object>();
                    child.put("type", "dir");
                    child.put("path", file.getAbsolutePath());
                    child.put("name", file.getName());
                    child.put("icon", R.mipmap.img_file);
                    list.add(child);
                } else {
                    // File rows get no "icon" key, so getView picks an icon from the file name
                    // instead.
                    Map<String, Object> child = new HashMap<String, Object>();
                    child.put("type", "file");
                    child.put("path", file.getAbsolutePath());
                    child.put("name", file.getName());
                    list.add(child);
                }
            }
        }
        return list;
    }

    public class FileListAdapter extends BaseAdapter {
        // 类成员
        private LayoutInflater inflater;

        public FileListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return fileList.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            FileChooseActivity.ViewHolder vh;
            if (view == null) {
                vh = new FileChooseActivity.ViewHolder();
                view = this.inflater.inflate(R.layout.frm_localfilelist_adapter, null);
                vh.icon = ((ImageView) view.findViewById(R.id.fc_img));
                vh.title = ((TextView) view.findViewById(R.id.fc_title));
                view.setTag(vh);
            } else {
                vh = (FileChooseActivity.ViewHolder) view.getTag();
            }
            String name = (String) fileList.get(i).get("name");
            if (fileList.get(i).containsKey("icon")) {
                vh.icon.setImageResource((Integer) fileList.get(i).get("icon"));
            } else {
                vh.icon.setImageBitmap(FileUtil.getFileIcon(FileChooseActivity.this, name));
            }
            vh.title.setText(name);
            return view;
        }
    }

    public final class ViewHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder() {
            super();
        }
    }

    /**
     * Opens the FileUtil chooser intent; if no activity can handle it, starts FileChooseActivity
     * instead. Either way the result returns to the fragment's onActivityResult with requestCode.
     */
    public static void startChooser(Fragment fragment, int requestCode) {
        try {
            Intent intent = FileUtil.getFileChooserIntent(fragment.getActivity());
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(fragment.getActivity(), FileChooseActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Dispatches on the runtime class; an object that is neither kind of Fragment starts nothing.
     */
    public static void startChooser(Object fragment, int requestCode) {
        if (fragment instanceof Fragment) {
            startChooser((Fragment) fragment, requestCode);
        } else if (fragment instanceof android.support.v4.app.Fragment) {
            startChooser((android.support.v4.app.Fragment) fragment, requestCode);
        }
    }

    /**
     * Support-library fragments skip the FileUtil intent and always open FileChooseActivity.
     */
    public static void startChooser(android.support.v4.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FileChooseActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

}
