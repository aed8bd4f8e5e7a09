package com.lantatix.fineadscreensdk.screen.loader.commonsense.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CommonsenseUtil {
    /** An item added within this many days is shown as new. */
    public static final int NEW_DAYS = 7;

    /**
     * True when the item's date ("yyyy-MM-dd") is less than NEW_DAYS days ago; false for no date
     * or one that cannot be read.
     */
    public static boolean isUpdateNew(String date) {
        if (date == null || date.length() == 0) return false;
        try {
            Date added = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).parse(date);
            long age = System.currentTimeMillis() - added.getTime();
            return age >= 0 && age < TimeUnit.DAYS.toMillis(NEW_DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
