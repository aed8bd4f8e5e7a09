package com.lantatix.fineadscreensdk.config;

/**
 * Switches of the SDK library.
 */
public class LibraryConfig {
    /** Shows ads whatever the other conditions say; set with the log switch in the manifest. */
    public static boolean ENABLE_FORCE_AD = false;

    private static boolean enableADLog = false;

    public static void setEnableADLog(boolean enable) {
        enableADLog = enable;
    }
}
