/*
 * Fingerprint unlock screen that starts authentication in onCreate and answers through
 * AuthCallback. The "requestCode" extra picks the mode: unlock, the default used by go, or verify,
 * used by startForResult. Success opens the class named in "mainClassName" in unlock mode and
 * finishes with RESULT_OK in both modes. Failures count down from 5, and errors finish with result
 * code 3 or offer a relogin. dialogShown keeps the lockout and relogin dialogs from stacking, and
 * the CancellationSignal is cancelled in onDestroy.
 */
package com.quaralia.baseapp.component.lockfinger.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.util.common.DialogUtils;

/**
 * 指纹解锁界面
 */
public class FingerLoginActivity extends FrmBaseActivity {
	private TextView messageView;
	private TextView changeUserButton;
	/**
	 * Reset to 5 on each start; reaches 0 on the fifth failure.
	 */
	private int remainingAttempts;
	private FingerprintManagerCompat fingerprintManager;
	private CancellationSignal cancelSignal;
	private String mainClassName;
	/**
	 * Falls back to REQUEST_CODE_UNLOCK when the extra is absent.
	 */
	private int requestCode;
	/**
	 * Once true, later errors are ignored and the relogin dialog is not shown again.
	 */
	private boolean dialogShown = false;

	@Override
	protected boolean shouldCheckLock() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_finger_login_activity);
		pageControl.getTitleBar().getView().setVisibility(View.GONE);
		changeUserButton = (TextView) findViewById(R.id.changeuserBtn);
		changeUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showConfirmDialog(getActivity(),
						getString(R.string.gesture_changge_user),
						getString(R.string.gesture_confirm_changge_user), false,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AppContext.getInstance().relogin(pageControl);
							}
						}, null);
			}
		});
		messageView = (TextView) findViewById(R.id.messageTv);
		// Runs after changeUserButton and messageView are found, since this method and the
		// callbacks use them.
		startFingerprintAuth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending authentication when the screen goes away.
		if (cancelSignal != null) {
			cancelSignal.cancel();
			cancelSignal = null;
		}
	}

	/**
	 * 开启指纹授权显示
	 */
	public void startFingerprintAuth() {
		mainClassName = getIntent().getStringExtra("mainClassName");
		requestCode = getIntent().getIntExtra("requestCode",
				LockPatternConstants.REQUEST_CODE_UNLOCK);
		// Verify mode hides the change-user button but keeps its space in the layout.
		if (requestCode != LockPatternConstants.REQUEST_CODE_UNLOCK) {
			changeUserButton.setVisibility(View.INVISIBLE);
		} else {
			changeUserButton.setVisibility(View.VISIBLE);

		}
		if (cancelSignal == null) {
			cancelSignal = new CancellationSignal();
		}
		fingerprintManager = FingerprintManagerCompat.from(this);
		// Passes no crypto object, flags 0 and no handler.
		fingerprintManager.authenticate(null, 0, cancelSignal,
				new AuthCallback(), null);
		setRemainingAttempts(5);
	}

	/**
	 * 设置剩余的解锁次数
	 * 
	 * @param remainAttempts 剩余次数
	 */
	public void setRemainingAttempts(int remainAttempts) {
		this.remainingAttempts = remainAttempts;

	}

	/**
	 * 震动
	 */
	@SuppressLint("MissingPermission")
	private void vibrateDevice() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	public class AuthCallback extends
			FingerprintManagerCompat.AuthenticationCallback {

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			// Errors arriving while finishing, or after a dialog is up, do nothing.
			if (isFinishing() || dialogShown) {
				return;
			}
			if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
				dialogShown = true;
				// In unlock mode the user can confirm, which finishes with result 3, or relogin;
				// verify mode offers only a one-button alert that finishes with result 3.
				if (requestCode == LockPatternConstants.REQUEST_CODE_UNLOCK) {
					DialogUtils.showDialog(getContext(), getString(R.string.prompt),
							errString.toString(), false,
							getString(R.string.confirm),
							getString(R.string.finger_relogin),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setResult(3);
									finish();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AppContext.getInstance().relogin(pageControl);
								}
							});
				} else {
					DialogUtils.showAlertDialog(getContext(),
							getResources().getString(R.string.prompt),
							errString.toString(), false,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setResult(3);
									finish();
								}
							});
				}
				return;
			} else {
				// Any error other than lockout finishes at once with result 3.
				setResult(3);
				finish();
				return;
			}
		}

		@Override
		public void onAuthenticationFailed() {
			vibrateDevice();
			// For example, starting at 5, the fifth failure brings the count to 0 and takes the
			// branch below.
			remainingAttempts--;
			if (remainingAttempts <= 0) {
				messageView.setText(getString(R.string.gesture_error_relogin));
				// Unlock mode shows the relogin dialog at most once; verify mode finishes with
				// result 3 instead.
				if (requestCode == LockPatternConstants.REQUEST_CODE_UNLOCK) {
					if (!dialogShown) {
						dialogShown = true;
						DialogUtils.showConfirmDialog(getActivity(),
								getString(R.string.prompt),
								getString(R.string.gesture_error_relogin),
								false, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										AppContext.getInstance().relogin(pageControl);
									}
								}, null);
					}
				} else {
					setResult(3);
					finish();
				}
			} else {
				messageView.setText(getString(R.string.finger_error));
			}
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			// Appending an empty string turns the CharSequence into a String.
			ToastUtils.show(getContext(), helpString + "");
		}

		@Override
		public void onAuthenticationSucceeded(
				FingerprintManagerCompat.AuthenticationResult result) {
			messageView.setTextColor(Color.BLACK);
			messageView.setText(getString(R.string.finger_success));
			if (requestCode == LockPatternConstants.REQUEST_CODE_UNLOCK) {
				try {
					// With no class name nothing is launched; a name that cannot be loaded only
					// prints the stack trace, and the screen still finishes with RESULT_OK.
					if (!TextUtils.isEmpty(mainClassName)) {
						Class cls = Class.forName(mainClassName);
						startActivity(new Intent(FingerLoginActivity.this, cls));
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果从主界面跳转至验证，则屏蔽返回键
		if (requestCode == LockPatternConstants.REQUEST_CODE_UNLOCK
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 返回桌面
			Intent backHome = new Intent(Intent.ACTION_MAIN);
			// The home intent is started with a new-task flag and consumes the back press, so
			// unlock mode cannot be left by going back.
			backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			backHome.addCategory(Intent.CATEGORY_HOME);
			pageControl.getActivity().startActivity(backHome);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 打开指纹解锁界面
	 * 
	 * @param context 上下文
	 * @param targetClass 验证成功后启动的界面
	 */
	public static void go(Context context, Class targetClass) {
		// No requestCode extra is added, so the screen opens in unlock mode.
		Intent intent = new Intent(context, FingerLoginActivity.class);
		if (targetClass != null) {
			intent.putExtra("mainClassName", targetClass.getName());
		}
		context.startActivity(intent);
	}

	public static void go(Context context) {
		go(context, null);
	}

	public static void startForResult(Activity context) {
		Intent intent = new Intent(context, FingerLoginActivity.class);
		// The same code is the extra and the request code, so the screen runs in verify mode and
		// the caller gets the result.
		intent.putExtra("requestCode", LockPatternConstants.REQUEST_CODE_VERIFY);
		context.startActivityForResult(intent, LockPatternConstants.REQUEST_CODE_VERIFY);
	}
}
