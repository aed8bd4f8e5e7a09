package com.lantatix.fineadscreensdk;

import android.app.Activity;

import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.util.LogUtil;

/**
 * Tells the user when a newer version of the app is out: the notice server's update notice for
 * this version, shown as the notice library's update dialog.
 */
public class VersionChecker {
    public static void doVersionCheck(Activity activity) {
        try {
            AppNoticeManager.getInstance(activity).showUpdatePopup(activity, AppNoticeManager.POPUP_STYLE_DEFAULT_COPY, null);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
