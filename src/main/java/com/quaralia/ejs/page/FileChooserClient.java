/*
 * Answers a WebView file-input request with its own picker. showFileChooser stores the WebView
 * callback and reduces the first accepted MIME type to album, camera and/or file choices. It then
 * either starts that activity directly or shows an ActionSheet of them. The host's activity result
 * returns through handleActivityResult, keyed by request codes 8193 (camera), 8194 (album) and
 * 8195 (file). Images are compressed first; resolveFile then checks that the file exists and is
 * within 50 MB. deliverResult answers the stored callback once and clears it, so each request
 * should end in exactly one delivery, null when cancelled.
 */
package com.quaralia.ejs.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.baseapp.component.filechoose.FileChooseActivity;
import com.quaralia.core.ui.widget.popup.ActionSheet;
import com.quaralia.core.util.io.UriUtil;
import com.quaralia.core.util.misc.ImageHelper;
import com.quaralia.ejs.R;
import com.quaralia.ejs.view.EJSView;
import com.quaralia.ejs.view.webview.EJSFileChooser;

import java.io.File;

/**
 * 网页文件选择处理
 */
public class FileChooserClient implements EJSFileChooser {

    private EJSView webViewHost;
    private ImageHelper pickerHelper;
    /**
     * Callback of the pending request; set by showFileChooser and cleared by the next
     * deliverResult.
     */
    private android.webkit.ValueCallback<Uri[]> uriCallback;
    /**
     * Single-value callback; deliverResult gives it only the first Uri.
     */
    private android.webkit.ValueCallback legacyCallback;
    /**
     * Created on first use and reused; its listeners are attached only then.
     */
    private ActionSheet chooserDialog;
    /**
     * Labels loaded from resources; launchChooser and the sheet's click handler both match on this
     * text.
     */
    private String albumText;
    private String cameraText;
    private String fileText;

    public FileChooserClient(EJSView host) {
        webViewHost = host;
        pickerHelper = new ImageHelper();

        albumText = host.getPageControl().getContext().getString(R.string.album);
        cameraText = host.getPageControl().getContext().getString(R.string.take_photo);
        fileText = host.getPageControl().getContext().getString(R.string.file_name);
    }

    @Override
    public void showFileChooser(final WebView webView, final ValueCallback<Uri[]> valueCallback, final WebChromeClient.FileChooserParams fileChooserParams) {

        setUriCallback(valueCallback);    //不管如何传递进来的参数，总是走自定义的选择过程

        // Starts empty so that before Lollipop, with no accept types to read, the chooser falls
        // back to album plus camera.
        String[] acceptTypes = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }

        // Only the first accept type is used, so an input accepting several types is treated as
        // its first.
        String ctype = acceptTypes.length > 0 ? acceptTypes[0] : "";

