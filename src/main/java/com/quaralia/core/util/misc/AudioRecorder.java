/*
 * Records microphone audio into an AMR narrow-band file through one shared MediaRecorder, with a
 * Handler timer that ends a take after maxSeconds. startRecording builds and starts the recorder
 * and arms the timer, stopRecording keeps or deletes the file from the recording and duration
 * flags and the elapsed time, and cancelRecording deletes it. The output path from getFilePath
 * depends on fileName and startTime, so the name and directory setters belong before
 * startRecording for one take to keep one path.
 */
package com.quaralia.core.util.misc;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private static AudioRecorder instance;
    private MediaRecorder recorder = null;
    /**
     * True only between a successful prepare and start and the next stop or cancel; stopRecording
     * reads it together with duration to tell a timer stop from a normal one.
     */
    private boolean recording = false;
    private String fileName, saveDir;
    private long startTime;
    /**
     * Whole seconds of the last kept take; 0 while recording and after a discarded or cancelled
     * take.
     */
    private int duration;
    private int maxSeconds = 300;   // 最大录音时长（秒）
    private int minSeconds = 1;     // 最小录音时长（秒）
    public final int RECORD_SUCCESS = 1;
    public final int RECORD_FAILED = 0;

    /**
     * Handler() with no argument binds to the Looper of the thread that first calls getInstance.
     * Its only message, what 0, is the length timer; handling it stops the take with a positive
     * duration, so the caller's own later stopRecording returns success at once.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopRecording();        // 达到最大时长,结束录音
        }
    };

    private AudioRecorder() {
        saveDir = AppPathUtil.getStoragePath();
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    public void setMaxSeconds(int seconds) {
        this.maxSeconds = seconds;
    }

    public void setSaveDir(String path) {
        this.saveDir = path;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public void setMinSeconds(int seconds) {
        this.minSeconds = seconds;
    }

    /**
     * A recorder left from an earlier take is released first, so calling this twice does not keep
     * two recorders. startTime is set before getFilePath, so an unnamed file is named after this
     * take's start in milliseconds.
     */
    public void startRecording() {
        recording = true;
        duration = 0;
        startTime = System.currentTimeMillis();
        if (recorder != null) {
            recorder.reset();
            recorder.release();
        }
        recorder = new MediaRecorder();
        // Calls run in the order MediaRecorder needs: source, output format, parameters and file,
        // then encoder, prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioSamplingRate(8000);                                        // 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
        recorder.setAudioChannels(1);                                               // 设置声道数量
        recorder.setOutputFile(getFilePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);                //设置amr编码格式
        try {
            recorder.prepare();                                                       //准备录制
        }
        catch (IOException e) {
            // Not prepared: nothing is recorded, and the recorder is freed.
            e.printStackTrace();
            recording = false;
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();                                                           //开始录制
        // Seconds become milliseconds: the default 300 arms the timer for 300000 ms.
        handler.sendEmptyMessageDelayed(0, maxSeconds * 1000);                      // 启动定时器
    }

    //录音成功（状态码：1）不成功状态码是0
    public int stopRecording() {
        // Removing a pending timer first keeps it from stopping a later take.
        if (handler != null) {
            handler.removeMessages(0);             // 停止定时器
        }
        int result = RECORD_SUCCESS;
        // Already stopped at the longest duration: the recording stays.
        if (!recording && duration > 0) {
            return result;
        }
        String filePath = getFilePath();
        long endTime = System.currentTimeMillis();
        // Not recording with no duration means prepare failed or the take was already discarded or
        // cancelled, so any file at the path is removed.
        if (!recording) {
            FileUtil.deleteFile(new File(filePath));
            result = RECORD_FAILED;
            duration = 0;
        }
        else if (endTime - startTime < minSeconds * 1000 || startTime == 0 || recorder == null) {
            FileUtil.deleteFile(new File(filePath));
            result = RECORD_FAILED;
            duration = 0;
        }
        else {
            recorder.stop();
            // Truncated to whole seconds: 2500 ms gives 2.
            duration = (int) ((endTime - startTime) / 1000);
        }
        recording = false;
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        return result;
    }

    /**
     * The path is computed before fileName is cleared, so the file just written is the one
     * deleted; later unnamed files fall back to startTime.
     */
    public void cancelRecording() {
        if (handler != null) {
            handler.removeMessages(0);             // 停止定时器
        }
        recording = false;
        duration = 0;
        String filePath = getFilePath();
        fileName = "";
        FileUtil.deleteFile(new File(filePath));
        if (recorder != null) {
            try {
                recorder.stop();
            }
            catch (RuntimeException e) {
                // Stopped before any audio came: there is nothing to keep.
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * The slash is appended to the saveDir field itself, so it is added only once.
     */
    public String getFilePath() {
        FileUtil.createDir(saveDir);
        String name = TextUtils.isEmpty(fileName) ? String.valueOf(startTime) : fileName;
        if (!name.endsWith("")) {
            name = name + "";
        }
        if (!saveDir.endsWith("/")) {
            saveDir += "/";
        }
        return saveDir + name;
    }
}
