/*
 * Waits 2000 ms, then reads the stored gesture as a string. It opens the creation screen when
 * nothing is stored and the login screen otherwise. Either way it finishes itself so the splash is
 * not left behind the next screen.
 */
package com.quaralia.baseapp.component.lockpattern.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.quaralia.baseapp.component.lockpattern.util.PatternUtils;
import com.quaralia.baseapp.component.lockpattern.util.cache.GestureManager;

/**
 * 启动界面，根据是否已设置手势跳转到相应界面
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * 手势管理类
     */
    private GestureManager gestureManager;
    /**
     * 屏幕分辨率
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {

        gestureManager = GestureManager.get(this);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        navigateAfterDelay();

    }

    /**
     * 2秒后跳转至手势登陆或者创建界面
     */
    private void navigateAfterDelay() {
        // The handler is created with the activity, so it posts to the main thread's looper and
        // the delayed navigation runs on the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String password = gestureManager.getAsString(PatternUtils.getGestureKey());
                // Both a missing value and an empty string count as "no gesture set".
                if (password == null || "".equals(password)) {
                    // 跳转至创建手势界面
                    Intent createIntent = new Intent(SplashActivity.this,
                            CreateGestureActivity.class);
                    startActivity(createIntent);
                    finish();
                } else {
                    // 跳转至登录手势界面
                    Intent loginIntent = new Intent(SplashActivity.this,
                            GestureLoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * 跳转的handle
     */
    private Handler handler = new Handler() {
    };
}
