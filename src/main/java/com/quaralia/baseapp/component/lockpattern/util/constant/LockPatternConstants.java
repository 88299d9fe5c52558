/*
 * Request codes for the gesture and fingerprint lock screens; several names are aliases, so UNLOCK
 * shares 0 with DEFAULT, RESET_GESTURE shares 2 with MODIFY, and FINGER_LOCK shares 1 with VERIFY.
 */
package com.quaralia.baseapp.component.lockpattern.util.constant;

/**
 * 手势锁、指纹锁界面的请求码
 */
public class LockPatternConstants {
    /**
     * 启动时解锁：验证通过后打开主界面
     */
    public static final int REQUEST_CODE_DEFAULT = 0;
    /**
     * Same value as REQUEST_CODE_DEFAULT, so a result handler cannot tell these two apart.
     */
    public static final int REQUEST_CODE_UNLOCK = REQUEST_CODE_DEFAULT;
    /**
     * 只验证，通过后返回RESULT_OK
     */
    public static final int REQUEST_CODE_VERIFY = 1;
    /**
     * 验证通过后重新创建手势
     */
    public static final int REQUEST_CODE_MODIFY = 2;

    /**
     * 安全设置：创建手势
     */
    public static final int REQUEST_CREATE_GESTURE = 3;
    /**
     * 安全设置：重置手势（验证旧手势后创建新手势）
     */
    public static final int REQUEST_RESET_GESTURE = REQUEST_CODE_MODIFY;
    /**
     * 安全设置：关闭手势（验证手势后关闭）
     */
    public static final int REQUEST_CLOSE_GESTURE = 4;
    /**
     * 安全设置：开关指纹锁（验证指纹后切换）
     */
    public static final int REQUEST_FINGER_LOCK = REQUEST_CODE_VERIFY;
}
