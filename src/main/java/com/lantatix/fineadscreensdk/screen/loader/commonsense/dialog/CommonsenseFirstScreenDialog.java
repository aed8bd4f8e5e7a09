package com.lantatix.fineadscreensdk.screen.loader.commonsense.dialog;

import android.content.Context;

import com.lantatix.fineadscreensdk.screen.loader.commonsense.b.CategorySettingDialog;

/**
 * The lock screen's (first screen's) setting of the commonsense content: which categories it
 * shows. It is the main screen's category setting, opened from the lock-screen settings.
 */
public class CommonsenseFirstScreenDialog extends CategorySettingDialog {
    public CommonsenseFirstScreenDialog(Context context) {
        super(context);
    }
}
