/*
 * Signs a user in through a chain of requests that all report to this presenter's RequestCallback
 * methods: an SSO token, the user info, the request sent by AccountRequester, and then an IM login
 * when the IM plugin is enabled. The login call records the account, the password and the
 * callback, and resets loginStep. Each answer moves the chain one step forward, and finishLogin
 * sends a single result to the callback. Every login needs an SSO handle, taken from the session
 * at construction or set later through setTokenPresenter. The class also switches the login screen
 * between its face and password panels, and copies the app parameters to the clipboard after ten
 * quick taps.
 */
package com.quaralia.contact.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.baseactivity.delegate.ImLoginDelegate;
import com.quaralia.baseapp.pluginapi.contact.AccountBean;
import com.quaralia.baseapp.pluginapi.contact.ILoginCallback;
import com.quaralia.baseapp.pluginapi.contact.ILoginPresenter;
import com.quaralia.baseapp.pluginapi.ifly.IFaceCallBack;
import com.quaralia.baseapp.pluginapi.ifly.IFlyFacePluginAPI;
import com.quaralia.baseapp.pluginapi.ifly.IIFlyFaceHandle;
import com.quaralia.baseapp.pluginapi.im.IIMLogin;
import com.quaralia.baseapp.pluginapi.im.IMPluginApi;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.contact.R;
import com.quaralia.contact.api.AddressRequests;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.core.util.common.ClipboardUtil;
import com.quaralia.core.util.common.DialogUtils;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.workplatform.database.PlatformDbHelper;
import com.quaralia.workplatform.presenter.AccountRequester;
import com.quaralia.workplatform.session.AppPathUtil;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;

import java.util.Map;

/**
 * Runs login as a chain of requests that all report back to this same callback: token, user info,
 * contacts, then IM if its plugin is on. loginStep tells onSuccess and onError which
 * request just answered.
 */
public class LoginPresenter implements ILoginPresenter, RequestCallback {
    /**
     * Sends the request for the step after the user info is saved; its answer comes back to
     * onSuccess at step 2.
     */
    private AccountRequester requestHelper;

    /**
     * Supplies the token at step 0 and must be set before login is called.
     */
    private ISsoHandle ssoHandle;

    private ActivityHost activity;
    /**
     * May be null, in which case finishLogin stores the password but reports to no one.
     */
    private ILoginCallback callback;
    /**
     * Kept from the latest login call for the IM login, which needs the same credentials.
     */
    private String userName;
    /**
     * Passed to the IM login, written to the session on success and cleared by clearUserInfo.
     */
    private String password;

    /**
     * Created lazily in loginIM; clearUserInfo uses it only once it exists.
     */
    private IIMLogin imLogin;
    /**
     * 记录登录的留步骤；
     * 0：获取token；1：获取用户信息；2：获取联系人消息；3：连接im
     */
    private int loginStep = 0;

    public LoginPresenter(ActivityHost activity) {
        this.activity = activity;
        requestHelper = new AccountRequester();
        if (AppSession.getInstance().getSsoHandle() != null) {
            setTokenPresenter(AppSession.getInstance().getSsoHandle());
        }
    }

    //region 自定义登录

    /**
     * 设置登录接口
     */
    @Override
    public void setTokenPresenter(ISsoHandle ssoHandle) {
        this.ssoHandle = ssoHandle;
    }

    /**
     * Used after a face match; the result is reported only when the host activity implements
     * ILoginCallback, otherwise the callback is null.
     */
    public void loginWithAccount(String account, String pwd) {
        // The result goes to the login page, as a login from its form does.
        login(account, pwd, activity.getActivity() instanceof ILoginCallback ? (ILoginCallback) activity.getActivity() : null);
    }

    @Override
    public void login(String account, String pwd, Map<String, String> extraParams, ILoginCallback callback) {
        this.userName = account;
        this.password = pwd;
        this.callback = callback;
        // Reset so that a new attempt starts at the token step, wherever an earlier attempt
        // stopped.
        loginStep = 0;

        // 第一步 断开所有数据库
        PlatformDbHelper.closeInstance();
        // The message database is disconnected only when a message handle is registered in the
        // session.
        if (AppSession.getInstance().getMessageHandle() != null) {
            AppSession.getInstance().getMessageHandle().disconnectDb();
        }

        // Set before getToken so the extra parameters go out with the token request; the
        // three-argument login passes null.
        ssoHandle.setExtraParams(extraParams);
        // Passes this presenter as the callback, so the token result arrives in onSuccess or
        // onError with loginStep 0.
        ssoHandle.getToken(activity.getActivity(), account, pwd, this);
    }

