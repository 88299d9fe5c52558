/*
 * Tests downloading files and the download list. Every test logs in first, and the list is opened
 * from the mine tab. downloaded writes a file into the download folder, row finds a listed file's
 * clickable row by its name, and listIn finds the list inside a dialog so one of its menu items
 * can be picked. The tests cover a full download, opening, deleting, expiry by the download
 * setting, the media filter, and a search that ignores letter case.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads from the platform server stand-in, and the download list: open, delete, expiry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class DownloadsTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in on the main screen.
        app = RuntimeEnvironment.getApplication();
        main = AppStart.login(app, "admin", "admin123");
    }

    /** 我的 → 我的文件, the download list. */
    private WpDownloadfileActivity myFiles() throws Exception {
        return SettingsScreens.fromMine(main, R.string.set_myfile, WpDownloadfileActivity.class);
    }

    /** A file in the download folder, as a finished download leaves it. */
    private static File downloaded(String name) throws Exception {
        // The file's contents are its own name, so any file written here is non-empty.
        File file = new File(AppPathUtil.getDownloadPath(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(name);
        }
        return file;
    }

    private static View row(Activity list, String name) {
        // Runs pending main-thread work first, so the list has been filled before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = SettingsScreens.findText(list.getWindow().getDecorView(), name);
        assertNotNull("not listed: " + name, view);
        // The matched text is a child of the row; its parents are walked up to the first one with
        // a click listener, which is the row that takes clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static AbsListView listIn(View root) {
        if (root instanceof AbsListView) {
            return (AbsListView) root;
        }
        // Depth-first, children in order; the first list found wins. A view that is not a
        // ViewGroup ends the loop at once, so listIn returns null for it.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            AbsListView found = listIn(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFileDownloadsFromTheStandIn() throws Exception {
        // the downloader's service, bound in this process as the device binds it
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                        .onBind(new Intent()));
        // Registers file system numbers for the download path (100 blocks, 100 free, 100
        // available) so the space the download screen reads is not zero.
        ShadowStatFs.registerStats(AppPathUtil.getDownloadPath(), 100, 100, 100);
        WpDownloadActivity.go(main, AppSession.getInstance().getFileUrl("file-manual"), "manual.txt", "",
                true, false, true);
        // Only created, not resumed, so the state right after the download was started can be
        // checked.
        ActivityController<WpDownloadActivity> started =
                Robolectric.buildActivity(WpDownloadActivity.class, AppStart.nextStarted(app)).create();
        Activity page = started.get();
        // started at once: its progress and stop button show, not the start button
        assertEquals(View.VISIBLE, page.findViewById(R.id.niv_download_stop).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ntv_download_start).getVisibility());
        started.start().resume().visible();
        View open = page.findViewById(R.id.ntv_download_open);
        // Waits up to 200 rounds of 100 ms, about 20 seconds, for the open button that shows when
        // the download has finished.
        for (int i = 0; i < 200 && open.getVisibility() != View.VISIBLE; i++) {
            AppStart.pump(100);
        }
        assertEquals(View.VISIBLE, open.getVisibility());
        // The saved file must hold exactly the text the server sends.
        assertEquals("Quaralia work platform manual (stand-in file).\n", new String(Files.readAllBytes(
                new File(AppPathUtil.getDownloadPath(), "manual.txt").toPath()), "UTF-8"));
    }

    @Test
    public void aListedFileOpens() throws Exception {
        downloaded("manual.txt");
        row(myFiles(), "manual.txt").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Opening a listed file starts a view intent whose data ends with the file's name.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString(), next.getDataString().endsWith("manual.txt"));
    }

    @Test
    public void aListedFileDeletes() throws Exception {
        File file = downloaded("manual.txt");
        Activity list = myFiles();
        row(list, "manual.txt").performLongClick();
        // open, send, delete
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 2, 2);
        assertFalse(file.exists());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the main thread runs, the deleted file's row is gone.
        assertEquals(null, SettingsScreens.findText(list.getWindow().getDecorView(), "manual.txt"));
        // the last file gone, the list says so
        assertTrue(SettingsScreens.findText(list.getWindow().getDecorView(), app.getString(R.string.myfile_empty)).isShown());
    }

    @Test
    public void filesExpireByTheSetting() throws Exception {
        File old = downloaded("old.txt");
        // Dated two days back so it is older than the expiry chosen below, while the fresh file
        // keeps the current time.
        old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        File fresh = downloaded("new.txt");
        WpSettingActivity settings = SettingsScreens.fromMine(main, R.string.mine_setting, WpSettingActivity.class);
        SettingsScreens.open(settings, app.getString(R.string.download_set), WpDownloadSettingActivity.class)
                .findViewById(R.id.rl_exprietime).performClick();
        // Chooses the expiry option behind rl_day on the expiry screen.
        SettingsScreens.started(app, WpDownloadSettingExprietimeActivity.class).findViewById(R.id.rl_day).performClick();

        // Opening the list applies the expiry: the old file must be deleted and the fresh one
        // kept.
        myFiles();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void videosAndMusicAreMedia() throws Exception {
        downloaded("clip.mp4");
        downloaded("song.mp3");
        WpDownloadfileActivity list = myFiles();
        list.findViewById(R.id.tv_media).performClick();
        // The count line is built from the myfile_count string with "2", the video and the song.
        assertEquals(app.getString(R.string.myfile_count, "2"),
                ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void searchFindsFilesWhateverTheCase() throws Exception {
        downloaded("budget-2025.csv");
        downloaded("report.txt");
        myFiles().findViewById(R.id.nb_search_input).performClick();
        WpDownloadfileSearchActivity search = SettingsScreens.started(app, WpDownloadfileSearchActivity.class);
        ((EditText) search.findViewById(R.id.nb_search_input)).setText("Budget");
        AppStart.pump(500);
        // The file that does not match must not be listed.
        assertEquals(null, SettingsScreens.findText(search.getWindow().getDecorView(), "report.txt"));
        row(search, "budget-2025.csv").performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("budget-2025.csv"));
    }
}
