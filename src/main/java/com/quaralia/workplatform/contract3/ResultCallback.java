package com.quaralia.workplatform.contract3;

public interface ResultCallback {
    void onResult(boolean success, boolean keepDialog, String totalResultMsg);
}
