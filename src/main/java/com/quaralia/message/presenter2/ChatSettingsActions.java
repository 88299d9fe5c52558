package com.quaralia.message.presenter2;

/**
 * 会话设置 - 动作接口
 */
public interface ChatSettingsActions {
    /**
     * 页面解绑时调用
     */
    void detachView();
}
