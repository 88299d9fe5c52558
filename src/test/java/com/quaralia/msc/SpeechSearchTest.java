/*
 * Tests voice search on the message tab and provides say, which the other speech tests also use to
 * answer the recognizer dialog. The test logs in, finds the voice button that is on screen,
 * presses it, builds the search screen that starts, and then answers the one recognizer dialog
 * shown. The words said must end up in the search box and in the contact results.
 */
package com.quaralia.msc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.quaralia.app.AppStart;
import com.quaralia.baseapp.baseactivity.delegate.SearchTitleBar;
import com.quaralia.contact.ContactLogin;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.workplatform.view.SettingsScreens;
import com.quaralia.workplatform.view.WpSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message tab's voice search: the recognizer (the stand-in's dialog, where the words are
 * typed) fills the visible search box, which finds the person said.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SpeechSearchTest {

    /** Says the text into the recognizer's dialog on screen and presses OK. */
    public static void say(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog && dialog.isShowing());
        // The dialog's content view holds one layout: its child 0 is the edit box for the words,
        // and child 1 is a group whose child 1 is the button pressed.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(text);
        ((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick();
    }

    @Test
    public void theMessageTabsVoiceSearchFindsThePersonSaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactLogin.login(app, "admin", "admin123");
        // Tab 0 of the main screen is the message tab that carries the voice button.
        AppStart.tab(ContactLogin.main, 0);
        View voice = null;
        // Several views may carry the nb_voice id; only one that is shown counts, and when more
        // are shown the last found is kept.
        for (View v : ContactLogin.main.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.nb_voice && v.isShown()) {
                voice = v;
            }
        }
        voice.performClick();

        // The search screen is built from the intent the voice button started.
        WpSearchActivity search = Robolectric.buildActivity(WpSearchActivity.class, AppStart.nextStarted(app)).setup().get();
        // Exactly one recognizer dialog may be showing, or say could answer the wrong one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RecognizerDialog && d.isShowing()).count());
        say("张三");
        // Lets the search run on the said words before the results are read.
        AppStart.pump(1000);

        assertEquals("张三", ((SearchTitleBar) search.getNbBar()).editText.getText().toString());
        // The contact list is laid out first, so its rows exist before the name is looked for.
        assertNotNull(SettingsScreens.findText(ContactLogin.laidOut((RecyclerView) search.findViewById(R.id.rv_contact)), "张三"));
    }
}
