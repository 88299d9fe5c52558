/*
 * Turns the Uri returned by a file or media picker into a file system path. getPath tries the
 * cases in order: a file Uri, then document Uris from the external storage, downloads and media
 * providers, then any other content Uri. queryData reads the _data column for every case that
 * needs a lookup. Any case that cannot be resolved gives null.
 */
package com.quaralia.core.util.io;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 选择结果 Uri 到文件路径
 */
public class UriUtil {

    /**
     * The file path of a picker result: a file Uri, a document of external storage, downloads or
     * media, or a content Uri with a _data column; null when there is none.
     */
    public static String getPath(Context context, Intent data) {
        // A null intent or an intent with no data gives null.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A file Uri carries the path itself, as with the results StorageUtil.returnFilePath sets.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist only from API 19, so older systems skip straight to the content
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:rest", so "primary:Download/a.pdf" splits into
            // "primary" and "Download/a.pdf".
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is mapped to a path; ids for other volumes give
                    // null.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // A "raw:" id holds the path itself after the prefix, so "raw:/sdcard/a.pdf"
                    // gives "/sdcard/a.pdf".
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        // A numeric id is appended to the public downloads Uri and looked up; a
                        // non-numeric id gives null through the catch below.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(docId));
                        return queryData(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    Uri contentUri;
                    // A media id such as "image:42" chooses the table from its type and queries
                    // that table's row with _id 42.
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        return null;
                    }
                    return queryData(context, contentUri, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // Any other content Uri is queried directly for its _data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or a denied query, falls through to the null
            // at the end.
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
