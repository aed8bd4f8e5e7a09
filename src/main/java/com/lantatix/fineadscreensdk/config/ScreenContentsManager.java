package com.lantatix.fineadscreensdk.config;

/**
 * Contents databases of the study contents, one file per category.
 */
public class ScreenContentsManager {

    /**
     * The contents database file of a category, e.g. "chunjamun.db".
     */
    public static String getDBFileName(String category) {
        return category + ".db";
    }
}
