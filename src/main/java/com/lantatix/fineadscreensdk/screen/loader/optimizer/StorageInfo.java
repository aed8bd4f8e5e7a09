package com.lantatix.fineadscreensdk.screen.loader.optimizer;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Free and total size of the device's internal storage (the data partition), read once when made.
 */
public class StorageInfo {
    private static final double GB = 1024d * 1024d * 1024d;
    private final long freeBytes;
    private final long totalBytes;

    public StorageInfo(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        freeBytes = statFs.getAvailableBytes();
        totalBytes = statFs.getTotalBytes();
    }

    /** Free space in whole percent of the total, e.g. "42"; "0" when the size is unknown. */
    public String getFreeSpacePercent() {
        return String.valueOf(totalBytes > 0 ? freeBytes * 100 / totalBytes : 0);
    }

    /** e.g. "12.3GB" */
    public String getFreeSpace() {
        return format(freeBytes);
    }

    /** e.g. "64.0GB" */
    public String getTotalSpace() {
        return format(totalBytes);
    }

    private static String format(long bytes) {
        return String.format(Locale.US, "%.1fGB", bytes / GB);
    }
}
