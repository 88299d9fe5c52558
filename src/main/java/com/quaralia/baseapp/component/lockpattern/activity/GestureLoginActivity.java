/*
 * Checks a drawn gesture against the hash stored by the creation screen, allowing five attempts.
 * Running out of attempts shows a dialog whose action starts a relogin. On success, proceed() acts
 * on the request code or target class name from the launching intent, then always sets RESULT_OK
 * and finishes. "Forget gesture" deletes the stored login key and gesture before relogin, and
 * "change user" just relogins. Unless the screen was started for verification or modification, the
 * back key sends the user to the home screen instead of closing it.
 */
package com.quaralia.baseapp.component.lockpattern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockpattern.util.cache.GestureManager;
import com.quaralia.baseapp.component.lockpattern.util.PatternUtils;
import com.quaralia.baseapp.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.workplatform.session.AppSession;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用于验证手势的界面
 */
public class GestureLoginActivity extends FrmBaseActivity {

    /**
     * The ERROR prompt is used as a format string filled with the remaining attempt count in
     * showStage.
     */
    private enum LoginStage {
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        ERROR(R.string.gesture_error, R.color.red_warning),
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private int messageRes;
        private int colorRes;

        LoginStage(int messageRes, int colorRes) {
            this.messageRes = messageRes;
            this.colorRes = colorRes;
        }
    }

    /**
     * 手势视图视图
     */
    private LockPatternView patternView;
    /**
     * 提示信息
     */
    private TextView messageView, nameView;

    /**
     * 忘记手势按钮
     */
    private TextView forgetButton;
    /**
     * 切换用户按钮
     */
    private TextView changeUserButton;
    /**
     * 用户头像view
     */
    private RoundedImageView avatarView;
    /**
     * 手势管理器
     */
    private GestureManager gestureManager;
    /**
     * 创建保存的手势
     */
    private byte[] savedPattern;
    /**
     * 剩余尝试登陆次数
     */
    private int remainingAttempts;
    /**
     * 手势验证通过后跳转的页面class name
     */
    private String targetClassName;
    /**
     * 请求码，用于控制各个请求来源
     */
    private int requestCode;

