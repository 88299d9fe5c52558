/*
 * Starts a camera capture or gallery pick for an Activity or either Fragment type, then shrinks
 * the chosen image into a JPEG on a background thread. capture stores its target file in
 * capturePath, which compressCaptured later reads, so both must run on one instance in that order;
 * compressResult first resolves a gallery result to a file path. compressFile picks a sample size
 * and, directly or through saveBitmap, sets resultPath, which the Handler passes to the listener
 * when the worker's message 4097 arrives.
 */
package com.quaralia.core.util.misc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.quaralia.core.util.common.DateUtils;
import com.quaralia.workplatform.session.AppPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ImageHelper {

    /**
     * Target for the shorter side once an image is shrunk, in pixels.
     */
    private int maxWidth = 720;
    /**
     * JPEG quality from 0 to 100 handed to Bitmap.compress.
     */
    private int quality = 70;
    /**
     * resultPath is written on the worker thread and read on the Handler's thread; all
     * compressions on one instance share it.
     */
    private String capturePath, resultPath;
    private String saveDir;
    private boolean deleteSource = false;

    /**
     * Bound to the Looper of the thread that creates the helper, so listeners run there; each
     * message carries its own listener in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4097: 压缩完成
            if (msg.what == 4097) {
                OnCompressListener listener = (OnCompressListener) msg.obj;
                if (listener != null) {
                    listener.onCompressed(resultPath);
                }
            }
        }
    };

    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void capture(Activity activity, int requestCode) {
        capturePath = createCapturePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri(activity));
        // Lets the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public void capture(Fragment fragment, int requestCode) {
        capturePath = createCapturePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri(fragment.getActivity()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void capture(android.app.Fragment fragment, int requestCode) {
        capturePath = createCapturePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri(fragment.getActivity()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The capture file as the declared FileProvider hands it out (as FileUtil.getUri does).
     */
    private Uri captureUri(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(capturePath));
        }
        return Uri.fromFile(new File(capturePath));
    }

    /**
     * Only the two Fragment types are dispatched; any other object, an Activity included, starts
     * nothing.
     */
    public void capture(Object object, int requestCode) {
        if (object instanceof android.app.Fragment) {
            this.capture((android.app.Fragment) object, requestCode);
        }
        else if (object instanceof Fragment) {
            this.capture((Fragment) object, requestCode);
        }
    }

    public void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    public void pickImage(android.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void pickImage(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void pickImage(Object object, int requestCode) {
        if (object instanceof android.app.Fragment) {
            this.pickImage((android.app.Fragment) object, requestCode);
        }
        else if (object instanceof Fragment) {
            this.pickImage((Fragment) object, requestCode);
        }
    }

    /**
     * Returns the resolved original path at once, before compression ends; the compressed or
     * unchanged path reaches only the listener.
     */
    public String compressResult(Context context, final Intent data, final OnCompressListener listener) {
        final String path = getPathFromUri(context, data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressFile(path, maxWidth, quality);
                Message msg = handler.obtainMessage();
                msg.what = 4097;
                msg.obj = listener;
                handler.sendMessage(msg);
            }
        }).start();
        return path;
    }

    /**
     * Compresses capturePath, so a capture on this instance must come first; the original path is
     * returned at once.
     */
    public String compressCaptured(final OnCompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressFile(capturePath, maxWidth, quality);
                Message msg = handler.obtainMessage();
                msg.what = 4097;
                msg.obj = listener;
                handler.sendMessage(msg);
            }
        }).start();
        return capturePath;
    }

    public String getSaveDir() {
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = AppPathUtil.getStoragePath();
        }
        return saveDir;
    }

    public interface OnCompressListener {
        void onCompressed(String imgPath);
    }

    /**
     * 通过Uri获取文件路径
     */
    public String getPathFromUri(Context context, Intent data) {
        Uri uri = data.getData();
        String imgPath = "";
        if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            // All columns of the first row are queried and the MediaStore DATA column taken; a
            // null URI, a null cursor or a row without that column leaves the empty string.
            Cursor cs = cr.query(uri, null, null, null, null);
            if (cs != null) {
                cs.moveToFirst();
                for (int i = 0; i < cs.getColumnCount(); i++) {
                    if (TextUtils.equals(cs.getColumnName(i), MediaStore.Images.Media.DATA)) {
                        imgPath = cs.getString(i);
                        break;
                    }
                }
                cs.close();
            }
        }
        return imgPath;
    }

    // 压缩成指定宽度的图片
    private void compressFile(String imagePath, int maxWidth, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        int destWidth = 0;
        int destHeight = 0;
        int ratio = 0;

        // Shrinking happens when either side exceeds maxWidth; the shorter side then targets
        // maxWidth and the other keeps the aspect: 3000x4000 with 720 gives 720x960.
        if (maxWidth < srcWidth || maxWidth < srcHeight) {
            if (srcHeight > srcWidth) {
                destWidth = maxWidth;
                destHeight = maxWidth * srcHeight / srcWidth;
            }
            else {
                destHeight = maxWidth;
                destWidth = maxWidth * srcWidth / srcHeight;
            }
        }
        else {
            // 图片无需压缩,直接使用原图
            resultPath = imagePath;
            return;
        }

        // The sample size is the source side over its target, truncated: 4000/960 gives 4, so
        // 750x1000 is decoded and not scaled further. A square image keeps 1 and is decoded at
        // full size.
        if (srcWidth > srcHeight) {
            ratio = srcWidth > destWidth ? srcWidth / destWidth : 1;
        }
        else if (srcWidth < srcHeight) {
            ratio = srcHeight > destHeight ? srcHeight / destHeight : 1;
        }
        else {
            ratio = 1;
        }

        ratio = ratio <= 0 ? 1 : ratio;
        options.inJustDecodeBounds = false;
        options.inSampleSize = ratio;

        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
        saveBitmap(bm, quality);

        if (deleteSource) {
            File srcFile = new File(imagePath);
            if (srcFile.exists()) {
                srcFile.delete();
            }
        }
    }

    // 保存文件为指定质量
    private void saveBitmap(Bitmap bm, int quality) {
        // Each save gets a new time-named file, and resultPath names it even if writing fails; a
        // null bitmap throws inside the try and is caught there.
        resultPath = createCapturePath();
        File f = new File(resultPath);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (bm.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                out.flush();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getSaveDir runs before saveDir is read so that the field is filled on first use; the
     * directory is created when missing.
     */
    private String createCapturePath() {
        String fileName = DateUtils.format(new Date(), "") + "s" + ".jpg";
        File file = new File(getSaveDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        return saveDir + fileName;
    }
}
