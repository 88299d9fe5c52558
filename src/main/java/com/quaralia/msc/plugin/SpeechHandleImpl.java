/*
 * Plugin handle backed by one SpeechRecognizerHelper. create must run first; until then
 * setSpeechComplete and startSpeech silently do nothing.
 */
package com.quaralia.msc.plugin;

import android.content.Context;

import com.quaralia.baseapp.pluginapi.ifly.ISpeechHandle;
import com.quaralia.msc.SpeechRecognizerHelper;
import com.quaralia.workplatform.contract2.ValueListener;

public class SpeechHandleImpl implements ISpeechHandle {

    private SpeechRecognizerHelper speechHelper;

    /**
     * Package-private, so instances are made within this package, as SpeechInvoke.getHandle does.
     */
    SpeechHandleImpl() {

    }

    @Override
    public void create(Context context) {
        speechHelper = new SpeechRecognizerHelper(context);
    }

    @Override
    public void setSpeechComplete(ValueListener h5Callback) {
        if (speechHelper != null) {
            speechHelper.setResultCallback(h5Callback);
        }
    }

    @Override
    public void startSpeech() {
        if (speechHelper != null) {
            speechHelper.startListening();
        }
    }
}
