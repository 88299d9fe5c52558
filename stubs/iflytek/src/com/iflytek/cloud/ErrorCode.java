// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served):
// the result code that InitListener receives.
package com.iflytek.cloud;

public class ErrorCode {
    /**
     * Only SUCCESS is defined here. The SDK's ErrorCode also defines its error codes.
     */
    public static final int SUCCESS = 0;
}
