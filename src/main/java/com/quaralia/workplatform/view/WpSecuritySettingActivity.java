/*
 * Account security screen with five sections. The first shows the login id and a password-change
 * link through the contact plugin. It is followed by a one-time auth code with a countdown bar,
 * shown when the SSO plugin enables it, and a gesture lock. A fingerprint lock appears only with
 * fingerprint hardware, and face login only when the face plugin is enabled. Gesture and
 * fingerprint locks exclude each other: neither can be enabled while the other's switch is
 * checked. In this code the lock and face switches change state only at startup, in
 * onActivityResult and in the face callbacks, which also persist the new state. The auth-code
 * countdown is a chain of handler messages that onDestroy stops.
 */
package com.quaralia.workplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.baseapp.component.lockfinger.fingerprint.FingerprintSettings;
import com.quaralia.baseapp.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.baseapp.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.baseapp.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.contact.ContactPluginApi;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.pluginapi.ifly.IFaceCallBack;
import com.quaralia.baseapp.pluginapi.ifly.IFlyFacePluginAPI;
import com.quaralia.baseapp.pluginapi.ifly.IIFlyFaceHandle;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.ui.widget.dialog.CustomDialog;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

/**
 * 安全设置页面
 *
 */
public class WpSecuritySettingActivity extends FrmBaseActivity implements View.OnClickListener, IFaceCallBack {

    ///////// 密码设置
    private TextView tvLoginId;
    private RelativeLayout rlPwd;

    ///////// 动态码
    private RelativeLayout rlAuthCode;
    private ProgressBar pbAuthCode;
    /**
     * Six views, one per code character, created on the first successful check in loadAuthCode.
     */
    private TextView[] tvCodes;

    ///////// 图案锁
    private View lockPatternBtn;
    private RelativeLayout rlResetPattern;
    private SwitchButton tbLockPattern;

    ///////// 指纹锁
    private View lockFingerBtn;
    private LinearLayout llLockFinger;
    private SwitchButton tbLockFinger;
    private FingerprintManagerCompat fingerprintManager;

