/*
 * Exposes audio recording and playback to web pages through the bridge. Recording calls all go to
 * the shared AudioRecorder singleton: startRecord configures and starts it, and stopRecord or
 * cancelRecord end that same recording, with stopRecord reading the file path and duration back
 * from it. Playback keeps one static MediaPlayer shared by startPlay and stopPlay; startPlay
 * prepares and starts it on a new thread and clears it when playback completes or fails, while
 * stopPlay releases it only if it is still playing. Every method answers through the given
 * Callback with applySuccess or applyFail.
 */
package com.quaralia.ejs.api;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.util.misc.AudioRecorder;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音频类API
 */
public class AudioApi implements IBridgeImpl {

    public static String RegisterName = "audio";

    /**
     * 开始录音
     *
     * @param params folderPath 录音保存路径 fileName 文件名称 minduration 最短录音时间 maxDuration 最大录音时间
     */
    public static void startRecord(EJSView ejsView, final WebView view, final JSONObject params,
                                   final Callback callback) {
        String path = params.optString("folderPath");
        // Missing keys fall back to a 120 second maximum and a 1 second minimum, and optInt also
        // returns the default when the value can't be read as a number.
        int maxDuration = params.optInt("maxDuration", 120);
        int minduration = params.optInt("minduration", 1);
        String fileName = params.optString("fileName");
        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        // optString returns an empty string for a missing key, so an absent folderPath or fileName
        // leaves the recorder's current directory or name untouched.
        if (!TextUtils.isEmpty(path)) {
            audioRecorder.setSaveDir(path);
        }
        if (!TextUtils.isEmpty(fileName)) {
            audioRecorder.setFileName(fileName);
        }
        // This range check runs after the save directory and file name were already applied, so a
        // rejected call still leaves those settings on the singleton.
        if (minduration < 0 || minduration > 120) {
            callback.applyFail("音频录制最短时间在1-120秒之间");
            return;
        }
        // Only values above 1 are passed on; 0 or 1 leaves whatever minimum the recorder already
        // holds.
        if (minduration > 1) {
            audioRecorder.setMinSeconds(minduration);
        }
        // The maximum must be above the minimum: min 5 with max 5 fails here, while min 5 with max
        // 6 passes and 6 is then set as the maximum.
        if (maxDuration <= minduration || maxDuration < 1) {
            callback.applyFail("音频录制最长时间不能小于最短时间");
            return;
        }
        // Values of 120 or more are not passed on, so a request for 300 seconds is accepted but
        // the recorder keeps its own maximum.
        if (maxDuration < 120) {
            audioRecorder.setMaxSeconds(maxDuration);
        }
        // Success is reported as soon as recording starts; the file path and duration come later
        // from stopRecord.
        audioRecorder.startRecording();
        callback.applySuccess();
    }

    /**
     * 结束录音
     */
    public static void stopRecord(EJSView ejsView, final WebView view, final JSONObject params,
                                  final Callback callback) {
        // Path and duration are then read back from the same singleton rather than returned by
        // stopRecording.
        int stop = AudioRecorder.getInstance().stopRecording();
        // 1: the recording was finished successfully
        if (stop == 1) {
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("path", AudioRecorder.getInstance().getFilePath());
            stringObjectMap.put("duration", AudioRecorder.getInstance().getDuration());
            callback.applySuccess(stringObjectMap);
        } else {
            // Any other result fails with an empty message, so the page gets no reason text.
            callback.applyFail("");
        }
    }

    /**
     * 取消录音
     */
    public static void cancelRecord(EJSView ejsView, final WebView view, final JSONObject params,
                                    final Callback callback) {
        // Success is reported whatever the recorder did; nothing from cancelRecording is checked.
        AudioRecorder.getInstance().cancelRecording();
        callback.applySuccess();
    }

    /**
     * Null means no player is held; every place that releases the player also sets this to null,
     * so the next startPlay creates a new one.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * 播放录音文件
     *
     * @param params path 音频路径
     */
    public static void startPlay(EJSView ejsView, final WebView view, final JSONObject params,
                                 final Callback callback) {
        final String path = params.optString("path");
        // The file check and the blocking prepare() run on a new thread, so the callback is
        // invoked from that thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                // A missing file fails with the localized file-not-found text before any player is
                // created.
                if (!file.exists()) {
                    callback.applyFail(view.getContext().getString(R.string.file_not_found));
                    return;
                }
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // A player that is still playing is stopped, released and replaced, because a
                    // MediaPlayer that already holds a data source cannot take another one without
                    // a reset.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    // prepare() is the synchronous variant, so this worker thread waits until the
                    // file is ready before start().
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // Set after start(); on completion it releases the player held in the field
                    // and clears it so the next call builds a new one.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    });
                    // Success means playback started, not that it finished.
                    callback.applySuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 出错的播放器不能再设置数据源，释放后下次播放重新创建
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    callback.applyFail(e.toString());
                }
            }
        }).start();

    }

    /**
     * 停止播放音频
     */
    public static void stopPlay(EJSView ejsView, final WebView view, final JSONObject params,
                                final Callback callback) {
        // Only a playing player is released here; a non-null player that isn't playing is kept,
        // and success is reported either way.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        callback.applySuccess();
    }
}
