package com.quaralia.msc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.quaralia.app.AppStart;
import com.quaralia.baseapp.baseactivity.delegate.NavigationFragment;
import com.quaralia.baseapp.component.search.CommonSearchActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.database.PlatformDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's voice button: the speech plugin's recognizer dialog, where the words are
 * typed here, fills the search field that asked for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SpeechSearchTest {

    @After
    public void closeDb() {
        PlatformDbHelper.closeInstance();
    }

    @Test
    public void recognizedTextFillsTheSearchField() {
        Application app = RuntimeEnvironment.getApplication();
        // the search history of the user's store; no user is logged in here, so the shared one
        PlatformDbHelper.useSharedDb();
        AppStart.plugins(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSearchActivity.go(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        CommonSearchActivity search = Robolectric.buildActivity(CommonSearchActivity.class, intent).setup().get();
        NavigationFragment bar = (NavigationFragment) search.getNbBar();

        bar.voiceButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog);
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof EditText) {
                ((EditText) v).setText("会议纪要");
            }
        }
        for (View v : views) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(app.getString(android.R.string.ok))) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("会议纪要", bar.editText.getText().toString());
        assertTrue(!dialog.isShowing());
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
