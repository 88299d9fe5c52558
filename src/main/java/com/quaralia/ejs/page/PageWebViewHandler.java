/*
 * Handles WebView callbacks for one EJSView page. A page start arms a load timeout, clears the
 * error view and records history; page finish or a load error cancels the timeout. Progress
 * reports drive a ProgressBar that creeps forward on a 100 ms Handler loop between real reports.
 * Image URLs under localhost are served from ImageLoader through a pipe, and tel/sms links go to
 * the dialer and messaging. The SSO login URL triggers a token refresh and then reloads the saved
 * authorize URL. baseUrl, the SSO REST address with "rest/" removed, is the prefix for those SSO
 * checks and for history filtering.
 */
package com.quaralia.ejs.page;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quaralia.baseapp.pluginapi.IBaseInvoke;
import com.quaralia.baseapp.pluginapi.sso.ISsoHandle;
import com.quaralia.baseapp.pluginapi.sso.SsoPluginApi;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.ui.app.NavBar;
import com.quaralia.core.util.io.BitmapUtil;
import com.quaralia.core.util.misc.DeviceUtil;
import com.quaralia.core.util.web.CookieUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.ejs.view.webview.EJSFileChooser;
import com.quaralia.ejs.view.webview.EJSWebViewHandler;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PageWebViewHandler implements EJSWebViewHandler {

    private EJSView ejsView;
    private EJSFileChooser fileChooser;
    /**
     * Matched against the lower-cased URL, so case is ignored. Queries are not stripped, so
     * "a.png?x=1" is not an image.
     */
    private String[] imageExtensions = new String[]{".bmp", ".dib", ".gif", ".jfif", ".jpe", ".jpeg", ".jpg", ".png", ".tif", ".tiff"};

    /**
     * URLs in visit order; neighbouring entries never share the same part before '?'.
     */
    private List<String> history = new ArrayList<>();   //页面访问历史

    /**
     * Null whenever no timeout is armed; replaced on each page start.
     */
    private Timer timeoutTimer;

    /**
     * Milliseconds after a page start before the load is treated as failed (20 s).
     */
    private int timeout = 20000;    //超时时间
    private boolean jsBridgeEnabled = false;

    /**
     * Stays empty when no SSO info is available. The SSO prefix checks then only match URLs
     * starting with the bare path, and history filtering skips its SSO test.
     */
    private String baseUrl = "";
    private IBaseInvoke<ISsoHandle> ssoInvoke;
    /**
     * Last authorize URL seen in onLoadUrl, loaded again after a token refresh.
     */
    private String authorizeUrl = "";   //授权地址


    PageWebViewHandler(EJSView ejsView){
        this.ejsView = ejsView;
        this.fileChooser = new FileChooserClient(ejsView);

        ssoInvoke = SsoPluginApi.getInstance().getInvoke();
        if(ssoInvoke != null){
            if(ssoInvoke.getHandle().getSsoInfo() != null) {
                baseUrl = ssoInvoke.getHandle().getSsoInfo().oauthresturl;
                baseUrl = baseUrl.replace("rest/", "");
            }
        }
    }

    @Override
    public EJSView getEJSView() {
        return ejsView;
    }

    @Override
    public EJSFileChooser getFileChooser() {
        return fileChooser;
    }


    //判断是否图片结尾
    public boolean isImageUrl(String url) {
        int i = 0;
        for (; i < imageExtensions.length; i++) {
            if (url.toLowerCase().endsWith(imageExtensions[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse interceptRequest(WebView host, String url) {

        if (isImageUrl(url) && url.startsWith("http://localhost/")) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            try {
                String path = url.replace("http://localhost/", "");

                if (path.startsWith("file/")) {
                    path = path.replace("file/", "file:///");
                } else if (path.startsWith("assets/")) {
                    path = path.replace("assets/", "assets://");
                }

                // The pipe lets the response be returned at once while the bitmap is written when
                // loading finishes; the stream is closed however loading ends.
                final PipedOutputStream out = new PipedOutputStream();
                PipedInputStream in = new PipedInputStream(out);

                imageLoader.loadImage(path, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failure goes through completion with no bitmap, so the pipe is still
                        // closed and the reader sees end of stream.
                        onLoadingComplete(imageUri, view, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            if (loadedImage != null) {
                                out.write(BitmapUtil.toBytes(loadedImage));
                            }
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Cancellation also closes the pipe via completion, for the same reason.
                        onLoadingComplete(imageUri, view, null);
                    }
                });
                // The MIME type is image/png whatever the source extension.
                return new WebResourceResponse("image/png", "UTF-8", in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null lets the WebView fetch the request itself; this also happens when the pipe cannot
        // be set up.
        return null;
    }

    @Override
    public void onPageFinished(WebView host, String url) {

        if( host != null ) {
            host.setVisibility(View.VISIBLE);//显示页面
        }

        cancelTimeout();
    }

    @Override
    public void onPageStarted(WebView host, String url, Bitmap favicon) {

        // 开始启动超时计时器
        startTimeout(host);

        //重置状态页
        ejsView.getPageControl().getStatusView().hideError();

        //记录访问历史
        recordHistory(url);
    }

    @Override
    public void onReceivedTitle(String url, String title) {
        try {
            // 标题为地址时不设置
            String urlHost = url == null ? null : Uri.parse(url).getHost();
            if( url == null || BLANK_PAGE.equals(url) || (!TextUtils.isEmpty(urlHost) && title.startsWith(urlHost))){
                return;
            }

            if (!TextUtils.isEmpty(title)) {
                ejsView.getPageControl().setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(WebView host, int newProgress) {
        // Only shows the bar; updateProgress hides it when 100 arrives.
        if( newProgress < 100 ) {  //新的加载进行，如果进度条还未显示，则先显示
            ejsView.getProgressBar().setVisibility(View.VISIBLE);
        }

        // Drops any queued auto-step so a real report replaces the creep instead of running beside
        // it.
        progressHandler.removeCallbacksAndMessages(null);
        updateProgress(newProgress);
    }

    @Override
    public void onLoadUrl(WebView host, String url) {
        // substring(4) strips the four-character "tel:" or "sms:" prefix, so "tel:12345" dials
        // "12345".
        if (url.startsWith("tel:")) {
            final String number = url.substring(4);
            DeviceUtil.dial(host.getContext(), number);
        } else if (url.startsWith("sms:")) {
            final String number = url.substring(4);
            DeviceUtil.sendSms(host.getContext(), number);
        } else if (url.startsWith(baseUrl + "rest/oauth2/authorize")) {
            authorizeUrl = url;
            CookieUtil.syncCookie(host.getContext(), authorizeUrl);
            host.loadUrl(url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            //一個合法的外部网址打开
            host.loadUrl(url);
        }

    }

    @Override
    public boolean canLoadUrl(final WebView host, String url) {
        // 此处重写拦截处理oauth2的login地址，并跳转到oauth2
        if (url.startsWith(baseUrl + "login/oauth2login")) {
            //指定回调
            ssoInvoke.getHandle().refreshToken(host.getContext(), true, new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    //刷新登录成功后跳转到授权地址
                    CookieUtil.syncCookie(host.getContext(), authorizeUrl);
                    host.loadUrl(authorizeUrl);
                }

                @Override
                public void onError(int errorCode, @Nullable String errorShort, @Nullable JsonObject errorObj) {
                    //刷新token失败，显示失败页面
                    ejsView.getPageControl().getStatusView().showError(3);
                }
            });

            // Returning false keeps the login page from loading. The refresh callback then either
            // loads authorizeUrl or shows error view 3.
            return false;
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, String url, int code, String desc) {
        // A 404 on favicon.ico is ignored, so it neither resets progress nor shows an error.
        if (url.endsWith("favicon.ico") && code == 404) {
            return;
        }

        ejsView.getProgressBar().setProgress(0);
        //重置布局
        ejsView.getPageControl().hideLoading();
        //通知
        Callback cb = new Callback(String.valueOf(code), ejsView.getWebView());
        cb.applyNativeError(url, desc);

        // 根目录跳转到失败页面
        if (Uri.decode(url).equals(ejsView.getEjsBean().pageUrl) || Uri.decode(url).equals(ejsView.getEjsBean().pageUrl + "/")) {
            // 加载失败
            ejsView.getPageControl().getStatusView().showError(3);

            view.loadUrl(BLANK_PAGE);
        }

        cancelTimeout();
    }

    @Override
    public void onReceivedSslError(WebView host, SslErrorHandler handler, SslError error) {
        //证书校验失败时不继续加载
        handler.cancel();
    }

    public List<String> getHistory() {
        return history;
    }

    @Override
    public boolean isJsBridgeEnabled(){
        return jsBridgeEnabled;
    }
    public void setJsBridgeEnabled(boolean jsBridgeEnabled) {
        this.jsBridgeEnabled = jsBridgeEnabled;
    }


    /**
     * 记录页面访问历史
     *
     * @param url 页面地址
     */
    private void recordHistory(String url) {
        // Empty and blank-page URLs are never recorded.
        if (TextUtils.isEmpty(url) || BLANK_PAGE.equals(url)) {
            return;
        }

        //过滤单点登录地址及带jsessionid的地址
        if ((!TextUtils.isEmpty(baseUrl) && url.startsWith(baseUrl)) || url.contains(";jsessionid=")) {
            return;
        }

        //过滤预览地址
        String previewurl = AppSession.getInstance().getAccount().previewurl;
        if (!TextUtils.isEmpty(previewurl) && url.startsWith(previewurl)) {
            return;
        }

        // Compares URLs without their query. For example, after /list?page=1, /list?page=2 is not
        // added but /detail?id=5 is.
        if (history.isEmpty() || !TextUtils.equals(history.get(history.size() - 1).split("\\?")[0], url.split("\\?")[0])) {
            history.add(url);
            // From the second entry on, a close button tagged "close" is shown, unless it or the
            // left view is already visible.
            if (history.size() > 1 && ejsView.getPageControl().getTitleBar() != null) {
                //显示关闭按钮
                NavBar.ViewHolder toolbar = ejsView.getPageControl().getTitleBar().getViewHolder();
                if (toolbar.closeButton != null && !toolbar.closeButton.isShown() && !toolbar.leftView.isShown()) {
                    toolbar.closeButton.setTag("close");
                    toolbar.closeButton.setVisibility(View.VISIBLE);
                    toolbar.closeButton.setImageResource(R.mipmap.img_exit_nav_btn);
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this handler, and the progress steps run there.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg1;
            updateProgress(progress);
        }
    };

    //连续的进度更新及动画处理
    private void updateProgress(int newProgress) {
        ProgressBar progressBar = ejsView.getProgressBar();

        int oldProgress = progressBar.getProgress();

        // Auto-steps (arg -1) and non-increasing reports creep: +2 every 100 ms below 90, then +1
        // through 95. For example, 88, 90, 91 and so on up to 96, where nothing more is queued and
        // the loop stops.
        if (newProgress == -1 || newProgress <= oldProgress) {   //自动进度递增，或进度未增加时
            if (oldProgress >= 90 && oldProgress <= 95) {
                progressBar.setProgress(++oldProgress);
            } else if (oldProgress >= 90) {
                return;
            } else {
                progressBar.setProgress(oldProgress += 2);
            }

            Message msg = progressHandler.obtainMessage();
            msg.arg1 = -1;
            progressHandler.sendMessageDelayed(msg, 100);
        } else {   //普通绝对进度更新

            // A real 100 resets and hides the bar and queues nothing, which ends the creep.
            if (newProgress >= 100) {  //进度达到100的处理
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            } else {
                // A real report below 100 does not jump to its value. It adds 3 only under 95 and
                // restarts the creep, so old 40 with new 60 gives 43.
                if (newProgress < 95) {
                    progressBar.setProgress(oldProgress += 3);
                }

                Message msg = progressHandler.obtainMessage();
                msg.arg1 = -1;
                progressHandler.sendMessageDelayed(msg, 100);
            }
        }
    }


    private void startTimeout(final WebView host) {
        // Cancelling first keeps one timer per load, so a new page start replaces the previous
        // deadline.
        cancelTimeout();

        if( timeoutTimer == null){
            timeoutTimer = new Timer();
        }

        // Scheduled with a 1 ms period, but the task cancels its own timer on the first run, so it
        // fires once after timeout ms.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //取消自身
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;

                // TimerTask runs on the timer thread, so the view work is posted to the WebView's
                // thread.
                host.post(new Runnable() {
                    @Override
                    public void run() {
                        //处理超时后的处理，输出场景错误
                        ejsView.getPageControl().hideLoading();
                        updateProgress(100);
                        host.loadUrl(EJSWebViewHandler.BLANK_PAGE);
                        ejsView.getPageControl().getStatusView().showError(2);
                    }
                });
            }
        }, timeout, 1);
    }

    /**
     * Does nothing when no timer is armed.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

}
