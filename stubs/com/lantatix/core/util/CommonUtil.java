// Stand-in for the maker's core util library (com.lantatix.core.util), which is not served: opens
// landing URLs, reads the app's version name and checks a version against a range.
package com.lantatix.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Common helpers of the core util library.
 */
public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Opens the URI with ACTION_VIEW (a new task when the context is not an activity). A null URI
     * or a missing handler does nothing.
     */
    public static void goLandingURL(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * The versionName of the app's package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }

    /**
     * True when min <= version <= max, compared part by part ("1.10" > "1.9"). A null or empty
     * bound is open; an empty version is never contained.
     */
    public static boolean isContainVersion(String version, String min, String max) {
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        if (min != null && !min.trim().isEmpty() && compareVersion(version, min) < 0) {
            return false;
        }
        return max == null || max.trim().isEmpty() || compareVersion(version, max) <= 0;
    }

    /**
     * Compares dotted versions numerically; the digits leading each part count, missing parts are 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? leadingNumber(pa[i]) : 0;
            long y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
