// Stand-in for the maker's common library (com.lantatix.common.util), which is not served: its
// logger, with the calls the ad SDK makes (error-level lines and stack traces, to the Android log).
package com.lantatix.common.util;

import android.util.Log;

/**
 * Logging helper of the common library.
 */
public class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    /**
     * Logs the throwable with its stack trace at error level; a null throwable is ignored.
     */
    public static void printStackTrace(Throwable t) {
        if (t == null) {
            return;
        }
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
