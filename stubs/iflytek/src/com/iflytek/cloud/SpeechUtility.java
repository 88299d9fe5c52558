// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served):
// in the SDK it binds the app id to the cloud service; here there is no service to bind to.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
