/*
 * Offers the two notification themes in THEMES, with labels supplied by UserDatabase. A choice
 * stores the theme at that index and restarts EnglishScreenService with true.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Activity;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.ralvarel.english.db.UserDatabase;

import java.util.Arrays;
import java.util.List;

/**
 * 알림창 테마: the default or the weather theme of the notification.
 */
public class NotibarThemeDialog extends SettingChoiceDialog {
    /**
     * getChoices, getCheckedIndex and onChoose all index this array, so its order is the order of
     * the choices.
     */
    private static final int[] THEMES = {UserDatabase.NOTIBAR_THEME_DEFAULT, UserDatabase.NOTIBAR_THEME_WEATHER};

    public NotibarThemeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.fassdk_setting_notibar_theme);
    }

    @Override
    protected List<String> getChoices() {
        UserDatabase db = UserDatabase.getDatabase(getContext());
        return Arrays.asList(db.getNotibarThemeName(THEMES[0]), db.getNotibarThemeName(THEMES[1]));
    }

    @Override
    protected int getCheckedIndex() {
        // Any stored value other than the weather theme checks the default theme's button.
        return UserDatabase.getDatabase(getContext()).getNotibarTheme() == THEMES[1] ? 1 : 0;
    }

    @Override
    protected void onChoose(int index) {
        UserDatabase.getDatabase(getContext()).setNotibarTheme(THEMES[index]);
        EnglishScreenService.startService(getContext(), true);
    }
}