        launchChooser(ctype);
    }

    public void setUriCallback(ValueCallback<Uri[]> uriCallback) {
        this.uriCallback = uriCallback;
    }

    /**
     * 调出可用操作
     *
     * @param type 接受的文件类型
     */
    public void launchChooser(String type) {

        String avail = "";
        if (TextUtils.isEmpty(type)) {
            avail = "image" + "_" + "camera";
        } else {
            if ("*/*".equals(type)) {
                avail = "image" + "_" + "camera" + "_" + "file";
            } else {
                avail = type.split("/")[0];
            }
        }
        avail = avail.replace("image", albumText).replace("camera", cameraText).replace("file", fileText);

        String[] targets = avail.split("_");

        if (targets.length == 1) {
            //只有一种可选类型，直接转向
            if (cameraText.equals(targets[0])) {
                pickerHelper.capture(this.webViewHost.getPageControl().getHost(), 8193);
            } else if (albumText.equals(targets[0])) {
                pickerHelper.pickImage(this.webViewHost.getPageControl().getHost(), 8194);
            } else if (fileText.equals(targets[0])) {
                FileChooseActivity.startChooser(this.webViewHost.getPageControl().getHost(), 8195);
            } else {
                // An unmatched single token such as "video" becomes the sheet's only item, and
                // clicking it answers null.
                showChooserDialog(targets);
            }
        } else {
            //可选类型大于1
            showChooserDialog(targets);
        }
    }

    /**
     * Both callbacks are cleared after delivery, so a later result or dismissal cannot answer the
     * same request twice.
     */
    public void deliverResult(Uri[] result) {
        if (uriCallback != null) {
            uriCallback.onReceiveValue(result);
            uriCallback = null;
        }

        if (legacyCallback != null) {
            legacyCallback.onReceiveValue(result == null ? null : result[0]);
            legacyCallback = null;
        }
    }

    @Override
    public void handleActivityResult(int reqCode, int resultCode, Intent data) {

        // Any non-OK result, such as a cancelled camera or picker, answers null. An OK result with
        // another request code delivers nothing and keeps the callback.
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == 8193) {
                // Compression completes through the listener, so delivery happens there rather
                // than when this call returns.
                pickerHelper.compressCaptured(new ImageHelper.OnCompressListener() {
                    @Override
                    public void onCompressed(String path) {
                        deliverResult(resolveFile(path));
                    }
                });
            } else if (reqCode == 8194) {
                pickerHelper.compressResult(webViewHost.getPageControl().getActivity(), data, new ImageHelper.OnCompressListener() {
                    @Override
                    public void onCompressed(String path) {
                        deliverResult(resolveFile(path));
                    }
                });
            } else if (reqCode == 8195) {
                // The picked Uri is turned into a filesystem path so resolveFile can check it.
                String res = UriUtil.getPath(webViewHost.getPageControl().getActivity(), data);
                deliverResult(resolveFile(res));
            }

        } else {
            deliverResult(null);
        }
    }


    public void showChooserDialog(String[] targets) {

        // A missing or empty list falls back to camera and album.
        if (targets == null || TextUtils.isEmpty(targets[0])) {
            targets = new String[]{cameraText, albumText};
        }

        if (chooserDialog == null) {

            chooserDialog = new ActionSheet(webViewHost.getPageControl().getActivity());
            chooserDialog.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {

                    // Items are matched by their displayed text, so the three labels must stay
                    // distinct.
                    String text = ((TextView) view).getText().toString();

                    if (albumText.equals(text)) {
                        pickerHelper.pickImage(webViewHost.getPageControl().getHost(), 8194);
                    } else if (cameraText.equals(text)) {
                        pickerHelper.capture(webViewHost.getPageControl().getHost(), 8193);
                    } else if (fileText.equals(text)) {
                        FileChooseActivity.startChooser(webViewHost.getPageControl().getHost(), 8195);
                    } else {
                        // 无对应操作的类型：不会再有结果，当作取消回复WebView
                        deliverResult(null);
                    }
                }
            });

            chooserDialog.setOnDismissListener(new ActionSheet.OnDismissListener() {
                @Override
                public void onDismiss(boolean cancelled) {
                    // Only a back-press cancel answers with null; picking an item leaves the
                    // callback for the activity result (an item with no action answered null).
                    if (cancelled) {
                        deliverResult(null);
                    }
                }
            });
        }

        // Items are reset on every call because the sheet is reused.
        chooserDialog.setItems(targets);
        chooserDialog.show();
    }

    /**
     * Returns a one-element file Uri array. It returns null after a toast when the file is missing
     * or larger than 50 MB (52428800 bytes); an empty path returns null with no toast.
     */
    private Uri[] resolveFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {

            File selected = new File(filePath);

            if (selected.exists()) {
                //判断文件大小
                if (selected.length() <= 52428800L) {
                    Uri imageUri = Uri.fromFile(selected);
                    return new Uri[]{imageUri};
                } else {
                    webViewHost.getPageControl().showToast(webViewHost.getPageControl().getContext().getString(R.string.file_too_large));
                }
            } else {
                webViewHost.getPageControl().showToast(webViewHost.getPageControl().getContext().getString(R.string.file_not_found));
            }

        }

        return null;
    }

}
