/*
 * Keeps a running open count in the user database and compares it to a fixed threshold. The read,
 * increment and write happen before the check, so the count still moves forward if the dialog
 * fails; any exception is logged and swallowed.
 */
package com.lantatix.fineadscreensdk;

import android.app.Activity;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.view.DialogFactory;

/**
 * Asks once for a store rating, when the main screen opens for the EVALUATE_OPEN_COUNT-th time.
 */
public class EvaluateHelper {
    private static final String KEY_OPEN_COUNT = "KEY_EVALUATE_OPEN_COUNT";
    private static final int EVALUATE_OPEN_COUNT = 10;

    public static void doEvluateCheck(Activity activity) {
        try {
            UserDatabase db = UserDatabase.getDatabase(activity);
            int count = db.getIntValue(KEY_OPEN_COUNT, 0) + 1;
            db.setIntValue(KEY_OPEN_COUNT, count);
            // The check is an exact match: a stored 9 becomes 10 and shows the dialog, and later
            // calls reach 11 and beyond, so they never show it again.
            if (count == EVALUATE_OPEN_COUNT) {
                DialogFactory.getEvaluationDialog(activity).show();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
