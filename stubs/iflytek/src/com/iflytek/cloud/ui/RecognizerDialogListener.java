// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served):
// receives what RecognizerDialog recognized.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
