package com.lantatix.fineadscreensdk.screen.loader.english;

/**
 * Values of the "EVENT_ENG_FUNCTION" log event: which card button was used.
 */
public class EnglishLogKeys {
    public static final String ENG_FUNCTION_SPEAKER = "SPEAKER";
    public static final String ENG_FUNCTION_DIC = "DIC";
    public static final String ENG_FUNCTION_APP = "APP";
}
