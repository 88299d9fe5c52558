package com.quaralia.message.presenter2;

import android.content.Intent;

/**
 * 公告消息列表 - 动作接口
 */
public interface PushMessageActions {
    /**
     * 从 Intent 读取参数 + 设置页面标题 + 加载消息列表
     */
    void loadFromIntent(Intent intent);

    /**
     * 处理上次打开的消息条目
     */
    void handlePendingPush();

    /**
     * 打开公告详情（按位置）
     */
    void openPushItem(int position);

    /**
     * 删除公告确认弹窗（按位置）
     */
    void confirmDelete(int position);

    /**
     * 下拉时加载下一页，必要时重新加载消息列表
     *
     * @return 是否开始了加载
     */
    boolean loadMore();

    /**
     * 释放资源
     */
    void release();
}