    /**
     * 手势监听器
     */
    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            patternView.cancelClearPattern();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                // savedPattern is read once in initData, so the check uses the hash as it was when
                // the screen was created.
                if (PatternUtils.checkPattern(pattern, savedPattern)) {
                    showStage(LoginStage.CORRECT);
                } else {
                    // Starting from 5, four wrong drawings leave 1 and show ERROR with 1. The
                    // fifth makes it 0 and opens the relogin dialog instead of the ERROR stage.
                    remainingAttempts -= 1;
                    if (remainingAttempts <= 0) {
                        DialogUtils.showAlertDialog(getContext(), getResources().getString(R.string.prompt), getString(R.string.gesture_error_relogin), false
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog's only button leads to a relogin, so the
                                        // remaining count is never refilled on this screen.
                                        AppContext.getInstance().relogin(pageControl);
                                    }
                                });
                    } else {
                        showStage(LoginStage.ERROR);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_login_activity);
        // The title bar is hidden, so the title-bar back path is not available here.
        pageControl.getTitleBar().getView().setVisibility(View.GONE);
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageView = (TextView) findViewById(R.id.messageTv);
        forgetButton = (TextView) findViewById(R.id.forgetGestureBtn);
        changeUserButton = (TextView) findViewById(R.id.changeuserBtn);
        nameView = (TextView) findViewById(R.id.nameTv);
        avatarView = (RoundedImageView) findViewById(R.id.iv_head);
        // The name and avatar come from the current session account, so they match the user who
        // has to draw the gesture.
        nameView.setText(AppSession.getInstance().getAccount().displayname);
        ImageLoader.getInstance().displayImage(AppSession.getInstance().getPhotoUrl(), avatarView, AppContext.getImageOptions(0, R.mipmap.img_head_default_bg,
                true, true));
        //监听事件初始化
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.gesture_forget_gesture),
                        getString(R.string.gesture_relogin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removing the login key and the stored gesture together means
                                // that after relogin no old gesture remains to verify against.
                                KeyValueStore.remove(SettingKeys.getLoginKey());
                                gestureManager.remove(PatternUtils.getGestureKey());
                                AppContext.getInstance().relogin(pageControl);
                            }
                        }, null);
            }
        });
        changeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.gesture_changge_user)
                        , getString(R.string.gesture_confirm_changge_user), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppContext.getInstance().relogin(pageControl);
                            }
                        }, null);
            }
        });
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // These extra keys match the ones written by go(Context, Class) and the
        // startWithRequestCode methods.
        targetClassName = getIntent().getStringExtra("mainClassName");
        // When no request code was passed, as with either go overload, REQUEST_CODE_DEFAULT is
        // used.
        requestCode = getIntent().getIntExtra("requestCode", LockPatternConstants.REQUEST_CODE_DEFAULT);
        gestureManager = GestureManager.get(this);
        savedPattern = gestureManager.getAsBinary(PatternUtils.getGestureKey());
        // The listener is attached only after savedPattern is loaded, so a completed drawing is
        // never checked before the stored hash is read.
        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);
        showStage(LoginStage.DEFAULT);
        // The count is set after the DEFAULT stage, which does not display it. ERROR reads it only
        // after it has been decremented.
        setRemainingAttempts(5);
    }

    /**
     * 设置重试次数
     *
     * @param attempts
     */
    public void setRemainingAttempts(int attempts) {
        this.remainingAttempts = attempts;
    }

    /**
     * 显示当前手势界面所处的阶段，和相应的阶段显示内容。
     *
     * @param stage 当前的阶段
     */
    private void showStage(LoginStage stage) {
        messageView.setTextColor(getResources().getColor(stage.colorRes));
        switch (stage) {
            case DEFAULT:
                messageView.setText(stage.messageRes);
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                // For example, after the first wrong drawing, remainingAttempts is 4 and that
                // number is inserted into the prompt.
                String errorMsg = getString(stage.messageRes, remainingAttempts);
                messageView.setText(errorMsg);
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                break;

            case CORRECT:
                messageView.setText(stage.messageRes);
                // proceed finishes the activity, so the CORRECT prompt is shown only until the
                // screen closes.
                proceed();
                break;
            default:
                break;
        }
    }

    /**
     * 进行手势验证成功后的处理
     * 1、创建手势操作：则跳转到创建手势的界面
     * 2、存在 targetClassName 的情况下跳转到相应的页面
     * 3、不存在 targetClassName 的情况，则返回验证成功
     */
    public void proceed() {
        try {
            if (requestCode == LockPatternConstants.REQUEST_CODE_MODIFY) {
                // For a modify request, a successful check opens the creation screen with the same
                // request code.
                CreateGestureActivity.go(this, LockPatternConstants.REQUEST_CODE_MODIFY);
            } else if (!TextUtils.isEmpty(targetClassName)) {
                // If the named class cannot be loaded, the exception is printed and no page is
                // opened, but the finally block still reports success.
                Class targetClass = Class.forName(targetClassName);
                Intent intent = new Intent(this, targetClass);
                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // In the finally block, so every path, including a failed class lookup, ends with
            // RESULT_OK and finishes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down on screens launched for neither VERIFY nor MODIFY is taken over.
        // Returning true consumes it so the activity stays open underneath.
        if (requestCode != LockPatternConstants.REQUEST_CODE_VERIFY && requestCode != LockPatternConstants.REQUEST_CODE_MODIFY && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按返回键时回到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is set so the home intent starts its own task rather than joining this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            pageControl.getActivity().startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动手势验证界面
     *
     * @param context
     */
    public static void go(Context context, Class targetClass) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        // Only the class name is passed. initData reads it back and proceed loads the class with
        // Class.forName.
        intent.putExtra("mainClassName", targetClass.getName());
        context.startActivity(intent);
    }

    /**
     * Starts without extras, so targetClassName is null and requestCode falls back to
     * REQUEST_CODE_DEFAULT. startActivity gives the caller no result.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, GestureLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 以一定的请求码启动手势验证界面
     *
     * @param activity
     * @param requestCode
     */
    public static void startWithRequestCode(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        // The request code travels both as an extra, which decides proceed and back-key behaviour,
        // and as the result code the caller receives.
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 带结果的验证请求
     *
     * @param activity
     * @param requestCode
     */
    public static void startWithRequestCodeAndResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean shouldCheckLock() {
        return false;
    }
}
