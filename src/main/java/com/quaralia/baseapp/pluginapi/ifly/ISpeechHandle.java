/*
 * Speech handle contract: create with a Context, start speech, and set a ValueListener for
 * completion.
 */
package com.quaralia.baseapp.pluginapi.ifly;

import android.content.Context;

import com.quaralia.workplatform.contract2.ValueListener;

public interface ISpeechHandle {
    void create(Context context);
    void startSpeech();
    void setSpeechComplete(ValueListener callback);
}
