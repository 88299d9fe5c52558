/*
 * Bridge handlers that web pages call as the "util" group, each taking the page view, the web
 * view, JSON arguments and a callback. Some answer the callback at once: QR generation and
 * decoding, the account's preview URL and video launch. Others start a scanner, photo picker,
 * photo preview or camera activity and first register the callback's port with the presenter under
 * an event name ("OnScanCode" or "OnChoosePic"), together with a request code from EJSPresenter,
 * so the activity's later result can be matched to the page's callback. Three deprecated handlers
 * and goSearch only forward to IOApi and PageApi.
 */
package com.quaralia.ejs.api;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.baseapp.component.scan.ScanCaptureActivity;
import com.quaralia.baseapp.component.search.CommonSearchActivity;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.core.util.misc.ImageHelper;
import com.quaralia.core.util.misc.QrCodeUtils;
import com.quaralia.ejs.R;
import com.quaralia.ejs.page.EJSPresenter;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.workplatform.session.AppSession;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * √ scan 扫码
 * <p>
 * √ createQRCode 生成二维码
 * <p>
 * √ recognizeQRCode 识别二维码
 * <p>
 * √ playVideo 播放视频
 * <p>
 * √ goSearch 跳转搜索页
 * <p>
 * √ getPreviewUrl 获取预览地址
 * <p>
 * √ selectImage 选择图片
 * <p>
 * √ prevImage 预览图片
 * <p>
 * √ cameraImage 拍照
 * <p>
 * × openFile 查看文件 即将废弃，建议 IOApi.openFile
 * <p>
 * × selectFile 选择文件 即将废弃，建议 IOApi.selectFile
 * <p>
 * × downloadFile 下载文件 即将废弃，建议 IOApi.downloadFile
 **/
public class UtilApi implements IBridgeImpl {
    /**
     * Group name for these handlers; it is a non-final static, so any assignment changes it for
     * every later reader.
     */
    public static String RegisterName = "util";

    /**
     * 查看文件
     */
    @Deprecated
    public static void openFile(EJSView view, WebView webView, JSONObject data, Callback callback) {
        // Arguments pass through unchanged, so the behaviour and every callback answer come from
        // IOApi.openFile.
        IOApi.openFile(view, webView, data, callback);
    }

    /**
     * 选择文件
     */
    @Deprecated
    public static void selectFile(final EJSView view, WebView webView, JSONObject data, final Callback callback) {
        IOApi.selectFile(view, webView, data, callback);
    }

    /**
     * 下载文件
     */
    @Deprecated
    public static void downloadFile(EJSView view, WebView webView, JSONObject data, Callback callback) {
        IOApi.downloadFile(view, webView, data, callback);
    }

    /**
     * optString yields "" when showHistory is absent, so the scanner always receives a string
     * extra.
     */
    public static void scan(EJSView view, WebView webView, JSONObject data, Callback callback) {
        String showHistory = data.optString("showHistory");
        IntentIntegrator integrator = null;
        Object host = view.getPageControl().getHost();
        // Only a platform or support Fragment host can start the scan; for any other host nothing
        // is launched and the callback is never answered.
        if (host instanceof Fragment) {
            integrator = IntentIntegrator.forFragment((Fragment) host);
        } else if (host instanceof android.support.v4.app.Fragment) {
            integrator = IntentIntegrator.forSupportFragment((android.support.v4.app.Fragment) host);
        }
        if (integrator != null) {
            integrator.setCaptureActivity(ScanCaptureActivity.class);
            integrator.addExtra("showHistory", showHistory);
            integrator.initiateScan();
            // The port is stored under "OnScanCode" so the scan result, which arrives later
            // through the host, can be routed to this callback.
            view.getPresenter().registerCallbackPort("OnScanCode", callback.getPort());
        }
    }

