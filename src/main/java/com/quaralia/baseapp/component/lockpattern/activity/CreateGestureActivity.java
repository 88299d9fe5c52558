/*
 * Runs a two-step gesture setup. The first drawing of at least four cells is kept in firstPattern
 * and shown on the top indicator. The second drawing is compared with it. On a match, the pattern
 * is hashed, stored under the gesture key and the screen finishes with RESULT_OK. On a mismatch,
 * the drawing is shown as an error and cleared after 600 ms. The reset button drops firstPattern
 * so the next drawing counts as a first attempt again, and any back action returns
 * RESULT_CANCELED.
 */
package com.quaralia.baseapp.component.lockpattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockpattern.util.cache.GestureManager;
import com.quaralia.baseapp.component.lockpattern.util.PatternUtils;
import com.quaralia.baseapp.component.lockpattern.widget.LockPatternIndicator;
import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势的界面
 */
public class CreateGestureActivity extends FrmBaseActivity {

    /**
     * Each stage pairs a prompt string with a text colour, which showStage applies before any
     * stage-specific view changes.
     */
    private enum CreateStage {
        DEFAULT(R.string.create_gesture_default, R.color.text_black),
        CORRECT(R.string.create_gesture_correct, R.color.text_black),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_warning),
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_warning),
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.text_black);

        private int messageRes;
        private int colorRes;

        CreateStage(int messageRes, int colorRes) {
            this.messageRes = messageRes;
            this.colorRes = colorRes;
        }
    }

    /**
     * 顶部指示器
     */
    private LockPatternIndicator indicator;
    /**
     * 手势区域
     */
    private LockPatternView patternView;
    /**
     * 重置按钮
     */
    private TextView resetButton;
    /**
     * 提示信息
     */
    private TextView messageView;
    /**
     * 手势管理类
     */
    private GestureManager gestureManager;
    /**
     * 第一次手势保存的手势
     */
    private List<LockPatternView.Cell> firstPattern = null;

    /**
     * 手势监听器
     */
    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Stops a clear scheduled by clearPatternDelayed in the CONFIRMERROR stage before the
            // new drawing begins.
            patternView.cancelClearPattern();
            patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // With no first pattern yet, a three-cell drawing gives LESSERROR and leaves
            // firstPattern null, while a four-cell drawing is kept.
            if (firstPattern == null && pattern.size() >= 4) {
                // Copies the cells into a new list so the kept pattern does not share the list
                // object handed in by the view.
                firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
                showStage(CreateStage.CORRECT, pattern);
            } else if (firstPattern == null && pattern.size() < 4) {
                showStage(CreateStage.LESSERROR, pattern);
            } else if (firstPattern != null) {
                // List equality checks size and each cell in order with the cells' equals. The
                // confirmation is not held to the four-cell minimum, only to matching the first
                // pattern.
                if (firstPattern.equals(pattern)) {
                    showStage(CreateStage.CONFIRMCORRECT, pattern);
                } else {
                    showStage(CreateStage.CONFIRMERROR, pattern);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_create_gesture_activity);
        setNbTitle(getResources().getString(R.string.create_gesture_title));
        indicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        resetButton = (TextView) findViewById(R.id.resetBtn);
        messageView = (TextView) findViewById(R.id.messageTv);
        initListeners();
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        //重置手势
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing firstPattern sends the next completed drawing back through the
                // first-attempt branches.
                firstPattern = null;
                indicator.resetIndicator();
                showStage(CreateStage.DEFAULT, null);
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }
        });
        // The manager is only used by saveGesture once the confirmation matches.
        gestureManager = GestureManager.get(this);
        patternView.setOnPatternListener(patternListener);
    }

    @Override
    public void onNbBack() {
        // Both the title-bar back and the hardware back, via onBackPressed, report RESULT_CANCELED
        // to the caller.
        setResult(Activity.RESULT_CANCELED);
        super.onNbBack();
    }

    @Override
    public void onBackPressed() {
        onNbBack();
    }

    /**
     * 显示当前手势界面所处的阶段，和相应的阶段显示内容
     *
     * @param stage   当前的阶段
     * @param pattern 阶段2和3时需要导入手势
     */
    private void showStage(CreateStage stage, List<LockPatternView.Cell> pattern) {
        messageView.setTextColor(getResources().getColor(stage.colorRes));
        messageView.setText(stage.messageRes);
        switch (stage) {
            case DEFAULT:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                // firstPattern was assigned just before showStage was called, so the indicator
                // receives the newly kept pattern.
                showIndicator();
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // The error drawing stays visible for 600 ms unless a new drawing starts first and
                // cancels the clear.
                patternView.clearPatternDelayed(600L);
                break;
            case CONFIRMCORRECT:
                // Saving happens before finishWithResult, so the stored gesture exists by the time
                // the caller receives RESULT_OK.
                saveGesture(pattern);
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                finishWithResult();
                break;
            default:
                break;
        }
    }

    /**
     * 顶部指示器显示
     */
    private void showIndicator() {
        if (firstPattern == null) {
            return;
        }
        indicator.setIndicator(firstPattern);
    }

    /**
     * 结束手势创建
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 手势创建成功，保存当前手势
     *
     * @param pattern
     */
    private void saveGesture(List<LockPatternView.Cell> pattern) {
        // Only the hash bytes are stored. GestureLoginActivity later checks a drawing against them
        // with PatternUtils.checkPattern.
        byte[] bytes = PatternUtils.patternToHash(pattern);
        gestureManager.put(PatternUtils.getGestureKey(), bytes);
    }

    /**
     * 跳轉到手势创建界面
     *
     * @param activity
     */
    public static void go(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CreateGestureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到手势创建界面
     * @param fragment
     */
    public static void go(Fragment fragment, int requestCode){
        // The fragment overload lets the result come back to the fragment's onActivityResult
        // instead of the host activity's.
        Intent intent = new Intent(fragment.getContext(), CreateGestureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, requestCode);
    }
}
