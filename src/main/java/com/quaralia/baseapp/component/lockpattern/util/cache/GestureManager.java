/*
 * Stores byte values by string key, one file per key, in a "gesture" folder under the app's files
 * directory. put writes a value, getAsBinary reads the whole file back, getAsString decodes it as
 * text, and remove deletes it. Each call to get builds a new instance over the same folder, so
 * instances share state only through the files.
 */
package com.quaralia.baseapp.component.lockpattern.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手势的存储：每个键一个文件，放在应用的files目录下（清除缓存时不受影响）
 */
public class GestureManager {
    private final File dir;

    private GestureManager(File dir) {
        this.dir = dir;
        // Creating the folder here lets put open files in it without checking for the folder
        // first.
        dir.mkdirs();
    }

    public static GestureManager get(Context context) {
        return new GestureManager(new File(context.getFilesDir(), "gesture"));
    }

    public void put(String key, byte[] value) {
        // Opening the stream truncates any earlier value for the key, so put replaces rather than
        // appends; an IOException is printed and not rethrown, so the caller gets no error.
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 保存的内容，没有时为null
     */
    public byte[] getAsBinary(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // The array is sized from the file's current length, and the loop fills it because a
        // single read may return fewer bytes than asked for.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAsString(String key) {
        byte[] bytes = getAsBinary(key);
        // Decodes with the platform default charset, so text reads back as written only if it was
        // encoded with that same charset.
        return bytes == null ? null : new String(bytes);
    }

    public void remove(String key) {
        fileOf(key).delete();
    }

    private File fileOf(String key) {
        // The file name is the decimal text of key.hashCode(); for example, a key whose hash is
        // -42 maps to the file "-42". A null key throws NullPointerException here.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
