/*
 * Static helpers for local files and for handing them to other apps, with no shared state. They
 * cover size formatting, recursive size and delete, copying, Base64 in and out, MIME lookup and
 * type icons. openFile, sendFile and getContentType all resolve the type through getExtension and
 * getMimeType. openFile and sendFile also build their Uri through getUri, so other apps get a
 * content Uri on Android 7.0 and later.
 */
package com.quaralia.core.util.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.quaralia.core.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * Size in bytes as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB".
     */
    public static String formatFileSize(long size) {
        // The "#.##" pattern drops trailing zeros, so 2048 gives "2KB" and 1500000 gives
        // 1500000/1048576 = 1.43, "1.43MB".
        DecimalFormat df = new DecimalFormat("#.##");
        // Sizes below 1024 are printed as whole bytes with no decimals.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // From 1024^3 bytes up the unit is always GB, so 3221225472 gives "3GB".
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Total bytes of the files under a folder, 0 when it is missing.
     */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file counts its own length, which is also where the recursion stops.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles returns null for a folder that cannot be listed, and such a folder adds 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    /**
     * Deletes a folder with everything under it.
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are emptied first because File.delete removes only an empty
                // directory.
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
        // The folder itself is removed after its contents; the results of delete are not checked,
        // and the method returns nothing either way.
        dir.delete();
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        // Missing parent folders are created first; getParentFile is null for a bare file name.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(from);
        // FileOutputStream truncates an existing target, so the copy replaces its content.
        OutputStream out = new FileOutputStream(target);
        try {
            // The copy moves 8 KB chunks until read returns -1 at the end of the source.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Writes the bytes of a Base64 text to the path.
     */
    public static void saveBase64ToFile(String base64, String path) throws IOException {
        // Base64.DEFAULT decoding accepts line breaks, and text that is not valid Base64 throws
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * The file's content as Base64 without line breaks, "" when it cannot be read.
     */
    public static String encode(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length, and the loop repeats because one read
                // may return fewer bytes than asked.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int len = in.read(bytes, read, bytes.length - read);
                    if (len == -1) {
                        break;
                    }
                    read += len;
                }
                // Only the bytes actually read are encoded, so a file that got shorter adds no
                // trailing zeros.
                return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MIME type from the file's extension, "application/octet-stream" when unknown.
     */
    public static String getContentType(File file) {
        String type = getMimeType(file.getName());
        // getMimeType returns null for an unknown or empty extension, which selects the generic
        // binary type.
        return type == null ? "application/octet-stream" : type;
    }

    private static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Takes the text after the last dot in lower case: "Report.PDF" gives "pdf" and "README"
        // gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String getMimeType(String fileName) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
    }

    /**
     * A content Uri through the app's FileProvider (authority package + ".fileprovider") from
     * Android 7.0, where file Uris may not leave the app; a file Uri before.
     */
    private static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The app must declare a FileProvider with this authority; getUriForFile throws
            // IllegalArgumentException for a file outside its configured paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the file in an app that views its type; a toast when there is none.
     */
    public static void openFile(Context context, File file) {
        String type = getMimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), TextUtils.isEmpty(type) ? "*/*" : type);
        // NEW_TASK lets a non-activity Context start the viewer, and the read grant lets that app
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.core_util_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFile(Context context, String path) {
        openFile(context, new File(path));
    }

    /**
     * Shares the file through the system chooser.
     */
    public static void sendFile(Context context, File file) {
        String type = getMimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        // The read grant goes on the inner send intent, which carries the Uri, while the chooser
        // gets NEW_TASK for non-activity Contexts.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The system picker for any openable file; starting it throws ActivityNotFoundException when
     * no app handles it.
     */
    public static Intent getFileChooserIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * An icon for the file name: its extension in white on a colour for the kind of file.
     */
    public static Bitmap getFileIcon(Context context, String fileName) {
        String ext = getExtension(fileName);
        int color;
        // The first matching branch wins, and prefixes cover variants such as "doc" and "docx".
        if (ext.startsWith("doc") || ext.equals("txt")) {
            color = 0xFF3F7FE0;
        } else if (ext.startsWith("xls")) {
            color = 0xFF2E9E5B;
        } else if (ext.startsWith("ppt")) {
            color = 0xFFE8743B;
        } else if (ext.equals("pdf")) {
            color = 0xFFD9443B;
        } else if (ext.matches("jpe?g|png|gif|bmp")) {
            color = 0xFF8E5BD6;
        } else if (ext.matches("zip|rar|7z|tar|gz")) {
            color = 0xFFB07D3A;
        } else {
            color = 0xFF9AA0A6;
        }
        // 40 dp converted to pixels and rounded: at density 2.0, 80.5 becomes 80 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The corner radius is an eighth of the side, 10 px for an 80 px icon.
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 8f, size / 8f, paint);
        // The label keeps at most four characters, so "numbers" is drawn as "NUMB".
        String label = ext.length() > 4 ? ext.substring(0, 4) : ext;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 3.5f);
        paint.setFakeBoldText(true);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text vertically.
        canvas.drawText(label.toUpperCase(Locale.US), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
