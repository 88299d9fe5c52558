package com.quaralia.core.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 目录内容列表
 */
public class FileListUtil {

    /**
     * The folder's entries, folders first and each group by name ignoring case; empty when the
     * folder cannot be read.
     */
    public static List<File> getFiles(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null for a missing path, a plain file or an unreadable folder.
        if (files == null) {
            return new ArrayList<>();
        }
        // Copied into an ArrayList so the returned list can grow, which Arrays.asList cannot.
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }
}