    ///////// 讯飞人脸识别登录
    private View faceLoginBtn;
    private LinearLayout llFaceLogin;
    private SwitchButton tbFaceLogin;
    private String loginId;
    /**
     * Built on the first auth-code tap and reused, so its message keeps the validity time it had
     * when first built.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_securityset_activity);
        initView();
    }

    public void initView() {
        setNbTitle(getString(R.string.set_account_save));

        // 密码设置
        tvLoginId = (TextView) findViewById(R.id.tv_loginid);
        tvLoginId.setText(AppSession.getInstance().getAccount().loginid);
        rlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        rlPwd.setOnClickListener(this);
        // 动态码
        loadAuthCode();
        // 图案锁
        initLockPattern();
        // 指纹锁
        initLockFinger();
        // 讯飞人脸识别登录
        initFaceLogin();
    }

    /**
     * Called once from initView and again by the handler each time the countdown fills. The
     * rlAuthCode null check makes the view lookups happen once, while every call requests a new
     * code.
     */
    private void loadAuthCode() {
        if (SsoPluginApi.getInstance().authCodeEnable()) {
            if (rlAuthCode == null) {
                rlAuthCode = (RelativeLayout) findViewById(R.id.rl_authcode);
                rlAuthCode.setVisibility(View.VISIBLE);
                rlAuthCode.setOnClickListener(this);
                pbAuthCode = (ProgressBar) findViewById(R.id.pb_authcode);

                tvCodes = new TextView[6];
                tvCodes[0] = (TextView) findViewById(R.id.tv_code1);
                tvCodes[1] = (TextView) findViewById(R.id.tv_code2);
                tvCodes[2] = (TextView) findViewById(R.id.tv_code3);
                tvCodes[3] = (TextView) findViewById(R.id.tv_code4);
                tvCodes[4] = (TextView) findViewById(R.id.tv_code5);
                tvCodes[5] = (TextView) findViewById(R.id.tv_code6);
            }

            ISsoHandle ssoHandle = (ISsoHandle) SsoPluginApi.getInstance().getInvoke().getHandle();
            ssoHandle.getAuthCode(pageControl, new RequestCallback<JsonObject>() {

                @Override
                public void onSuccess(JsonObject data) {
                    if (data != null) {
                        if (data.has("one_time_pwd")) {
                            String pwd = data.get("one_time_pwd").getAsString();

                            // A response without "expires" gets 60 seconds. The value is also
                            // stored on rlAuthCode's tag for the dialog text.
                            int seconds = 60;// 默认有效期
                            if (data.has("expires")) {
                                seconds = data.get("expires").getAsInt();
                            }
                            rlAuthCode.setTag(seconds);

                            // 刷新验证码
                            char[] pwdArray = pwd.toCharArray();
                            for (int i = 0; i < tvCodes.length; i++) {
                                if (i < pwdArray.length) {
                                    tvCodes[i].setText(String.valueOf(pwdArray[i]));
                                }
                            }

                            // 刷新进度
                            pbAuthCode.setMax((seconds - 5) * 10);// 减去5秒
                            pbAuthCode.setProgress(0);
                            // Starts the tick chain; it runs until the bar fills and is restarted
                            // by the next successful response.
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // A null body is reported like an error with no message, which shows the
                        // default toast.
                        onError(-1, null, null);
                    }
                }

                @Override
                public void onError(int errorCode, @Nullable String errorNo, @Nullable JsonObject data) {
                    // A non-empty errorNo is shown as the message itself.
                    String msg = TextUtils.isEmpty(errorNo) ? getString(R.string.toast_authcode_error) : errorNo;
                    toast(msg);
                }
            });

        }
    }

    /**
     * Message 0 is one countdown tick, resent every 100 ms until the bar is full.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // Once the bar is full no tick is queued; the chain resumes only when the new
                // request succeeds, and a failed request leaves it stopped.
                if (pbAuthCode.getProgress() >= pbAuthCode.getMax()) {
                    pbAuthCode.setProgress(0);

                    loadAuthCode();
                } else {
                    // The animated setProgress overload exists only from API 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pbAuthCode.setProgress(pbAuthCode.getProgress() + 1, true);
                    } else {
                        pbAuthCode.setProgress(pbAuthCode.getProgress() + 1);
                    }
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };

    private void initLockPattern() {
        lockPatternBtn = findViewById(R.id.tb_lockpattern_btn);
        rlResetPattern = (RelativeLayout) findViewById(R.id.rl_resetlockpattern);
        tbLockPattern = (SwitchButton) findViewById(R.id.tb_lockpattern);

        lockPatternBtn.setOnClickListener(this);
        rlResetPattern.setOnClickListener(this);

        // 显示状态
        String lockpattern = com.quaralia.core.storage.KeyValueStore.get(com.quaralia.core.storage.SettingKeys.getLockPatternKey());
        // Only the stored value "1" counts as enabled; anything else, including no value, shows
        // the switch off and hides the reset row.
        tbLockPattern.setChecked(("1".equals(lockpattern)));
        rlResetPattern.setVisibility("1".equals(lockpattern) ? View.VISIBLE : View.GONE);
    }

    private void initLockFinger() {
        lockFingerBtn = findViewById(R.id.tb_lockfinger_btn);
        llLockFinger = (LinearLayout) findViewById(R.id.ll_lockfinger);
        tbLockFinger = (SwitchButton) findViewById(R.id.tb_lockfinger);
        fingerprintManager = FingerprintManagerCompat.from(this);

        // Without hardware the section is hidden and no click listener is set on lockFingerBtn.
        if (!fingerprintManager.isHardwareDetected()) {
            // 移除视图
            llLockFinger.setVisibility(View.GONE);
        } else {
            lockFingerBtn.setOnClickListener(this);

            // 显示状态
            llLockFinger.setVisibility(View.VISIBLE);
            if (FingerprintSettings.isEnabled()) {
                tbLockFinger.setChecked(true);
            } else {
                tbLockFinger.setChecked(false);
            }
        }
    }

    private void initFaceLogin() {
        loginId = AppSession.getInstance().getAccount().loginid;

        faceLoginBtn = findViewById(R.id.tb_facelogin_btn);
        llFaceLogin = (LinearLayout) findViewById(R.id.ll_facelogin);
        tbFaceLogin = (SwitchButton) findViewById(R.id.tb_facelogin);

        if (IFlyFacePluginAPI.getInstance().pluginEnable()) {
            // 显示状态
            llFaceLogin.setVisibility(View.VISIBLE);
            String islogin = com.quaralia.core.storage.KeyValueStore.get(com.quaralia.core.storage.SettingKeys.getFaceLoginKey());
            tbFaceLogin.setChecked("1".equals(islogin) ? true : false);

            faceLoginBtn.setOnClickListener(this);
        } else {
            // 移除视图
            llFaceLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens password change only when the contact plugin supplies an invoke.
        if (v == rlPwd) {
            IBaseInvoke<IContactHandle> contactInvoke = ContactPluginApi.getInstance().getInvoke();
            if (contactInvoke != null) {
                contactInvoke.getHandle().goChangePwdActivity(pageControl.getContext());
            }
        } else if (v == rlAuthCode) {
            // "60" is shown until a code response has stored its validity on the tag.
            String time = "60";
            if (rlAuthCode.getTag() != null) {
                time = rlAuthCode.getTag().toString();
            }

            if (dialog == null) {
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(WpSecuritySettingActivity.this);
                View view = LayoutInflater.from(WpSecuritySettingActivity.this).inflate(R.layout.frm_imagetext_dialog, null);
                ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.set_text_authorizecode));
                ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.mipmap.img_dynamic_password_bg);
                ((TextView) view.findViewById(R.id.tv_message)).setText(Html.fromHtml(getString(R.string.set_text_authorizecode_prompt, time)));
                view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                builder.reset();
                builder.setView(view);
                builder.setCancelable(true);
                dialog = builder.create();
            }
            dialog.show();
        } else if (v == rlResetPattern) {
            handleGestureAction(LockPatternConstants.REQUEST_RESET_GESTURE);
        } else if (v == lockPatternBtn) {
            // Turning the gesture lock off goes through GestureLoginActivity, and the switch flips
            // only when that screen returns RESULT_OK.
            if (tbLockPattern.isChecked()) {
                // 关闭手势密码
                handleGestureAction(LockPatternConstants.REQUEST_CLOSE_GESTURE);
            } else {
                if (!FingerprintSettings.isEnabled()) {
                    // 手势密码和指纹锁不能同时开启
                    handleGestureAction(LockPatternConstants.REQUEST_CREATE_GESTURE);
                } else {
                    toast(getString(R.string.set_toast_lockfinger_close));
                }
            }
        } else if (v == lockFingerBtn) {
            // With no enrolled fingerprints the user is offered the system settings screen instead
            // of the lock setup.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // 指纹无注册，引导到设置页面
                DialogUtils.showAlertDialog(getContext(), getString(R.string.prompt), getString(R.string.set_text_lockfinger_remind1),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivity(settingsIntent);
                            }
                        });
            } else {
                if (!tbLockPattern.isChecked()) {
                    // 手势密码和指纹锁不能同时开启
                    FingerLoginActivity.startForResult(getActivity());
                } else {
                    toast(getString(R.string.set_toast_lockpattern_close));
                }
            }
        } else if (v == faceLoginBtn) {
            // A checked switch unregisters the face, and an unchecked one registers it with the
            // session password. Both report back through onSuccess or onFail on this activity, but
            // only unregistering shows the loading indicator.
            if (tbFaceLogin.isChecked()) {
                // 显示进度条
                showLoading();

                IBaseInvoke<IIFlyFaceHandle> iFlyFaceInvoke = IFlyFacePluginAPI.getInstance().getInvoke();
                iFlyFaceInvoke.getHandle().unRegisterFace(getContext(), loginId, this);
            } else {
                String password = AppSession.getInstance().getUserPassword();
                IBaseInvoke<IIFlyFaceHandle> iFlyFaceInvoke = IFlyFacePluginAPI.getInstance().getInvoke();
                iFlyFaceInvoke.getHandle().registerFace(getContext(), loginId, password, this);
            }
        }
    }

    /**
     * Create, reset and close each open a different lock screen, and any other action value does
     * nothing.
     */
    private void handleGestureAction(int actionType) {
        if (actionType == LockPatternConstants.REQUEST_CREATE_GESTURE) {
            CreateGestureActivity.go(getActivity(), actionType);
        } else if (actionType == LockPatternConstants.REQUEST_RESET_GESTURE) {
            GestureLoginActivity.startWithRequestCode(getActivity(), actionType);
        } else if (actionType == LockPatternConstants.REQUEST_CLOSE_GESTURE) {
            GestureLoginActivity.startWithRequestCodeAndResult(getActivity(), actionType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave every switch and stored value unchanged.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == LockPatternConstants.REQUEST_CREATE_GESTURE) {// 设置手势
            tbLockPattern.setChecked(true);
            rlResetPattern.setVisibility(View.VISIBLE);
            com.quaralia.core.storage.KeyValueStore.put(com.quaralia.core.storage.SettingKeys.getLockPatternKey(), "1");
        } else if (requestCode == LockPatternConstants.REQUEST_CLOSE_GESTURE) {// 关闭手势登录
            tbLockPattern.setChecked(false);
            rlResetPattern.setVisibility(View.GONE);
            com.quaralia.core.storage.KeyValueStore.put(com.quaralia.core.storage.SettingKeys.getLockPatternKey(), "0");
        } else if (requestCode == LockPatternConstants.REQUEST_FINGER_LOCK) {// 设置指纹锁
            if (FingerprintSettings.isEnabled()) {
                tbLockFinger.setChecked(false);
                FingerprintSettings.save("");
            } else {
                tbLockFinger.setChecked(true);
                FingerprintSettings.save("1");
            }
        }
    }

    @Override
    public void onSuccess(String flyMessage, String flyFlag) {
        // 取消进度条
        hideLoading();

        // The new state is the opposite of the switch as it stood when tapped, stored as "0" or
        // "1".
        if (tbFaceLogin.isChecked()) {
            tbFaceLogin.setChecked(false);
            com.quaralia.core.storage.KeyValueStore.put(com.quaralia.core.storage.SettingKeys.getFaceLoginKey(), "0");
        } else {
            tbFaceLogin.setChecked(true);
            com.quaralia.core.storage.KeyValueStore.put(com.quaralia.core.storage.SettingKeys.getFaceLoginKey(), "1");
        }
    }

    @Override
    public void onFail(int code) {
        // 取消进度条
        hideLoading();

        // On failure the switch and stored face-login value stay as they were.
        toast(getString(R.string.toast_sever_error));
    }

    @Override
    protected void onDestroy() {
        // 停止动态码的刷新
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, WpSecuritySettingActivity.class);
        context.startActivity(intent);
    }
}
