/*
 * Username and password login screen. onCreate fills in the stored account's login id, runs an
 * update check that shows no "no update" tip, and then gets a login presenter from the contact
 * plugin handle; without that handle the screen closes at once. doLogin checks the fields and
 * hands them to the presenter, which answers through onLogin. On success the login flag is stored,
 * the session reloads its login state and goMain, an empty hook here, runs.
 */
package com.quaralia.workplatform.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.pluginapi.contact.IContactHandle;
import com.quaralia.baseapp.pluginapi.contact.ILoginCallback;
import com.quaralia.baseapp.pluginapi.contact.ILoginPresenter;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.session.UpdateChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 登录页
 *
 */
public class WpLoginActivity extends FrmBaseActivity implements View.OnClickListener, ILoginCallback {
    public EditText loginIdEdit;
    public EditText pwdEdit;
    public ImageView headImage;
    public ImageView clearImage;
    public ImageView showPwdImage;
    public Button loginButton;
    public ILoginPresenter loginPresenter;
    /**
     * Login id of the stored account, used to fill in the field and to set up the presenter's
     * face-login view; null when no account is stored.
     */
    public String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setSlidingEnabled(false);
        pageControl.setStatusBarEnable(false);
        pageControl.getTitleBar().getView().setVisibility(View.GONE);
        setContentLayout(R.layout.wpl_login_activity);

        if (AppSession.getInstance().getAccount() != null) {
            loginId = AppSession.getInstance().getAccount().loginid;
        }
        initViews();

        UpdateChecker updateChecker = new UpdateChecker(pageControl);
        updateChecker.setShowNoUpdateTip(false);
        updateChecker.check();

        // initPresenter runs after initViews because it passes headImage to the presenter.
        initPresenter();
    }

    public void initPresenter() {
        IContactHandle contactInvoke = AppSession.getInstance().getContactHandle();
        if (contactInvoke != null) {
            loginPresenter = contactInvoke.getLoginPresenter(pageControl);
            loginPresenter.initFaceLoginView(loginId);
            loginPresenter.setAppParamListener(headImage);
        } else {
            toast("");
            finish();
        }
    }

    public void initViews() {
        loginIdEdit = (EditText) findViewById(R.id.et_loginid);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        headImage = (ImageView) findViewById(R.id.iv_head);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        showPwdImage = (ImageView) findViewById(R.id.iv_showpwd);

        loginButton = (Button) findViewById(R.id.btn_login);

        loginButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        showPwdImage.setOnClickListener(this);

        // The field starts in hidden-password mode; togglePasswordVisible compares against the
        // visible variant to switch between the two.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        loginIdEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the login id field has text.
                if (!TextUtils.isEmpty(s)) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // With a stored login id, the field is filled and the stored photo is loaded, with image
        // options that use the default head image resource.
        if (!TextUtils.isEmpty(loginId)) {
            loginIdEdit.setText(loginId);
            ImageLoader.getInstance().displayImage(AppSession.getInstance().getPhotoUrl(), headImage,
                    AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
        }
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the password field gains focus, the head image follows the typed id. It
                // shows the stored photo when the id equals the stored account's login id, and the
                // default head image otherwise.
                if (hasFocus) {
                    String id = loginIdEdit.getText().toString();
                    if (TextUtils.equals(id, AppSession.getInstance().getAccount().loginid)) {
                        ImageLoader.getInstance().displayImage(AppSession.getInstance().getPhotoUrl(), headImage,
                                AppContext.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
                    } else {
                        headImage.setImageResource(R.mipmap.img_head_default_bg);
                    }
                }
            }
        });
        pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the IME Go action or on an Enter key-down. An Enter key-up is
                // ignored, so one press logs in once.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doLogin();
                }
                // Returning true consumes every editor action, including those that do not submit.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            doLogin();
        } else if (v == clearImage) {
            clearInput();
        } else if (v == showPwdImage) {
            togglePasswordVisible();
        }
    }

    public void doLogin() {
        // The id is trimmed and lower-cased before the check, so " Admin " is sent as "admin"; the
        // password is only trimmed. This local shadows the loginId field, which stays unchanged.
        String loginId = loginIdEdit.getText().toString().trim().toLowerCase();
        String loginPwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(loginId)) {
            toast(getString(R.string.login_id_empty));
        } else if (TextUtils.isEmpty(loginPwd)) {
            toast(getString(R.string.login_pwd_empty));
        } else {
            // The loading indicator stays up until onLogin calls hideLoading.
            pageControl.showLoading(getString(R.string.login_logining));
            loginPresenter.login(loginId, loginPwd, this);
        }
    }

    public void togglePasswordVisible() {
        // The whole input type is compared, so any type other than exactly the visible-password
        // combination counts as hidden and is switched to visible.
        if (pwdEdit.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_CLASS_TEXT)) {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            showPwdImage.setImageResource(R.mipmap.img_open_eyes_btn);
        } else {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPwdImage.setImageResource(R.mipmap.img_close_eyes_btn);
        }
        // Changing the input type resets the cursor, so it is moved back to the end of the text.
        Editable etable = pwdEdit.getText();
        Selection.setSelection(etable, etable.length());
    }

    private void clearInput() {
        clearImage.setVisibility(View.GONE);
        loginIdEdit.setText("");
        pwdEdit.setText("");
        loginIdEdit.requestFocus();
        headImage.setImageResource(R.mipmap.img_head_default_bg);
        // Clearing also asks the presenter to drop its stored user info, not only to empty the
        // fields.
        loginPresenter.clearUserInfo();
    }

    @Override
    public void onLogin(boolean success, String errorMsg) {
        // hideLoading runs first on both outcomes, matching the showLoading in doLogin.
        hideLoading();
        if (success) {// 登陆成功后进入下一个界面
            DeviceUtil
                    .hideKeyboard(loginIdEdit.hasFocus() ? loginIdEdit : pwdEdit);
            // The flag is stored before the session reloads its login state and before goMain
            // runs.
            KeyValueStore.put("key_isLogin", "1");
            AppSession.getInstance().loadLoginState();
            goMain();
        } else {
            // A null or empty error message falls back to the generic login-failure string.
            if (TextUtils.isEmpty(errorMsg)) {
                toast(getString(R.string.login_fail));
            } else {
                toast(errorMsg);
            }
        }
    }

    public void goMain() {

    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
