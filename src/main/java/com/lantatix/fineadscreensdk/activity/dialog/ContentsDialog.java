/*
 * Lets the user pick the lock screen's contents category from two parallel resource arrays: the
 * titles are shown as choices, and the id at the same index is what gets stored. Choosing a
 * different category stores it, resets the last contents index to -1 and restarts
 * EnglishScreenService. Choosing the current one changes nothing.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Activity;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;

import java.util.Arrays;
import java.util.List;

/**
 * 컨텐츠 선택: the contents category the lock screen shows (ConfigManager's current category).
 */
public class ContentsDialog extends SettingChoiceDialog {
    /**
     * These ids are in the same order as fassdk_contents_category_titles, so choice i maps to
     * categories[i].
     */
    private final String[] categories;

    public ContentsDialog(Activity activity) {
        super(activity);
        categories = activity.getResources().getStringArray(R.array.fassdk_contents_category_ids);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.fassdk_setting_contents);
    }

    @Override
    protected List<String> getChoices() {
        return Arrays.asList(getContext().getResources().getStringArray(R.array.fassdk_contents_category_titles));
    }

    @Override
    protected int getCheckedIndex() {
        // indexOf gives -1 when the stored category is not among the ids, and then no radio button
        // starts checked.
        return Arrays.asList(categories).indexOf(ConfigManager.getInstance(getContext()).getCurrentCategory());
    }

    @Override
    protected void onChoose(int index) {
        ConfigManager configManager = ConfigManager.getInstance(getContext());
        // Comparing first keeps the contents position when the same category is chosen again.
        if (!categories[index].equals(configManager.getCurrentCategory())) {
            configManager.setCurrentCategory(categories[index]);
            configManager.setLastCategoryContentsIdx(-1);
            // the notification shows the current category's contents
            EnglishScreenService.startService(getContext(), true);
        }
    }
}
