// Stand-in for the ad helper library's device info utility (not published): answers the device
// name from android.os.Build.
package com.lantatix.lib.adhelperfs.util;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtil {
    private static DeviceInfoUtil instance;

    public static synchronized DeviceInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoUtil();
        }
        return instance;
    }

    /** The device (industrial design) name, e.g. "jalteskt". */
    public String getDevice() {
        return Build.DEVICE;
    }
}
