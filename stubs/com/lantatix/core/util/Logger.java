// Stand-in for the maker's core util library (com.lantatix.core.util), which is not served: its
// logger, of which the app uses only printStackTrace (to the Android log).
package com.lantatix.core.util;

import android.util.Log;

/**
 * Logging helper of the core util library.
 */
public class Logger {
    private static final String TAG = "Logger";

    private Logger() {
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
