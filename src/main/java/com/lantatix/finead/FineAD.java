package com.lantatix.finead;

/**
 * Entry point of the ad SDK.
 */
public class FineAD {
    private static boolean enableLog = false;

    public static void enableLog(boolean enable) {
        enableLog = enable;
    }
}
