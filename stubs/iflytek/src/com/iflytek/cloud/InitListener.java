// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served):
// told whether the recognizer is ready, ErrorCode.SUCCESS when it is.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
