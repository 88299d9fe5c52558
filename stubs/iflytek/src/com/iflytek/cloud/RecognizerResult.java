// Stand-in written for this project (the iFlytek MSC SDK, com.iflytek.cloud, is not served):
// one recognition result as its JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