    /**
     * 生成二维码
     */
    public static void createQRCode(EJSView view, WebView webView, JSONObject data, Callback callback) {
        String qrCodeStr = data.optString("qrCodeStr");
        try {
            // The code is rendered at 200 by 200 and the data-URI prefix lets the page use the
            // string directly as an image source.
            String base64PrefixHead = "data:image/jpeg;base64," + QrCodeUtils.encodeQrCodeString(qrCodeStr, BarcodeFormat.QR_CODE, 200, 200);
            Map<String, Object> map = new HashMap<>();
            map.put("img", base64PrefixHead);
            callback.applySuccess(map);
        } catch (WriterException e) {
            e.printStackTrace();
            callback.applyFail("二维码生成失败");
        }
    }

    /**
     * 识别二维码
     */
    public static void recognizeQRCode(EJSView view, WebView webView, JSONObject data, Callback callback) {
        String imgPath = data.optString("imgPath");
        String imgBase64 = data.optString("imgBase64");
        String res = "";
        // A path takes precedence over Base64 data when both are given; if neither is given the
        // request fails before any decoding.
        if (!TextUtils.isEmpty(imgPath)) {
            res = QrCodeUtils.decodeQrFile(imgPath);
        } else if (!TextUtils.isEmpty(imgBase64)) {
            res = QrCodeUtils.decodeQrBase64(imgBase64);
        } else {
            callback.applyFail(view.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        // The decoders' empty result counts as failure; on success the decoded text is returned
        // under the key "corePath".
        if (TextUtils.isEmpty(res)) {
            callback.applyFail("二维码识别失败");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("corePath", res);
            callback.applySuccess(map);
        }
    }

    /**
     * 播放视频
     */
    public static void playVideo(EJSView view, final WebView webView, JSONObject data, Callback callback) {
        String videoUrl = data.optString("videoUrl");
        if (TextUtils.isEmpty(videoUrl)) {
            callback.applyFail(view.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            try {
                videoUrl = URLEncoder.encode(videoUrl, "utf-8");
                // URLEncoder writes spaces as '+', which is form encoding, so they are turned into
                // "%20" for use in a URL.
                videoUrl = videoUrl.replaceAll("\\+", "%20");
                videoUrl = videoUrl.replaceAll("%3A", ":");
                videoUrl = videoUrl.replaceAll("%2F", "/");
                // The query's separators and escapes the URL already has stay as they are; "%25"
                // goes last so that an escaped "%3F" is not read as '?'.
                videoUrl = videoUrl.replaceAll("%3F", "?");
                videoUrl = videoUrl.replaceAll("%26", "&");
                videoUrl = videoUrl.replaceAll("%3D", "=");
                videoUrl = videoUrl.replaceAll("%25", "%");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Uri video = Uri.parse(videoUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(video, "video/*");
            view.getPageControl().getActivity().startActivity(intent);
            // Success is reported as soon as the player is launched, not when playback ends.
            callback.applySuccess();
        }
    }

    /**
     * 跳转搜索页
     */
    public static void goSearch(final EJSView ejsview, final WebView webView, JSONObject data, Callback callback) {
        try {
            // The className entry is written into the caller's own data object, replacing any
            // className the page sent, and PageApi.openLocal then opens that activity with the
            // rest of the arguments.
            data.putOpt("className", CommonSearchActivity.class.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PageApi.openLocal(ejsview, webView, data, callback);
    }

    /**
     * 获取预览地址
     */
    public static void getPreviewUrl(EJSView view, WebView webView, JSONObject data, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // The value is read from the current session's account on each call, so it reflects
        // whichever account is signed in at that moment.
        String previewUrl = AppSession.getInstance().getAccount().previewurl;
        map.put("previewUrl", previewUrl);
        callback.applySuccess(map);
    }

    /**
     * 选择图片
     */
    public static void selectImage(final EJSView view, final WebView webView, JSONObject data, Callback callback) {
        // Defaults are nine photos, camera hidden, GIFs hidden and preview enabled; each flag is
        // true only for the exact string "1".
        int photoCount = data.optInt("photoCount", 9);//图片选择数量
        boolean showCamera = "1".equals(data.optString("showCamera", "0"));//是否显示拍照，默认不显示
        boolean showGif = "1".equals(data.optString("showGif", "0"));//是否显示gif图片，默认不显示
        boolean previewEnabled = "1".equals(data.optString("previewEnabled", "1"));//是否支持预览，默认支持(图片预览)
        // A missing or absent selectedPhotos array becomes an empty list, so the picker opens with
        // nothing preselected.
        String[] selectedPhotos = JsonUtil.toStringArray(data.optJSONArray("selectedPhotos"), new String[]{});//已经选择好的图片列表
        ArrayList<String> selectPhotosList = new ArrayList<>(Arrays.asList(selectedPhotos));
        if (photoCount < 1) {
            callback.applyFail(view.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            // The port is registered before launching so the picker's result, returned with the
            // SELECT_PHOTO request code, can reach this callback.
            view.getPresenter().registerCallbackPort("OnChoosePic", callback.getPort());
            Intent intent = PhotoPicker.builder().setPhotoCount(photoCount).setShowCamera(showCamera).setShowGif(showGif).setSelected(selectPhotosList)
                    .setPreviewEnabled(previewEnabled).getIntent(view.getPageControl().getActivity());
            Object obj = view.getPageControl().getHost();
            // As in scan, only Fragment hosts can start the activity; for other hosts the port
            // stays registered but no picker opens.
            if (obj instanceof Fragment) {
                ((Fragment) obj).startActivityForResult(intent, EJSPresenter.SELECT_PHOTO);
            } else if (obj instanceof android.support.v4.app.Fragment) {
                ((android.support.v4.app.Fragment) obj).startActivityForResult(intent, EJSPresenter.SELECT_PHOTO);
            }
        }
    }

    /**
     * 预览图片
     */
    public static void prevImage(EJSView view, WebView webView, JSONObject data, Callback callback) {
        int index = data.optInt("index", 0);
        boolean showDeleteButton = "1".equals(data.optString("showDeleteButton", "0"));
        String[] selectedPhotos = JsonUtil.toStringArray(data.optJSONArray("selectedPhotos"), new String[]{});//已经选择好的图片列表
        ArrayList<String> selectPhotosList = new ArrayList<>(Arrays.asList(selectedPhotos));
        // With the default index 0 and no selectedPhotos the check is 0 >= 0, so previewing an
        // empty list fails.
        if (index >= selectPhotosList.size()) {
            callback.applyFail(view.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            // The preview reuses the "OnChoosePic" event of selectImage and cameraImage; the
            // PREVIEW_PHOTO request code distinguishes its result.
            view.getPresenter().registerCallbackPort("OnChoosePic", callback.getPort());
            Intent intent = PhotoPreview.builder().setPhotos(selectPhotosList).setCurrentItem(index).setShowDeleteButton(showDeleteButton).getIntent(view.getPageControl().getActivity());
            Object obj = view.getPageControl().getHost();
            if (obj instanceof Fragment) {
                ((Fragment) obj).startActivityForResult(intent, EJSPresenter.PREVIEW_PHOTO);
            } else if (obj instanceof android.support.v4.app.Fragment) {
                ((android.support.v4.app.Fragment) obj).startActivityForResult(intent, EJSPresenter.PREVIEW_PHOTO);
            }
        }
    }

    /**
     * 拍照
     */
    public static void cameraImage(EJSView view, WebView webView, JSONObject data, Callback callback) {
        // Defaults are a maximum width of 720 and a quality of 70, both applied to the presenter's
        // image helper before capture.
        int width = data.optInt("width", 720);
        int quality = data.optInt("quality", 70);
        view.getPresenter().registerCallbackPort("OnChoosePic", callback.getPort());
        ImageHelper imageHelper = view.getPresenter().getImageHelper();
        imageHelper.setQuality(quality);
        imageHelper.setMaxWidth(width);
        // Unlike scan and selectImage, the host is handed to the helper without a type check, and
        // the CAMERA request code marks the result.
        imageHelper.capture(view.getPageControl().getHost(), EJSPresenter.CAMERA);
    }

}
