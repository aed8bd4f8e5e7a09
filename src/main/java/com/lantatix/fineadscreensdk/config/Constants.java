package com.lantatix.fineadscreensdk.config;

/**
 * Actions the SDK sends to itself.
 */
public class Constants {
    /** Local broadcast after a notification or widget tap was handled: the lock screen may unlock. */
    public static final String ACTION_SET_UNLOCK_MODE = "com.lantatix.fineadscreensdk.ACTION_SET_UNLOCK_MODE";
}
