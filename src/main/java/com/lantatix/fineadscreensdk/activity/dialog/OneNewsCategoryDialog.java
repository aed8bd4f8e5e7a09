/*
 * Lets the user pick the one-line news category from the categories that CategoryUtil hands to a
 * callback. The chosen category id is stored in UserDatabase under KEY_ONE_NEWS_CATEGORY. The list
 * starts empty; when categories arrive they are appended and the radio buttons rebuilt.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Activity;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.finechubsdk.data.CategoryInfo;
import com.lantatix.finechubsdk.util.CategoryUtil;
import com.ralvarel.english.db.UserDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 한줄 뉴스 카테고리: the news hub category of the one-line news, from the hub's categories.
 */
public class OneNewsCategoryDialog extends SettingChoiceDialog {
    public static final String KEY_ONE_NEWS_CATEGORY = "KEY_ONE_NEWS_CATEGORY";
    private final ArrayList<CategoryInfo> categories = new ArrayList<>();

    public OneNewsCategoryDialog(Activity activity) {
        super(activity);
        CategoryUtil.getAllCategoryList(activity, list -> {
            // With a null list the choices stay empty, and OK then only dismisses.
            if (list != null) {
                categories.addAll(list);
                // If the dialog's view does not exist yet, fillChoices returns at once and
                // onCreate builds the buttons from categories later. Either order shows them.
                fillChoices();
            }
            return null;
        });
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.fassdk_setting_one_news_category);
    }

    @Override
    protected List<String> getChoices() {
        ArrayList<String> names = new ArrayList<>();
        for (CategoryInfo info : categories) {
            names.add(info.getCategoryName());
        }
        return names;
    }

    @Override
    protected int getCheckedIndex() {
        String current = UserDatabase.getDatabase(getContext()).getValue(KEY_ONE_NEWS_CATEGORY, null);
        for (int i = 0; i < categories.size(); i++) {
            // Categories with a null id never match. An unset key (null) matches none, giving -1
            // and no checked button.
            if (categories.get(i).getCategoryId() != null && categories.get(i).getCategoryId().equals(current)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onChoose(int index) {
        UserDatabase.getDatabase(getContext()).setValue(KEY_ONE_NEWS_CATEGORY, categories.get(index).getCategoryId());
    }
}
