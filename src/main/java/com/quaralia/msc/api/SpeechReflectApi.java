package com.quaralia.msc.api;

import android.content.Context;

import com.quaralia.msc.SpeechRecognizerHelper;
import com.quaralia.workplatform.contract2.ValueListener;
import com.iflytek.cloud.SpeechUtility;

public class SpeechReflectApi {

    /**
     * @param context
     * @param appid   语音appid
     * @description 初始化
     */
    public static void init(Context context, String appid) {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(context, "appid=" + appid);
    }

    /**
     * @param context  上下文
     * @param callback 语音操作回调
     * @return 返回一个操作对象
     * @description 获取一个识别语音的操作对象 ,该对象后续可以被反射传递进行语音识别的开始操作
     */
    public static SpeechRecognizerHelper getPresenter(Context context, ValueListener callback) {
        SpeechRecognizerHelper speechHelper = new SpeechRecognizerHelper(context);
        speechHelper.setResultCallback(callback);
        return speechHelper;
    }

    /**
     * @param object 识别语音操作对象
     * @description 开始语音识别
     */
    public static void startSpeech(Object object) {
        if (object != null && object instanceof SpeechRecognizerHelper) {
            SpeechRecognizerHelper speechHelper = (SpeechRecognizerHelper) object;
            speechHelper.startListening();
        }
    }
}
