/*
 * Offers two notification icon styles, listed in ICONS, with labels supplied by UserDatabase. A
 * choice stores the style at that index and restarts EnglishScreenService with true.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Activity;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.ralvarel.english.db.UserDatabase;

import java.util.Arrays;
import java.util.List;

/**
 * 알림창 아이콘: the status-bar icon of the weather notification, the temperature or the weather.
 */
public class NotibarIconDialog extends SettingChoiceDialog {
    /**
     * The order fixes the choice index: getChoices, getCheckedIndex and onChoose all index this
     * array.
     */
    private static final int[] ICONS = {UserDatabase.NOTIBAR_ICON_TEMPERATURE, UserDatabase.NOTIBAR_ICON_WEATHER};

    public NotibarIconDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.fassdk_setting_notibar_icon);
    }

    @Override
    protected List<String> getChoices() {
        UserDatabase db = UserDatabase.getDatabase(getContext());
        return Arrays.asList(db.getNotibarWeatherIconName(ICONS[0]), db.getNotibarWeatherIconName(ICONS[1]));
    }

    @Override
    protected int getCheckedIndex() {
        // Any stored value other than the weather icon, unknown values included, checks choice 0.
        return UserDatabase.getDatabase(getContext()).getNotibarWeatherIcon() == ICONS[1] ? 1 : 0;
    }

    @Override
    protected void onChoose(int index) {
        UserDatabase.getDatabase(getContext()).setNotibarWeatherIcon(ICONS[index]);
        EnglishScreenService.startService(getContext(), true);
    }
}