    @Override
    public void login(String account, String pwd, ILoginCallback callback) {
        // Forwards with no extra parameters.
        login(account, pwd, null, callback);
    }
    //endregion

    //region 请求回调
    //获取用户信息
    public void requestUserInfo() {
        // The user info is fetched by device through AddressRequests.
        Call<ResponseBody> accountCall = AddressRequests.getUserInfoByDevice();
        new SimpleRequest(activity, accountCall, this).setAutoDealError(false).call();
    }

    @Override
    public void onSuccess(Object response) {
        // Traced for a full run: token success moves 0→1 and fetches the user info; success there
        // moves 1→2, saves the account and sends the next request; success there moves 2→3 and
        // logs in to IM or finishes; IM success finishes.
        if (loginStep == 0) {
            // 获取token成功
            loginStep = 1;
            requestUserInfo();
        } else if (loginStep == 1) {
            // 获取用户信息成功
            loginStep = 2;
            // 保存用户信息
            saveAccount(response);

            // Runs after saveAccount, so the session account already holds the fields loginIM
            // reads, such as sequenceid.
            requestHelper.sendRequest(activity.getContext(), this, false);
        } else if (loginStep == 2) {
            // 获取通讯录成功
            loginStep = 3;
            // With the IM plugin disabled, step 3 ends as a success without any IM call.
            if (IMPluginApi.getInstance().pluginEnable()){
                loginIM();
            } else {
                finishLogin(true, null);
            }
        } else if (loginStep == 3) {
            // 登录IM成功
            finishLogin(true, null);
        }
    }

    @Override
    public void onError(int code, @Nullable String msg, @Nullable JsonObject extraData) {
        // Saved user data is cleared only when the IM login fails. A failure at step 2 leaves the
        // account stored by saveAccount in place.
        if (loginStep == 3) {
            // 登录IM失败
            clearUserInfo();
        }
        // An error at any step ends the chain and passes on the message, which may be null.
        finishLogin(false, msg);
    }
    //endregion

    //region 刷脸逻辑
    private int tapCount = 0;

