package com.jalvano.feature.util;

import android.util.Log;

/**
 * Logging helper of the feature util package.
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	private LogUtil() {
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
