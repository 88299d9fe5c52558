/*
 * Drives the file chooser end to end under Robolectric. A folder and a file are made on the
 * emulated external storage, a fragment on a bare page asks for a chooser result, and the captured
 * start intent is replayed into a real FileChooseActivity. Two list clicks go into the folder and
 * then onto the file, and the chooser's result must resolve back to the file's absolute path.
 */
package com.quaralia.baseapp.component.filechoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.io.UriUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The chooser as a page's fragment opens it: from the storage root into a folder, a file picked
 * there comes back as the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FileChooseActivityTest {

    @Test
    public void browsesIntoAFolderAndReturnsThePickedFile() throws Exception {
        // Both must exist before the chooser is built, because the listing checked right after
        // setup already has to show docs.
        File folder = new File(Environment.getExternalStorageDirectory(), "docs");
        folder.mkdirs();
        File file = new File(folder, "report.txt");
        file.createNewFile();

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it can start an activity for result on the
        // next line.
        page.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        FileChooseActivity.startChooser((Object) fragment, 8195);
        // The page never runs the chooser itself; its start intent is taken from the shadow and
        // given to a fresh activity below.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;

        FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class, intent).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lv);
        // The folder and then the file sit at position 1, so row 0 of each listing holds some
        // other entry; inside docs that makes two rows.
        assertEquals("docs", text(list, 1));
        list.performItemClick(null, 1, 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("report.txt", text(list, 1));
        list.performItemClick(null, 1, 0);

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(file.getAbsolutePath(), UriUtil.getPath(chooser, shadowOf(chooser).getResultIntent()));
    }

    /**
     * Builds the row straight from the adapter, so the list needs no layout, and reads its
     * fc_title text.
     */
    private static String text(ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((android.widget.TextView) row.findViewById(R.id.fc_title)).getText().toString();
    }
}
