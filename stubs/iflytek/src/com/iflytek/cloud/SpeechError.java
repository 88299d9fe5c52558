// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served):
// a recognition failure handed to RecognizerDialogListener.onError.
package com.iflytek.cloud;

/**
 * This carries only a message, unlike the SDK's SpeechError, which also gives an error code
 * (getErrorCode).
 */
public class SpeechError extends Exception {
    public SpeechError(String message) {
        super(message);
    }
}
