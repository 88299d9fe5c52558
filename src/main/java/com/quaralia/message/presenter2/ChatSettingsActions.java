package com.quaralia.message.presenter2;

/**
 * 会话设置 - 动作接口
 */
public interface ChatSettingsActions {
    /**
     * 从服务端读取开关状态
     */
    void loadState();
}
