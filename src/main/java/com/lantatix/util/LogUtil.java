package com.lantatix.util;

import android.util.Log;

/**
 * Thin logging facade over android.util.Log. Callers pass their own tag; an empty or null tag is
 * replaced by "LogUtil" so the line can still be filtered. A null message is logged as
 * the text "null" instead of throwing.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "LogUtil";

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    /**
     * Logs the throwable with its stack trace at error level, in place of Throwable.printStackTrace
     * which would go to System.err. A null throwable is ignored.
     */
    public static void printStackTrace(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(DEFAULT_TAG, String.valueOf(t.getMessage()), t);
    }

    private static String tagOf(String tag) {
        return (tag == null || tag.isEmpty()) ? DEFAULT_TAG : tag;
    }
}
