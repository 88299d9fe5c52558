package com.quaralia.message.presenter2;

/**
 * 消息聊天列表 - 动作接口
 */
public interface MessageListActions {
    /**
     * 刷新消息列表
     */
    void loadMessages();

    /**
     * 打开会话详情（按位置）
     */
    void openConversation(int position);

    /**
     * 显示消息项操作菜单（删除 / 置顶）
     */
    void showMessageMenu(int position);

    /**
     * 显示会话项操作菜单（移除 / 置顶 / 忽略）
     */
    void showIgnoreMenu(int position);

    /**
     * 打开消息分类详情（按位置）
     */
    void onItemClick(int position);
}