    @Override
    public void initFaceLoginView(final String loginid) {
        // Face login is offered only when the face plugin is enabled and the stored face-login
        // setting for this loginid equals "1".
        final View flRoot = activity.findViewById(R.id.rl_login_face);

        final View llRoot = activity.findViewById(R.id.ll_login_pwd);
        // tv_more sits in the password panel; in face mode it is shown and opens face recognition.
        View forgetPwdTV = llRoot.findViewById(R.id.tv_more);

        if (IFlyFacePluginAPI.getInstance().pluginEnable() && "1".equals(KeyValueStore.get(SettingKeys.getFaceLoginKey(loginid)))) {
            ((TextView) activity.findViewById(R.id.tv_loginid)).setText(loginid);
            llRoot.setVisibility(View.GONE);
            flRoot.setVisibility(View.VISIBLE);
            forgetPwdTV.setVisibility(View.VISIBLE);
            forgetPwdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String input = ((EditText) llRoot.findViewById(R.id.et_loginid)).getText().toString();
                    // When the typed id matches the remembered one, recognition starts at once.
                    // Otherwise a one-item dialog offering the remembered id is shown first.
                    if (input.equals(loginid)) {
                        identifyFace(loginid);
                    } else {
                        DialogUtils.showListDialog(activity.getContext(), activity.getContext().getString(R.string.login_select_user), true, new String[]{loginid}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                identifyFace(loginid);
                            }
                        });
                    }
                }
            });
            flRoot.findViewById(R.id.btn_face_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    identifyFace(loginid);
                }
            });
            flRoot.findViewById(R.id.btn_pwd_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The password button and tv_other both swap back to the password panel
                    // without clearing anything.
                    flRoot.setVisibility(View.GONE);
                    llRoot.setVisibility(View.VISIBLE);
                }
            });
            flRoot.findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flRoot.setVisibility(View.GONE);
                    llRoot.setVisibility(View.VISIBLE);
                }
            });
        } else {
            flRoot.setVisibility(View.GONE);
            llRoot.setVisibility(View.VISIBLE);

            forgetPwdTV.setVisibility(View.GONE);
            // Puts focus on the id field when no id is remembered, otherwise on the password
            // field.
            DeviceUtil.showSoftInput(TextUtils.isEmpty(loginid) ? activity.findViewById(R.id.et_loginid) : activity.findViewById(R.id.et_pwd));
        }
    }

    //使用指定id的模型识别
    private void identifyFace(String id) {
        IIFlyFaceHandle faceLogin = IFlyFacePluginAPI.getInstance().getInvoke().getHandle();
        // The plugin may be enabled yet give no handle; the user then gets a toast and nothing
        // else happens.
        if (faceLogin == null) {
            activity.showToast(activity.getContext().getString(R.string.status_plugin_error));
            return;
        }

        faceLogin.identifyFace(activity.getContext(), id, new IFaceCallBack() {
            @Override
            public void onSuccess(String account, String pwd) {
                activity.showLoading();
                // The recognized credentials go through the normal chain, starting from the token
                // step.
                loginWithAccount(account, pwd);
            }

            @Override
            public void onFail(int code) {

            }
        });
    }
    //endregion

    private void finishLogin(boolean success, String msg) {
        // The session password is updated only after a successful login.
        if (success) {
            // 刷新密码
            AppSession.getInstance().setUserPassword(password);
        }
        if (callback != null) {
            callback.onLogin(success, msg);
        }
    }

    /**
     * 登录IM服务器
     */
    private void loginIM() {
        // Without a sequenceid in the saved account, the login fails before the IM plugin is used.
        if (TextUtils.isEmpty(AppSession.getInstance().getAccount().sequenceid)) {
            finishLogin(false, null);
            return;
        }

        if (imLogin == null) {
            // Fetched once and reused.
            imLogin = IMPluginApi.getInstance().getInvoke().getHandle().getLoginPresenter();
        }

        if (imLogin != null) {
            imLogin.setSeverInfo(activity.getContext());
            // Registers this presenter as the IM result callback, so the outcome lands in the
            // step-3 branches of onSuccess and onError.
            imLogin.createLoginPresenter(activity.getContext(), this);
            // The cast requires the IM login object to also be an ImLoginDelegate.
            activity.addDelegate((ImLoginDelegate) imLogin);
            //绑定im服务器账号密码
            imLogin.loginIM(userName, password);
        } else {
            finishLogin(false, null);
        }
    }

    private void saveAccount(Object response) {
        // Gson parses the response's string form into the session account, and the same raw string
        // is stored under key_userInfo.
        AccountBean account = new Gson().fromJson(response.toString(), AccountBean.class);
        // 保存session
        AppSession.getInstance().setAccount(account);
        // 保存本地存储
        KeyValueStore.put("key_userInfo", response.toString());
        // The file downloader's default save root is set to the app cache path.
        com.liulishuo.filedownloader.util.FileDownloadUtils.setDefaultSaveRootPath(AppPathUtil.getCachePath());
    }

    @Override
    public void clearUserInfo() {
        // Undoes what saveAccount and finishLogin stored: the saved string, the session account
        // and the password.
        KeyValueStore.remove("key_userInfo");
        AppSession.getInstance().logout();
        AppSession.getInstance().setAccount((AccountBean) null);
        AppSession.getInstance().setUserPassword("");
        if (imLogin != null) {
            imLogin.clearAccount();
        }
    }

    //region 连续点击十次触发
    @Override
    public void setAppParamListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts a one-second timer, and the handler sets the count to zero
                // when it fires. With taps less than a second apart, the tenth tap finds tapCount
                // at 9 and copies; an eleventh finds 10 and does not copy again until the count
                // resets.
                tapHandler.removeMessages(0);
                tapHandler.sendEmptyMessageDelayed(0, 1000);
                if (tapCount == 9) {
                    ClipboardUtil.copyAppParams(activity.getContext());
                }
                tapCount++;
            }
        });
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * presenter.
     */
    private Handler tapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tapCount = 0;
        }
    };
    //endregion
}
