/*
 * Contract for the face plugin's handle: identify, register and unregister report through
 * IFaceCallBack, and getSpeechHandle exposes a speech invoke that SpeechPluginApi uses in place of
 * its own while this plugin is enabled.
 */
package com.quaralia.baseapp.pluginapi.ifly;

import android.content.Context;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;

public interface IIFlyFaceHandle {
    IBaseInvoke<ISpeechHandle> getSpeechHandle();

    /**
     * 设备是否已经注册人脸信息
     */
    void identifyFace(Context context, String phoneType, IFaceCallBack callBack);

    /**
     * 注册
     *
     * @param loginedUserId：登录的账号
     * @param bitmapBase64 人脸照片
     */
    void registerFace(Context context, String loginedUserId, String bitmapBase64, IFaceCallBack callBack);

    /**
     * 解绑当前登录用户的人脸识别
     */
    void unRegisterFace(Context context, String phoneType, IFaceCallBack callBack);
}
