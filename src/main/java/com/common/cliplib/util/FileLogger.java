/*
 * Appends timestamped, leveled log lines to a file in the app's external cache directory, but only
 * after enable has been called with true and a non-null context. Each level method checks the
 * shared enabled flag and hands the line to write. write queues the work on one background handler
 * thread, so the file I/O runs off the calling thread. Calling enable with false stops new lines
 * but keeps the path and the thread.
 */
package com.common.cliplib.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地日志
 */
public class FileLogger {
    private static boolean enabled = false;
    private static Handler logHandler;
    private static String logPath;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * A null context with enable set to true leaves the flag unchanged, so an earlier enabled or
     * disabled state persists.
     */
    public static void enable(Context context, boolean enable) {
        if (!enable) {
            enabled = false;
        } else if (context == null) {
            Log.d("SysLogUtil", "context is null");
        } else {
            enabled = true;
            // The file name comes from the package name's hash code, for example -1234.log, so it
            // stays the same across runs.
            logPath = context.getExternalCacheDir() + File.separator + context.getPackageName().hashCode() + ".log";
        }
    }

    public static void info(String tag, String content) {
        if (enabled) {
            write("I", tag, content);
        }
    }

    public static void error(String tag, String content) {
        if (enabled) {
            write("E", tag, content);
        }
    }

    public static void debug(String tag, String content) {
        if (enabled) {
            write("D", tag, content);
        }
    }

    public static void warn(String tag, String content) {
        if (enabled) {
            write("W", tag, content);
        }
    }

    public static void verbose(String tag, String content) {
        if (enabled) {
            write("V", tag, content);
        }
    }

    /**
     * The handler thread is started on the first write; writes are synchronized, so only one is
     * started. All writes then run in order on that one thread, which is also the only place
     * dateFormat is used.
     */
    private static synchronized void write(final String type, final String tag, final String content) {
        if (logHandler == null) {
            HandlerThread handlerThread = new HandlerThread("log");
            handlerThread.start();
            logHandler = new Handler(handlerThread.getLooper());
        }
        logHandler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(logPath);
                // Once the file passes 1024 bytes it is deleted and the next line starts a new
                // file, which keeps its size near that limit.
                if (file.length() > 1024) {
                    file.delete();
                }
                try (FileWriter fileWriter = new FileWriter(file, true)) {
                    String text = dateFormat.format(new Date());
                    // Padding keeps the columns aligned: type "I" becomes "I" plus 3 spaces, and
                    // tag "Net" becomes "Net" plus 17 spaces, followed directly by the content.
                    String innerTag = String.format("%-20s", tag);
                    String innerType = String.format("%-4s", type);
                    fileWriter.write(String.format("%s %s%s%s\r\n", text, innerType, innerTag, content));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
