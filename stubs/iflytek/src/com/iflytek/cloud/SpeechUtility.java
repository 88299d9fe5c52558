// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served):
// in the SDK it binds the app id to the cloud service; here there is no service, so it only keeps
// the parameters it was created with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
