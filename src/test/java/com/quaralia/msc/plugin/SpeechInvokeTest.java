/*
 * Tests that SpeechInvoke hands out one shared handle: it is created with an activity through one
 * getHandle call, given its callback through a second, and started through a third. The words said
 * must reach that callback.
 */
package com.quaralia.msc.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.msc.SpeechSearchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SpeechInvokeTest {

    /** The handle that one getHandle() creates is the one that the next ones answer and start. */
    @Test
    public void speechStartedThroughLaterGetHandleCallsAnswers() {
        List<Object> said = new ArrayList<>();
        SpeechInvoke.getInstance().getHandle().create(Robolectric.setupActivity(Activity.class));
        SpeechInvoke.getInstance().getHandle().setSpeechComplete(said::add);
        SpeechInvoke.getInstance().getHandle().startSpeech();
        SpeechSearchTest.say("张三");
        // The callback ran once with the words said.
        assertEquals("[张三]", said.toString());
    }
}
