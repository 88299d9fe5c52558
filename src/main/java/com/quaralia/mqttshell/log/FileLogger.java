/*
 * Appends one line to a file per call, creating any missing parent folders first and opening and
 * closing the stream each time.
 */
package com.quaralia.mqttshell.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * 把一行日志追加到文件
 */
public class FileLogger {

    public static void write(String path, String msg) throws FileNotFoundException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        PrintStream out = new PrintStream(new FileOutputStream(file, true));
        out.println(msg);
        out.close();
    }
}
